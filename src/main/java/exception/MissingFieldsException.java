/*
 * Checked exception holding only a message, for a response with no needed field.
 */
package exception;

/**
 * A response carries none of the fields the exchange needs.
 */
public class MissingFieldsException extends Exception {

    public MissingFieldsException(String message) {
        super(message);
    }
}
