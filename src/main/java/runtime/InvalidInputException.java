/*
 * Unchecked, so callers need not declare it; it carries only a message.
 */
package runtime;

/**
 * An argument given to the sealed exchange is null or empty.
 */
public class InvalidInputException extends RuntimeException {

    public InvalidInputException(String message) {
        super(message);
    }
}
