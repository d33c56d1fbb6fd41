/*
 * A checked exception, so every SmInteractionManager call site must catch or declare it. The
 * two-argument form keeps the underlying crypto or I/O failure as the cause.
 */
package com.zennelor.nexsign.client.common_secure_lib.exception;

/**
 * A secure storage operation failed: the store could not be written or read, or a record does not
 * match what was asked for.
 */
public class SecurityMgrErrorException extends Exception {
    public SecurityMgrErrorException(String message) {
        super(message);
    }

    public SecurityMgrErrorException(String message, Throwable cause) {
        super(message, cause);
    }
}
