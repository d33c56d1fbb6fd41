/*
 * Holds one API key and encrypts texts with it on each call; every failure, checked or runtime,
 * reaches the caller as ParamException.
 */
package util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import exception.ParamException;

/**
 * Encrypts a card-app parameter with the partner's API key: AES-128/CBC/PKCS5, key and IV from
 * SHA-256 of the API key, Base64 without line breaks.
 */
public class ParamCipher {

    private final String apiKey;

    public ParamCipher(String apiKey) {
        this.apiKey = apiKey;
    }

    public String encrypt(String text) throws ParamException {
        try {
            // The 32-byte digest is split in two, with bytes 0–15 as the key and bytes 16–31 as
            // the IV, so one API key always gives the same key and IV.
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(String.valueOf(apiKey).getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOfRange(digest, 0, 16), "AES"),
                    new IvParameterSpec(Arrays.copyOfRange(digest, 16, 32)));
            // PKCS5 padding rounds up to whole 16-byte blocks: a 5-byte text gives 16 bytes, which
            // is 24 Base64 characters, and a 16-byte text gives 32 bytes.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new ParamException("parameter encryption failed", e);
        }
    }
}
