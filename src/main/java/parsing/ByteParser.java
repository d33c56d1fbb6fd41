/*
 * Wraps Byte.parseByte: non-digits or values outside -128 to 127 throw NumberFormatException.
 */
package parsing;

/**
 * Reads a decimal number written as text into a byte.
 */
public final class ByteParser {
    private ByteParser() {
    }

    public static byte parse(String text) {
        return Byte.parseByte(text);
    }
}
