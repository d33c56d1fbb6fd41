/*
 * Feeds the salt and then the text into one SHA-256 digest, so hash(s, t) is the digest of s
 * followed by t in UTF-8, returned as 64 lower-case hex characters.
 */
package util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 of a text, as lower-case hex.
 */
public final class HashUtil {

    private HashUtil() {
    }

    /** SHA-256 hex of salt + text (no salt when null). */
    public static String hash(String salt, String text) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        if (salt != null) {
            md.update(salt.getBytes(StandardCharsets.UTF_8));
        }
        byte[] digest = md.digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Masking and two-digit formatting keep every byte at two characters: byte -1 gives
            // "ff", byte 10 gives "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
