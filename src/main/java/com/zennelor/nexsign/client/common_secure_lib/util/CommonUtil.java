/*
 * Two static helpers: a SHA-256 digest, which SmInteractionManager uses to turn device binding
 * bytes into an AES key, and a byte-wise XOR.
 */
package com.zennelor.nexsign.client.common_secure_lib.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Byte helpers of the secure storage library.
 */
public final class CommonUtil {
    private CommonUtil() {
    }

    /** SHA-256 of the input; null for a null input. */
    public static byte[] getSha256HashedValue(byte[] input) {
        if (input == null) {
            return null;
        }
        try {
            return MessageDigest.getInstance("SHA-256").digest(input);
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 is a required algorithm on Java platforms, so this branch is not expected to
            // run; it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** Byte-wise XOR, as long as the longer input; the shorter one counts as zero-padded. */
    public static byte[] xor(byte[] first, byte[] second) {
        // {1,2,3} XOR {1} gives {0,2,3}: index 0 is XORed and the rest is copied from the longer
        // input. A null input throws NullPointerException.
        byte[] result = new byte[Math.max(first.length, second.length)];
        for (int i = 0; i < result.length; i++) {
            byte a = i < first.length ? first[i] : 0;
            byte b = i < second.length ? second[i] : 0;
            result[i] = (byte) (a ^ b);
        }
        return result;
    }
}
