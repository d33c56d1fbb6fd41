package unnamed;

/**
 * Voice launcher for keystore storage.
 */
public class KeystoreVoiceLauncher extends VoiceAuthLauncher {
}
