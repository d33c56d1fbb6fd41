/*
 * An immutable holder filled once by the constructor. The arrays are kept by reference, so
 * changing them after construction changes what the getters return.
 */
package com.zennelor.nexsign.client.common_secure_lib.vo;

/**
 * What a registration gives back: the new key handle, its public key, a status and the
 * registration counter.
 */
public class RegistrationInfoData {
    private final byte[] keyHandle;
    private final byte[] publicKey;
    private final int status;
    private final int regCounter;

    public RegistrationInfoData(byte[] keyHandle, byte[] publicKey, int status, int regCounter) {
        this.keyHandle = keyHandle;
        this.publicKey = publicKey;
        this.status = status;
        this.regCounter = regCounter;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public byte[] getKeyHandle() {
        return keyHandle;
    }

    public byte[] getPublicKey() {
        return publicKey;
    }

    public int getRegCounter() {
        return regCounter;
    }
}
