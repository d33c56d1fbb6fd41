/*
 * Checked exception holding only a message, thrown to stop a handshake that cannot continue.
 */
package exception;

/**
 * The handshake cannot go on with the values given (for example a server value outside the group).
 */
public class HandshakeStateException extends Exception {

    public HandshakeStateException(String message) {
        super(message);
    }
}
