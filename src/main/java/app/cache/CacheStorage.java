/*
 * Supplies the directories a cache uses, one getter per purpose.
 */
package app.cache;

import java.io.File;

public interface CacheStorage {
    File getCacheDir();
    File getTempDir();
    File getDataDir();
    File getBackupDir();

    File getLogDir();
    File getStagingDir();
}
