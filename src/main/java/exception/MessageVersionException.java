/*
 * Checked exception holding only a message; one type covers all three opening failures.
 */
package exception;

/**
 * A response could not be opened: wrong version, no request made, or not sealed for this server.
 */
public class MessageVersionException extends Exception {

    public MessageVersionException(String message) {
        super(message);
    }
}
