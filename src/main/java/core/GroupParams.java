/*
 * Two getters that SealBase reads: the random source for exponents and nonces, and the digest name
 * it passes to MessageDigest.getInstance.
 */
package core;

import java.security.SecureRandom;

/**
 * What one group of sealed-exchange peers agrees on besides the DH group: where random values come
 * from and the digest that turns the exchanged values into a key.
 */
public interface GroupParams {

    SecureRandom getRandom();

    String getDigestAlgorithm();
}
