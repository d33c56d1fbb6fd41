package exception;

/**
 * The sealed exchange's input does not follow the protocol (for example a malformed parameter string).
 */
public class ProtocolException2 extends Exception {

    public ProtocolException2(String message) {
        super(message);
    }
}
