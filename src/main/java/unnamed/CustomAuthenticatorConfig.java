/*
 * Loads a JSON asset that lists which authenticator kinds are switched on and parses it with Gson
 * into CustomActivatedAuthenticators. Any read or parse failure gives null, which
 * AuthenticatorManager treats as every kind enabled. deriveHash is a separate helper that produces
 * a salted, iterated SHA-256 digest.
 */
package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.zennelor.nexsign.client.uaf.authenticator.AuthenticatorActivity;
import com.zennelor.nexsign.client.uaf.authenticator.util.CustomActivatedAuthenticators;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import util.ByteArrays;

public class CustomAuthenticatorConfig {
    private static final String CUSTOM_AUTHENTICATORS_ASSET_NAME = "custom_authenticator_list.json";

    /**
     * Returns null in two cases: the asset cannot be opened or read (IOException), or the text is
     * not valid JSON (JsonSyntaxException).
     */
    public static CustomActivatedAuthenticators loadCustomAuthenticators() {
        String json = readAssetText(AuthenticatorActivity.sApplicationContext, CUSTOM_AUTHENTICATORS_ASSET_NAME);
        if (json != null) {
            try {
                return new Gson().fromJson(json, CustomActivatedAuthenticators.class);
            } catch (com.google.gson.JsonSyntaxException e) {
                e.getMessage();
                return null;
            }
        }
        return null;
    }

    /**
     * Reads the asset into a buffer sized by available() and decodes it with the platform default
     * charset; any IOException yields null.
     */
    private static String readAssetText(Context context, String assetName) {
        try {
            InputStream input = context.getAssets().open(assetName);
            byte[] content = new byte[input.available()];
            input.read(content);
            input.close();
            return new String(content);
        } catch (IOException unused) {
            return null;
        }
    }

    /**
     * Appends a fixed salt to input, then hashes 1000 times, each round digesting the previous
     * result, so a successful result is always 32 bytes. Example: round 0 hashes input plus salt,
     * and round 1 hashes that 32-byte digest. It returns null if SHA-256 is unavailable.
     */
    public static byte[] deriveHash(byte[] input) {
        MessageDigest messageDigest;
        byte[] hash = ByteArrays.concat(input, "SALT_PLACEHOLDER".getBytes());
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            e.getMessage();
            messageDigest = null;
        }
        if (messageDigest == null) {
            return null;
        }
        // 1000 rounds of SHA-256 over the salted input
        for (int round = 0; round < 1000; round++) {
            messageDigest.update(hash);
            hash = messageDigest.digest();
        }
        return hash;
    }
}
