/*
 * Subclasses build a handshake from three steps. They draw random exponents with generateRandom,
 * turn the exchanged byte strings into key material with deriveKey, then seal and open messages
 * with encrypt and decrypt under that material. deriveKey also sets the handshakeFinished flag
 * that subclasses query. It shares one MessageDigest per instance, so one object must not derive
 * keys on two threads at once. decrypt is static and uses no instance state.
 */
package core;

import exception.CryptoException;
import runtime.InvalidInputException;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * What both sides of a sealed exchange share: random values, the key derived from the exchanged
 * values, and sealing with a key (AES-GCM under the SHA-256 of the key bytes; the 12-byte nonce
 * goes in front of the sealed bytes). The handshake counts as finished once a key was derived.
 */
public abstract class SealBase {

    private static final String CIPHER = "AES/GCM/NoPadding";
    /**
     * decrypt reads exactly this many leading bytes as the nonce, so the two methods must agree on
     * this length.
     */
    private static final int NONCE_LENGTH = 12;
    /**
     * A full 16-byte authentication tag, which doFinal appends after the ciphertext.
     */
    private static final int TAG_BITS = 128;

    private final GroupParams groupParams;
    private final MessageDigest kdfDigest;
    /**
     * Set by the first deriveKey call and never cleared.
     */
    private boolean handshakeFinished;

    protected SealBase(GroupParams groupParams) throws CryptoException {
        if (groupParams == null) {
            throw new InvalidInputException("groupParams is null.");
        }
        this.groupParams = groupParams;
        try {
            // Created once and reused. Its algorithm comes from GroupParams, while aesKey always
            // uses SHA-256 whatever that algorithm is.
            this.kdfDigest = MessageDigest.getInstance(groupParams.getDigestAlgorithm());
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoException(groupParams.getDigestAlgorithm() + " is not available: " + e.getMessage());
        }
    }

    /**
     * A non-negative random number below 2^bits.
     */
    protected BigInteger generateRandom(int bits) {
        // Uniform over 0 to 2^bits - 1, so the result can have fewer significant bits than asked
        // for, or be 0. A negative bits value throws IllegalArgumentException.
        return new BigInteger(bits, groupParams.getRandom());
    }

    /**
     * Digests the parts in order, each after its 4-byte length, so that moving bytes from one part
     * to the next gives another key.
     */
    protected byte[] deriveKey(byte[][] parts) {
        // Reset first, so that input left in the digest by an earlier call that failed part-way
        // does not enter this key.
        kdfDigest.reset();
        for (byte[] part : parts) {
            // For example, the parts {01 02} and {03} hash 00000002 0102 00000001 03, while {01}
            // and {02 03} hash 00000001 01 00000002 0203, so the two keys differ. A null part
            // throws NullPointerException here.
            kdfDigest.update(ByteBuffer.allocate(4).putInt(part.length).array());
            kdfDigest.update(part);
        }
        // The flag is set before digest() returns. An empty parts array still counts, and yields
        // the digest of no input.
        handshakeFinished = true;
        return kdfDigest.digest();
    }

    protected boolean isHandshakeFinished() {
        return handshakeFinished;
    }

    /**
     * Seals the UTF-8 bytes of plainText with key.
     */
    protected byte[] encrypt(byte[] key, String plainText) {
        byte[] nonce = new byte[NONCE_LENGTH];
        // A fresh nonce on every call, because reusing a nonce with the same key under GCM
        // destroys both secrecy and integrity.
        groupParams.getRandom().nextBytes(nonce);
        try {
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(key), new GCMParameterSpec(TAG_BITS, nonce));
            byte[] body = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            // Output layout is nonce (12 bytes), then ciphertext, then the 16-byte tag, so an
            // empty plainText still gives 28 bytes.
            return ByteBuffer.allocate(NONCE_LENGTH + body.length).put(nonce).put(body).array();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(CIPHER + " failed: " + e.getMessage(), e);
        }
    }

    /**
     * Opens bytes sealed by encrypt. Bytes that were not sealed with this key, or were changed,
     * open to an empty array, which matches no expected content.
     */
    protected static byte[] decrypt(byte[] key, byte[] sealed) {
        // Input of 12 bytes or fewer has no room for ciphertext or tag, so it opens to empty. A
        // real seal is at least 28 bytes long.
        if (sealed.length <= NONCE_LENGTH) {
            return new byte[0];
        }
        try {
            Cipher cipher = Cipher.getInstance(CIPHER);
            // The first 12 bytes serve as the nonce. The rest is ciphertext followed by the tag.
            cipher.init(Cipher.DECRYPT_MODE, aesKey(key), new GCMParameterSpec(TAG_BITS, sealed, 0, NONCE_LENGTH));
            return cipher.doFinal(sealed, NONCE_LENGTH, sealed.length - NONCE_LENGTH);
        } catch (javax.crypto.AEADBadTagException e) {
            return new byte[0];
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(CIPHER + " failed: " + e.getMessage(), e);
        }
    }

    private static SecretKeySpec aesKey(byte[] key) throws NoSuchAlgorithmException {
        // Hashing turns key bytes of any length into a 32-byte AES-256 key, so derived material
        // need not be exactly 16, 24 or 32 bytes.
        return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key), "AES");
    }
}
