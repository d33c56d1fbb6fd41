// Stand-in for the vendor FIDO (UMA) SDK's one-time password helper: an 8-digit TOTP (HMAC-SHA1, 30 s steps).
package com.zennelor.nexsign.client.uma.sdk.util;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class TimeBasedOneTimePasswordUtil {

    private static final long STEP_MILLIS = 30_000L;

    private TimeBasedOneTimePasswordUtil() {
    }

    /**
     * The one-time password of the current 30-second step for the seed, as 8 digits.
     */
    public static String generateTimeStampOneTimePassword(String seed) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(seed.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(System.currentTimeMillis() / STEP_MILLIS).array());
            int offset = hash[hash.length - 1] & 0x0f;
            int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                    | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
            return String.format(Locale.US, "%08d", binary % 100_000_000);
        } catch (Exception e) {
            throw new IllegalStateException("one-time password failed", e);
        }
    }
}
