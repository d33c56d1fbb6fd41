/*
 * Checked exception holding only a message; it is not the java.net class with the same simple
 * name.
 */
package exception;

/**
 * The sealed exchange's input does not follow the protocol (for example a malformed parameter string).
 */
public class ProtocolException extends Exception {

    public ProtocolException(String message) {
        super(message);
    }
}
