/*
 * Stores byte records as one file each, at root/storage index/alias in Base64, encrypted and
 * authenticated with AES-GCM. The key is the SHA-256 of the device binding bytes, so the same
 * binding always gives the same key, and a record moved to a device with other binding bytes fails
 * to decrypt. Each file holds one type byte, a 12-byte random IV, then the ciphertext with its
 * 16-byte tag. store, getData, isExist and remove all turn storage and alias into a path through
 * fileOf.
 */
package com.zennelor.nexsign.client.common_secure_lib;

import android.content.Context;
import android.util.Base64;

import com.zennelor.nexsign.client.common_secure_lib.exception.SecurityMgrErrorException;
import com.zennelor.nexsign.client.common_secure_lib.util.CommonUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps records in files under the given folder, one per storage index and alias, encrypted with
 * AES-GCM under a key bound to the device (its binding bytes, e.g. the android id). A record
 * remembers its data type; reading it as another type fails.
 */
public class SmInteractionManager {
    /**
     * A fresh random 12-byte IV on every write keeps IVs from repeating under the single key.
     */
    private static final int IV_LENGTH = 12;
    private final File root;
    private final SecretKeySpec key;
    private final SecureRandom random = new SecureRandom();

    public SmInteractionManager(Context context, String filePath, byte[] deviceBinding) {
        this.root = new File(filePath, "nexsign_secure");
        // SHA-256 gives exactly 32 bytes, so the key is AES-256. A null binding makes the hash
        // null, and SecretKeySpec rejects a null key.
        this.key = new SecretKeySpec(CommonUtil.getSha256HashedValue(deviceBinding), "AES");
    }

    private File fileOf(int storage, byte[] alias) {
        // URL-safe, unpadded, unwrapped Base64 keeps slashes and line breaks out of the name, so
        // any alias bytes form one file name; for example, the alias {1,2,3} becomes "AQID".
        String name = Base64.encodeToString(alias, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        // Each storage index gets its own sub-folder, so the same alias can hold different records
        // in different indexes.
        return new File(new File(root, String.valueOf(storage)), name);
    }

    public boolean store(int storage, int dataType, byte[] alias, byte[] data) throws SecurityMgrErrorException {
        if (alias == null || data == null) {
            throw new SecurityMgrErrorException("alias or data is null");
        }
        File file = fileOf(storage, alias);
        try {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
            // The type byte is authenticated but not encrypted, so getData can check it before
            // decrypting, and any change to it still fails the tag check.
            cipher.updateAAD(new byte[] {(byte) dataType});
            byte[] sealed = cipher.doFinal(data);
            // With 10 bytes of data the record is 1 type byte + 12 IV bytes + 26 bytes of
            // ciphertext and tag, 39 bytes in all.
            byte[] record = new byte[1 + IV_LENGTH + sealed.length];
            record[0] = (byte) dataType;
            System.arraycopy(iv, 0, record, 1, IV_LENGTH);
            System.arraycopy(sealed, 0, record, 1 + IV_LENGTH, sealed.length);
            // Creates the index folder on the first write. If the folder cannot be made, the write
            // below throws IOException, which is rethrown as SecurityMgrErrorException.
            file.getParentFile().mkdirs();
            // Files.write truncates and replaces any earlier record under the same alias.
            Files.write(file.toPath(), record);
            return true;
        } catch (GeneralSecurityException | IOException e) {
            throw new SecurityMgrErrorException("store failed", e);
        }
    }

    /** The record's data, or null when there is none under the alias. */
    public byte[] getData(int storage, int dataType, byte[] alias) throws SecurityMgrErrorException {
        if (alias == null) {
            throw new SecurityMgrErrorException("alias is null");
        }
        File file = fileOf(storage, alias);
        // A missing file gives null rather than an exception, so callers can tell an absent record
        // from an unreadable one.
        if (!file.isFile()) {
            return null;
        }
        try {
            byte[] record = Files.readAllBytes(file.toPath());
            // A record asked for as another type, or a file shorter than 13 bytes, fails here
            // before any decryption.
            if (record.length < 1 + IV_LENGTH || record[0] != (byte) dataType) {
                throw new SecurityMgrErrorException("record is not of type " + dataType);
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, Arrays.copyOfRange(record, 1, 1 + IV_LENGTH)));
            cipher.updateAAD(new byte[] {record[0]});
            // doFinal checks the tag over the type byte and the ciphertext. A different device key
            // or altered bytes throw AEADBadTagException, which is reported as unreadable on this
            // device.
            return cipher.doFinal(record, 1 + IV_LENGTH, record.length - 1 - IV_LENGTH);
        } catch (GeneralSecurityException | IOException e) {
            throw new SecurityMgrErrorException("record cannot be read on this device", e);
        }
    }

    public boolean isExist(int storage, byte[] alias) throws SecurityMgrErrorException {
        if (alias == null) {
            throw new SecurityMgrErrorException("alias is null");
        }
        // Checks only that the file exists and does not decrypt it, so a record that getData would
        // reject still counts as present.
        return fileOf(storage, alias).isFile();
    }

    /** False when there was nothing to remove or it could not be removed. */
    public boolean remove(int storage, byte[] alias) throws SecurityMgrErrorException {
        if (alias == null) {
            throw new SecurityMgrErrorException("alias is null");
        }
        // The index folder stays even after its last record is removed.
        return fileOf(storage, alias).delete();
    }
}
