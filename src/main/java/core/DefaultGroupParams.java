/*
 * Supplies one SecureRandom per instance, reused for every call, and names SHA-256, which every
 * Java platform must provide, as the digest.
 */
package core;

import java.security.SecureRandom;

/**
 * The platform's SecureRandom and SHA-256.
 */
public class DefaultGroupParams implements GroupParams {

    private final SecureRandom random = new SecureRandom();

    @Override
    public SecureRandom getRandom() {
        return random;
    }

    @Override
    public String getDigestAlgorithm() {
        return "SHA-256";
    }
}
