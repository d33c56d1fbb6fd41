/*
 * Wraps Long.parseLong: a leading sign is accepted, and any other non-numeric text throws
 * NumberFormatException.
 */
package parsing;

/**
 * Reads a decimal number written as text into a long.
 */
public final class LongParser {
    private LongParser() {
    }

    public static long parse(String text) {
        return Long.parseLong(text);
    }
}
