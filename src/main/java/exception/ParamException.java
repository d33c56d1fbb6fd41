/*
 * Checked exception that keeps the underlying failure as its cause.
 */
package exception;

/**
 * A parameter could not be encrypted.
 */
public class ParamException extends Exception {

    public ParamException(String message, Throwable cause) {
        super(message, cause);
    }
}
