/*
 * Pins deriveHash to a fixed recipe. The input is taken as text and a fixed salt string is
 * appended. That is hashed with SHA-256, and the 32-byte digest is then hashed 999 more times, for
 * a thousand rounds in all. A one-digit change in the input must give a different hash.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.security.MessageDigest;
import java.util.Arrays;

public class CustomAuthenticatorConfigTest {

    @Test
    public void hashIsAThousandRoundsOfSha256OverTheSaltedInput() throws Exception {
        byte[] input = "123456".getBytes();
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] expected = (new String(input) + "SALT_PLACEHOLDER").getBytes();
        for (int round = 0; round < 1000; round++) {
            expected = digest.digest(expected);
        }

        byte[] hash = CustomAuthenticatorConfig.deriveHash(input);

        assertEquals(32, hash.length);
        assertArrayEquals(expected, hash);
        assertFalse(Arrays.equals(hash, CustomAuthenticatorConfig.deriveHash("123457".getBytes())));
    }
}
