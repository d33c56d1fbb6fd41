/*
 * Unchecked exception holding only a message, for calls made out of order.
 */
package runtime;

/**
 * A call does not fit the sealed exchange's mode or stage.
 */
public class SealStateException extends RuntimeException {

    public SealStateException(String message) {
        super(message);
    }
}
