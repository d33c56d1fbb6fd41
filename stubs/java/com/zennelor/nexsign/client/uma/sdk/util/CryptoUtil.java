// Stand-in for the vendor FIDO (UMA) SDK's crypto helper: AES/CBC decryption of a Base64 text.
package com.zennelor.nexsign.client.uma.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtil {

    private CryptoUtil() {
    }

    /**
     * Decrypts the Base64 cipher text with the key and IV given as text (16, 24 or 32 bytes of key,
     * 16 bytes of IV). Throws IllegalStateException when it cannot be decrypted.
     */
    public static String decodeAES(String key, String cipherText, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            byte[] plain = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("AES decryption failed", e);
        }
    }
}
