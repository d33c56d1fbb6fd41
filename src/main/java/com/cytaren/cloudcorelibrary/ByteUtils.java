/*
 * Builds an int from the first four bytes, lowest byte first: 0x10 0x27 0x00 0x00 gives 10000.
 */
package com.cytaren.cloudcorelibrary;

/**
 * Numbers in map.lbs are 4-byte little-endian integers.
 */
public class ByteUtils {
    public static int toInt(byte[] b) {
        // Masking with 0xff stops negative bytes from sign-extending over the higher bytes.
        return (b[0] & 0xff) | ((b[1] & 0xff) << 8) | ((b[2] & 0xff) << 16) | ((b[3] & 0xff) << 24);
    }
}
