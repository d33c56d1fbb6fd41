/*
 * Joins two byte arrays into one new array; neither input is changed, and an empty input just
 * yields a copy of the other.
 */
package util;

/**
 * Byte array helpers of the authenticator module.
 */
public final class ByteArrays {
    private ByteArrays() {
    }

    /** The bytes of first followed by the bytes of second. */
    public static byte[] concat(byte[] first, byte[] second) {
        byte[] joined = new byte[first.length + second.length];
        System.arraycopy(first, 0, joined, 0, first.length);
        System.arraycopy(second, 0, joined, first.length, second.length);
        return joined;
    }
}
