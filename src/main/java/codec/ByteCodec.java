/*
 * Static helpers convert text to and from UTF-8 bytes and hash bytes with SHA-256. A missing
 * algorithm is reported as the module's CryptoException, carrying the underlying message.
 */
package codec;

import exception.CryptoException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Byte encoding of the sealed exchange: text travels as UTF-8, values are digested with SHA-256.
 * Null stays null both ways, so an unset value reads back as null.
 */
public final class ByteCodec {

    private static final String DIGEST_ALGORITHM = "SHA-256";

    private ByteCodec() {
    }

    public static byte[] toBytes(String text) {
        // Null passes through instead of throwing, matching toText.
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }

    public static String toText(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public static byte[] digest(byte[] bytes) throws CryptoException {
        try {
            // A new MessageDigest is created per call, since instances are not thread-safe; a
            // SHA-256 result is always 32 bytes.
            return MessageDigest.getInstance(DIGEST_ALGORITHM).digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoException(DIGEST_ALGORITHM + " is not available: " + e.getMessage());
        }
    }
}
