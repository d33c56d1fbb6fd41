/*
 * Defines what every secure storage offers: plain records by key, key pairs by alias with signing
 * and verification, and hooks for device status, path, context and provisioning. FileSecureStorage
 * reports failures as null or false rather than throwing.
 */
package com.zennelor.nexsign.client.common_secure_lib.storage;

import android.content.Context;

import com.zennelor.nexsign.client.common_secure_lib.type.DeviceStatusType;

/**
 * A store of secret records and keys under byte aliases (files, the Android key store or the
 * embedded secure element).
 */
public interface SecureStorage {
    /** What a storage may ask of the app while it is provisioned. */
    interface CommonInterface {
    }

    boolean checkRooting();

    /** Makes a key pair under the alias and returns its public key, or null. */
    byte[] generateKeyPair(byte[] alias, int keyAttr);

    byte[] getData(byte[] key);

    DeviceStatusType getDeviceStatus(Context context);

    /**
     * Changes where later records are kept, so it must run before storing the records it should
     * scope.
     */
    boolean setFilePath(String filePath);

    boolean isExist(byte[] key);

    boolean isKeyExist(byte[] alias);

    boolean modify(byte[] alias, byte[] data);

    boolean provisioning(CommonInterface commonInterface);

    boolean remove(byte[] key);

    boolean removeKey(byte[] alias);

    void setMainContext(Context context);

    byte[] signData(byte[] alias, byte[] data, int keyAttr);

    boolean store(byte[] key, byte[] data);

    /**
     * The signature is checked against the public key stored under the alias when the pair was
     * generated.
     */
    boolean verifyData(byte[] alias, byte[] data, byte[] signature, int keyType, byte[] param);
}
