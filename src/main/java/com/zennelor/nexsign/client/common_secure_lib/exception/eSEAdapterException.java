/*
 * A checked exception that carries an integer code next to the message. getErrorCode returns the
 * code so callers can branch on the kind of failure.
 */
package com.zennelor.nexsign.client.common_secure_lib.exception;

/**
 * A command to the embedded secure element failed; the code tells the kind (-96 bad input or
 * crypto, -250 transport or element status).
 */
public class eSEAdapterException extends Exception {
    private final int errorCode;

    public eSEAdapterException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
