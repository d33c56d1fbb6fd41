/*
 * Checked exception holding only a message, for a partly filled response.
 */
package exception;

/**
 * A response carries only part of the fields the exchange needs.
 */
public class IncompleteResponseException extends Exception {

    public IncompleteResponseException(String message) {
        super(message);
    }
}
