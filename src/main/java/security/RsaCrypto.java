/*
 * Turns a Base64 X.509 string into an RSA public key and encrypts UTF-8 text with it, giving
 * Base64 without line breaks. The key that createPublicKey returns is what encrypt expects, and
 * nothing is kept between calls. A static helper also reads a letter from a digit string.
 */
package security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA for the values the app sends: the server's public key (Base64 X.509) and
 * RSA/ECB/PKCS1Padding, the result in Base64 without line breaks.
 */
public class RsaCrypto {

    public PublicKey createPublicKey(String base64Key) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Null is reported with the same checked exception as a malformed key, so callers handle
        // one failure type.
        if (base64Key == null) {
            throw new InvalidKeySpecException("no public key");
        }
        byte[] der;
        try {
            der = Base64.decode(base64Key, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new InvalidKeySpecException(e);
        }
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }

    public String encrypt(PublicKey key, String text) throws NoSuchPaddingException, NoSuchAlgorithmException,
            NoSuchProviderException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        // PKCS#1 v1.5 padding is randomised, so the same text encrypts differently each time. The
        // UTF-8 bytes must be at most the key size less 11 bytes, e.g. 245 for a 2048-bit key, or
        // doFinal fails.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /**
     * "M" or "F" from the first digit of the second part of a resident registration number
     * (odd: M, even: F); "" when it has none.
     */
    public static String extractGender(String jumin2) {
        if (jumin2 == null || jumin2.isEmpty() || !Character.isDigit(jumin2.charAt(0))) {
            return "";
        }
        int digit = jumin2.charAt(0) - '0';
        if (digit == 0) {
            return "F";
        }
        // Example: "1234567" gives digit 1, which is odd, so "M"; a string starting with 2 gives
        // "F".
        return digit % 2 == 1 ? "M" : "F";
    }
}
