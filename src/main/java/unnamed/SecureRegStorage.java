/*
 * Keeps registration records, per-key counters and signing keys in a keystore-backed secure
 * storage whose directory is derived from a hint and an AAID hash. register creates a random
 * handle and a key pair under it, then bumps a counter kept under "RegInformation" plus the key
 * context. It then stores the token and the length-prefixed user name as a StoredRecord. Later
 * calls address records by that handle, and unregister and reset first compare the caller's token
 * with the record's first 32 bytes.
 */
package unnamed;

import android.content.Context;
import android.util.Base64;

import checks.NullChecks;

import com.zennelor.nexsign.client.common_secure_lib.SecureStorageManager;
import com.zennelor.nexsign.client.common_secure_lib.exception.SecureStorageIOException;
import com.zennelor.nexsign.client.common_secure_lib.storage.SecureStorage;
import com.zennelor.nexsign.client.common_secure_lib.util.CommonUtil;
import com.zennelor.nexsign.client.common_secure_lib.vo.RegistrationInfoData;
import com.zennelor.nexsign.spec.uaf.v1tlv.AttestationCert;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.ByteArrays;

class SecureRegStorage implements SecureStore {
    private final int signMode;
    private final SecureStorage storage;
    /**
     * Relative directory path ending in "/", used both by the storage and by the file listings in
     * reset and clearStaleFiles.
     */
    private final String dirName;

    SecureRegStorage(Context context, byte[] khcHint, byte[] aaidHash) {
        // The hint and AAID hash are XORed, hashed with SHA-256, and Base64-encoded with URL_SAFE
        // | NO_PADDING (flag 9). This gives each pair its own directory name.
        byte[] hash = CommonUtil.xor(khcHint, aaidHash);

        storage = SecureStorageManager.newSecureStorage(context, SecureStorageManager.StorageType.KEYSTORE);
        String dirPath = Base64.encodeToString(CommonUtil.getSha256HashedValue(hash), 9);
        dirName = dirPath.concat("/");
        storage.setFilePath(dirName);
        signMode = 3;
    }

    @Override
    public byte[] readData(byte[] handle) {
        return storage.getData(handle);
    }

    @Override
    public boolean storeData(byte[] handle, byte[] data) {
        return storage.store(handle, data);
    }

    @Override
    public boolean removeData(byte[] handle) {
        return storage.remove(handle);
    }

    @Override
    public byte[] signData(byte[] salt, byte[] hash, byte[] handle) {
        // The handle is not used, and the storage receives hash before salt, the reverse of this
        // method's parameter order.
        return storage.signData(hash, salt, this.signMode);
    }

    @Override
    public boolean exists(byte[] handle) {
        return storage.isExist(handle);
    }

    @Override
    public List<byte[]> readAll(List<byte[]> registries) {
        List<byte[]> result = new ArrayList<byte[]>();

        // If any handle has no stored record, the whole call returns null and drops the records
        // already gathered. An empty list yields an empty result.
        for (byte[] handle : registries) {
            byte[] record = this.readPayload(handle);

            if (record == null) {
                return null;
            } else {
                result.add(record);
            }
        }

        return result;
    }

    @Override
    public byte[] emptyHandle(byte[] handle, byte[] command, byte[] chanHash) {
        return new byte[0];
    }

    @Override
    public AttestationCert getAttestation(byte[] indices) {
        return null;
    }

    @Override
    public int incrementCounter(byte[] handle) {
        byte[] bytes = this.storage.getData(handle);
        if (bytes == null) {
            return -1;
        }

        StoredRecord record = (StoredRecord) RecordCodec.decode(bytes);
        // The counter is raised in memory first. A stored 4 returns 5 after a successful write; if
        // modify fails, the call returns -1 and the stored value stays 4.
        int counter = ++record.counter;

        if (!this.storage.modify(handle, RecordCodec.encode(record))) {
            return -1;
        }

        return counter;
    }

    @Override
    public RegistrationInfoData register(byte[] ch, byte[] un, byte[] kc) {
        // A fresh random 32-byte handle names both the key pair and the record stored below.
        byte[] handle = new byte[32];
        SecureRandom secureRandom = new SecureRandom();
        secureRandom.nextBytes(handle);
        byte[] publicKey = this.storage.generateKeyPair(handle, this.signMode);
        if (publicKey == null) {
            return null;
        } else {
            // counter management :
            int counter;
            byte[] regCounter;
            int prevCount;
            String prefix = "RegInformation";
            // There is one counter per key context, stored as decimal text. The key context bytes
            // are decoded with the platform charset to build the key name.
            String counterKey = prefix + new String(kc, 0, kc.length);
            if (this.storage.isExist(counterKey.getBytes())) {
                regCounter = this.storage.getData(counterKey.getBytes());
                if (regCounter == null) {
                    return null;
                }
                prevCount = Integer.parseInt(new String(regCounter, 0, regCounter.length));
                // An existing counter must parse to a positive number: for example, a stored "3"
                // becomes 4, is written back and is returned. Non-numeric text throws
                // NumberFormatException.
                if (prevCount <= 0) {
                    return null;
                }
                counter = prevCount + 1;
                // update registry
                if (!storage.modify(counterKey.getBytes(), String.valueOf(counter).getBytes())) {
                    return null;
                }
            } else {
                if (!this.storage.store(counterKey.getBytes(), "1".getBytes())) {
                    return null;
                }
                counter = 1;
            }
            // counter management done.
            // store record
            NullChecks.checkNotNull(ch, "khaToken is NULL");
            NullChecks.checkNotNull(un, "userName is NULL");
            // The name length goes in one byte, which keeps only its low 8 bits, followed by the
            // name. readPayload reads this byte at offset 32, so the token must be 32 bytes long.
            byte[] namePlusLength = new byte[un.length + 1];
            namePlusLength[0] = (byte) un.length;
            System.arraycopy(un, 0, namePlusLength, 1, un.length);
            byte[] registryRaw = ByteArrays.concat(ch, namePlusLength);

            StoredRecord record = new StoredRecord(registryRaw);
            if (!this.storage.store(handle, RecordCodec.encode(record))) {
                return null;
            }
            return new RegistrationInfoData(handle, publicKey, 0, counter);
        }
    }

    @Override
    public short reset(byte[] chan) {
        // Every non-counter file must belong to the caller. Each file name is Base64-decoded and
        // used as the handle to look up the record, whose first 32 bytes must equal chan.
        // Otherwise the method returns 2 and deletes nothing.
        File directory = new File(this.dirName);
        boolean isAllowedChanSupplied = true;
        boolean hasFiles = false;
        if (directory.isDirectory()) {
            File[] entries = directory.listFiles();
            int count = entries.length;

            for (int index = 0; index < count; ++index) {
                File file = entries[index];
                hasFiles = true;
                String fileName = new String(Base64.decode(file.getName().getBytes(), 9));
                if (!fileName.contains("RegInformation")) {
                    byte[] base64HashedByte = Base64.decode(file.getName().getBytes(), 9);
                    if (!Arrays.equals(chan, this.getPublicKeyHash(base64HashedByte))) {
                        isAllowedChanSupplied = false;
                        break;
                    }
                }
            }

            if (hasFiles && !isAllowedChanSupplied) {
                return 2;
            }
        }

        short resetState = 0;

        try {
            if (!this.clearStaleFiles()) {
                resetState = 1;
            }
        } catch (SecureStorageIOException e) {
            e.getMessage();
            resetState = 1;
        }

        return resetState;
    }

    @Override
    public short unregister(byte[] ch, byte[] handle) {
        // Compares the caller's token with the record's leading 32 bytes. A missing record gives
        // null there, so a non-null ch returns 2.
        if (!Arrays.equals(ch, this.getPublicKeyHash(handle))) {
            return 2;
        }
        if (this.storage.isExist(handle) && !this.storage.remove(handle)) {
            return 1;
        }
        return 0;
    }

    /**
     * Returns the first 32 bytes of the stored payload, which register fills with the token ch, or
     * null when no record exists.
     */
    private byte[] getPublicKeyHash(byte[] handle) {
        byte[] raw = this.readData(handle);
        if (raw == null) {
            return null;
        } else {
            StoredRecord record = (StoredRecord) RecordCodec.decode(raw);
            return Arrays.copyOfRange(record.payload, 0, 32);
        }
    }

    private boolean clearStaleFiles() {
        File directory = new File(this.dirName);
        if (directory.isDirectory()) {
            File[] entries = directory.listFiles();
            int count = entries.length;

            for (int index = 0; index < count; ++index) {
                File entry = entries[index];
                String fileName = new String(Base64.decode(entry.getName().getBytes(), 9));
                // Names that decode to something containing RegInformation are counters and are
                // kept; every other entry is deleted. The delete results are not checked, so true
                // is returned whenever the directory exists.
                if (!fileName.contains("RegInformation")) {
                    entry.delete();
                }
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public byte[] readPayload(byte[] handle) {
        byte[] record = storage.getData(handle);
        if (record == null) {
            return null;
        }

        // payload layout: 32-byte token, name length, name
        byte[] payload = ((StoredRecord) RecordCodec.decode(record)).payload;

        // For example, a length byte of 3 copies bytes 33 to 35, the three name bytes that
        // register wrote.
        return Arrays.copyOfRange(payload, 33, payload[32] + 33);
    }
    
}
