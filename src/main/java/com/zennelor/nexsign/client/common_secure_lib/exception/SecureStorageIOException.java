/*
 * An unchecked exception that carries only a message, so callers need not declare or catch it.
 */
package com.zennelor.nexsign.client.common_secure_lib.exception;

/**
 * The files of a secure storage could not be read or changed.
 */
public class SecureStorageIOException extends RuntimeException {
    public SecureStorageIOException(String message) {
        super(message);
    }
}
