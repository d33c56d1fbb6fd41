/*
 * Wraps Integer.parseInt, which throws NumberFormatException on null, blank or out-of-range text.
 */
package parsing;

/**
 * Reads a decimal number written as text into an int.
 */
public final class IntParser {
    private IntParser() {
    }

    public static int parse(String text) {
        return Integer.parseInt(text);
    }
}
