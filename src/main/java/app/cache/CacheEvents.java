/*
 * Contract for a cache's reporting and policy hooks: the first four methods only receive
 * telemetry, while the last four return answers about an entry or a set, including which storage
 * to use.
 */
package app.cache;

public interface CacheEvents {
    void logEvent(String eventName, int eventType, String detail, int priority,
                  long startTime, long endTime, boolean isSuccess, int errorCode,
                  String errorMessage, String extraData);
    void recordAccess(String tag, String targetSet, String targetEntry, boolean isWrite);
    void recordError(String tag, String errorType, String targetSet, String targetEntry,
                     String errorMessage, int severity, String stackTrace);
    /**
     * Unlike logEvent, the timing bounds arrive here as strings, with the duration passed
     * separately.
     */
    void recordTiming(String startTime, String endTime, long duration);

    boolean isAllowed(String targetEntry);
    CacheStorage getStorage(String targetSet);
    boolean isSupported(String targetEntry);
    boolean isExpired(String targetEntry);
}
