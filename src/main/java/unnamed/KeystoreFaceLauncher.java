package unnamed;

/**
 * Face launcher for keystore storage.
 */
public class KeystoreFaceLauncher extends FaceFidoLauncher {
}
