/*
 * Builds the encrypted parameter blob that UmaParameters expects and checks how it is parsed. blob
 * derives three one-time passwords from Build.SERIAL: one from its first half, one from its second
 * half, one from the whole. Doubled, these serve as AES keys and as the IV. The signed text is
 * encrypted into a signature, which is appended to the query string before the whole string is
 * encrypted. The tests check a valid blob, a blob whose signature covers other values, and the
 * rule that only operation "21" takes an OTP id.
 */
package com.zennelor.nexsign.client.uma.devkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Build;
import android.util.Base64;

import com.zennelor.nexsign.client.uma.sdk.util.TimeBasedOneTimePasswordUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class UmaParametersTest {

    /**
     * URL-safe Base64 without line wraps. The parser splits the decoded text into the pairs
     * channel=app and lang=ko.
     */
    private static final String HEADERS = Base64.encodeToString("channel_app|lang_ko".getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);

    /**
     * AES/CBC/PKCS5Padding with key and IV taken as UTF-8 bytes. The doubled values must come to a
     * valid AES key length and a 16-byte IV, or init throws.
     */
    private static String encrypt(String key, String plain, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /** The parameter blob the server makes for this device, signed over the given signed text. */
    private static String blob(String signedText) throws Exception {
        // Stay inside one 30-second one-time-password step while the blob is made and read.
        if (System.currentTimeMillis() % 30_000L > 28_000L) {
            // The 2.5 s sleep pushes the work into the next step, so every password and the parse
            // use the same step. For example, 28.5 s into a step wakes 1 s into the next.
            Thread.sleep(2_500L);
        }
        String serial = Build.SERIAL;
        // Shifting right halves the length. For an odd length the second half gets the extra
        // character: a length of 7 gives halves of 3 and 4.
        int middle = serial.length() >> 1;
        String transformation = TimeBasedOneTimePasswordUtil.generateTimeStampOneTimePassword(serial.substring(0, middle));
        String signatureKey = TimeBasedOneTimePasswordUtil.generateTimeStampOneTimePassword(serial.substring(middle));
        String iv = TimeBasedOneTimePasswordUtil.generateTimeStampOneTimePassword(serial);
        // The signature is keyed by the second half of the serial and the data by the first. Both
        // use the same IV, derived from the whole serial.
        String signature = encrypt(signatureKey + signatureKey, signedText, iv + iv);
        // The literal "null" authorization code and the empty fields are expected to read back as
        // null.
        String data = "operation=20&tenant=t1&app=a1&username=kim&deviceId=dev-9&serviceId=s1"
                + "&authenticators=finger+face&clientId=c1&authorizationCode=null&passBizType=&txData=&tcType="
                + "&otpId=&transactionIdHash=&httpHeaderValues=" + HEADERS + "&signature=" + signature;
        return encrypt(transformation + transformation, data, iv + iv);
    }

    /**
     * The signed text is joined with "|" in its own order: operation, tenant, app, service,
     * authenticators, client, authorization code, device, user, five empty fields, the headers,
     * then a trailing "|". The parser must rebuild exactly this text from the query values to
     * verify the signature.
     */
    private static final String SIGNED = "20|t1|a1|s1|finger+face|c1|null|dev-9|kim|||||" + HEADERS + "|";

    @Test
    public void readsTheSignedParameterBlobOfThisDevice() throws Exception {
        UmaParameters parameters = new UmaParameters(blob(SIGNED), RuntimeEnvironment.getApplication());

        assertEquals("20", parameters.getOperation());
        assertEquals("t1", parameters.getTenant());
        assertEquals("kim", parameters.getUserId());
        assertEquals("dev-9", parameters.getDeviceId());
        // The "+" in "finger+face" separates the authenticators, giving two entries.
        assertEquals(Arrays.asList("finger", "face"), parameters.getTargetAuthenticators());
        assertNull(parameters.getAuthorizationCode());
        assertNull(parameters.getTxData());
        assertEquals("ko", parameters.getHttpHeaderValues().get("lang"));
        assertEquals("app", parameters.getHttpHeaderValues().get("channel"));
        // Operation "20" is not an OTP operation, so setOtpId returns false and leaves the OTP id
        // null.
        assertFalse(parameters.setOtpId("otp-1"));
        assertNull(parameters.getOtpId());
    }

    @Test
    public void aBlobWhoseSignatureDoesNotCoverItsValuesIsRefused() throws Exception {
        try {
            // Only the signed text changes; the data still says "kim", so the rebuilt text no
            // longer matches and parsing fails with "signature error".
            new UmaParameters(blob(SIGNED.replace("|kim|", "|lee|")), RuntimeEnvironment.getApplication());
            fail("a wrong signature must be refused");
        } catch (IllegalStateException e) {
            assertEquals("signature error", e.getMessage());
        }
    }

    @Test
    public void onlyAnOtpOperationTakesAnOtpId() {
        // This constructor takes the values directly, with no blob or signature. Operation "21" is
        // the one that accepts an OTP id.
        UmaParameters otp = new UmaParameters("21", "t1", "a1", "kim", "dev-9", "s1", null, "c1", null, null, null);
        assertTrue(otp.setOtpId("otp-1"));
        assertEquals("otp-1", otp.getOtpId());
    }
}
