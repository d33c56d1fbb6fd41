/*
 * Checked exception holding only a message; callers must declare or catch it.
 */
package exception;

/**
 * A cryptographic primitive the exchange needs is unavailable.
 */
public class CryptoException extends Exception {

    public CryptoException(String message) {
        super(message);
    }
}
