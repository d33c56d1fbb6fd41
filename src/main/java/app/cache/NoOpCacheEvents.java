/*
 * Do-nothing implementation of CacheEvents: each recording method discards its arguments, and the
 * policy queries permit access and support and report no expiry. Storage lookups for any set
 * return one shared NullStorage whose directories are all null, so callers must cope with null
 * File values.
 */
package app.cache;

import java.io.File;

public final class NoOpCacheEvents implements CacheEvents {

    /**
     * Shared by all instances because NullStorage holds no state.
     */
    private static final CacheStorage emptyStorage = new NullStorage();

    @Override
    public void logEvent(String eventName, int eventType, String detail, int priority,
                         long startTime, long endTime, boolean isSuccess, int errorCode,
                         String errorMessage, String extraData) {
    }

    @Override
    public void recordAccess(String tag, String targetSet, String targetEntry, boolean isWrite) {
    }

    @Override
    public void recordError(String tag, String errorType, String targetSet, String targetEntry,
                            String errorMessage, int severity, String stackTrace) {
    }

    @Override
    public void recordTiming(String startTime, String endTime, long duration) {
    }

    @Override
    public boolean isAllowed(String targetEntry) {
        // Allows every entry, so this policy refuses nothing.
        return true;
    }

    @Override
    public CacheStorage getStorage(String targetSet) {
        return emptyStorage;
    }

    @Override
    public boolean isSupported(String targetEntry) {
        // Every entry counts as supported, whatever its name.
        return true;
    }

    @Override
    public boolean isExpired(String targetEntry) {
        // Reports no entry as expired.
        return false;
    }

    /**
     * Each getter returns null, because there is no backing directory.
     */
    private static final class NullStorage implements CacheStorage {

        @Override
        public File getCacheDir() { return null; }

        @Override
        public File getTempDir() { return null; }

        @Override
        public File getDataDir() { return null; }

        @Override
        public File getBackupDir() { return null; }

        @Override
        public File getLogDir() { return null; }

        @Override
        public File getStagingDir() { return null; }
    }
}
