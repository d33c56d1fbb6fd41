/*
 * Round-trips an id through URL-safe Base64 of its UTF-8 bytes, so decode(encode(id)) equals id.
 */
package util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes a user id for storage and transport (URL-safe Base64 of its UTF-8 bytes), and back.
 */
public final class IdCodec {

    /**
     * Uses - and _ instead of + and /, with no line breaks and no trailing "=", so a 2-byte id
     * becomes 3 characters.
     */
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private IdCodec() {
    }

    public static String encode(String id) {
        return Base64.encodeToString(id.getBytes(StandardCharsets.UTF_8), FLAGS);
    }

    public static String decode(String encoded) {
        return new String(Base64.decode(encoded, FLAGS), StandardCharsets.UTF_8);
    }
}
