/*
 * Fails fast with a NullPointerException carrying the caller's message and otherwise returns the
 * argument, so a check can wrap an assignment.
 */
package checks;

/**
 * Argument checks of the authenticator module.
 */
public final class NullChecks {
    private NullChecks() {
    }

    /** Returns the reference, or throws NullPointerException with the message when it is null. */
    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
