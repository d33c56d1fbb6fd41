// Stand-in for the AppIron app-integrity SDK's failure (the SDK is not served by a registry).
package com.barun.appiron.android;

/**
 * A failed integrity check. Codes 11xx: the server could not be reached; others: the server refused.
 */
public class AppIronException extends Exception {

    public final int errorCode;

    public AppIronException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
