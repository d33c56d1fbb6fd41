package unnamed;

/**
 * Voice launcher for WBC storage.
 */
public class WbcVoiceLauncher extends VoiceAuthLauncher {
}
