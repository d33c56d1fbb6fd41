/*
 * Implements SecureStorage on top of SmInteractionManager, in a folder under the app's files
 * directory named after the lower-cased type. Plain records go to index 0 with data type 5. A
 * generated EC key pair is split: the PKCS#8 private key goes to index 1 and the X.509 public key
 * to index 2, both with type 7 and under the same alias. signData and verifyData rebuild those
 * encodings with KeyFactory to sign or verify with SHA256withECDSA. Every
 * SecurityMgrErrorException becomes null or false, so callers see only success or failure.
 */
package com.zennelor.nexsign.client.common_secure_lib.storage;

import android.content.Context;
import android.provider.Settings;

import com.zennelor.nexsign.client.common_secure_lib.SecureStorageManager;
import com.zennelor.nexsign.client.common_secure_lib.SmInteractionManager;
import com.zennelor.nexsign.client.common_secure_lib.exception.SecurityMgrErrorException;
import com.zennelor.nexsign.client.common_secure_lib.type.DeviceStatusType;

import java.io.File;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * The app-side secure storage (WBC and key store types): records and P-256 key pairs in the app's
 * files, sealed by SmInteractionManager under a key bound to the device. setFilePath picks a
 * sub-folder, so each user of the storage keeps its own records.
 */
public class FileSecureStorage implements SecureStorage {
    /**
     * The indexes keep data and keys in separate folders, so a data key and a key alias may be
     * equal without clashing. The type bytes add a second check when a record is read.
     */
    private static final int DATA = 0;
    private static final int PRIVATE_KEYS = 1;
    private static final int PUBLIC_KEYS = 2;
    private static final int TYPE_DATA = 5;
    private static final int TYPE_KEY = 7;

    private Context context;
    private final File root;
    private SmInteractionManager manager;

    public FileSecureStorage(Context context, SecureStorageManager.StorageType type) {
        this.context = context.getApplicationContext();
        // WBC and KEYSTORE map to the folders "wbc" and "keystore", which keeps their records
        // apart.
        this.root = new File(this.context.getFilesDir(), type.name().toLowerCase());
        // A manager is opened at construction so every method works before any setFilePath call.
        this.manager = open("");
    }

    private SmInteractionManager open(String filePath) {
        // The sealing key is bound to this device's ANDROID_ID, so records written here cannot be
        // decrypted wherever that id differs.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return new SmInteractionManager(context, new File(root, filePath).getPath(),
                (androidId == null ? "" : androidId).getBytes());
    }

    @Override
    public boolean checkRooting() {
        return false;
    }

    @Override
    public byte[] generateKeyPair(byte[] alias, int keyAttr) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            // secp256r1 is the P-256 curve, which matches the SHA256withECDSA signatures made in
            // signData.
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            KeyPair keyPair = generator.generateKeyPair();
            byte[] publicKey = keyPair.getPublic().getEncoded();
            if (!manager.store(PRIVATE_KEYS, TYPE_KEY, alias, keyPair.getPrivate().getEncoded())
                    || !manager.store(PUBLIC_KEYS, TYPE_KEY, alias, publicKey)) {
                return null;
            }
            // The returned public key is the same X.509 encoding that verifyData later decodes.
            return publicKey;
        } catch (GeneralSecurityException | SecurityMgrErrorException e) {
            return null;
        }
    }

    @Override
    public byte[] getData(byte[] key) {
        try {
            // An absent record and an unreadable one both give null.
            return manager.getData(DATA, TYPE_DATA, key);
        } catch (SecurityMgrErrorException e) {
            return null;
        }
    }

    @Override
    public DeviceStatusType getDeviceStatus(Context context) {
        return DeviceStatusType.NORMAL;
    }

    @Override
    public boolean setFilePath(String filePath) {
        // Each call replaces the manager. Records stored under the previous path stay on disk but
        // this instance cannot reach them until that path is set again.
        manager = open(filePath);
        return true;
    }

    @Override
    public boolean isExist(byte[] key) {
        try {
            return manager.isExist(DATA, key);
        } catch (SecurityMgrErrorException e) {
            return false;
        }
    }

    @Override
    public boolean isKeyExist(byte[] alias) {
        try {
            // Checks only the private-key file; the public half is not consulted.
            return manager.isExist(PRIVATE_KEYS, alias);
        } catch (SecurityMgrErrorException e) {
            return false;
        }
    }

    /** Replaces an existing record; false when there is none under the alias. */
    @Override
    public boolean modify(byte[] alias, byte[] data) {
        return isExist(alias) && store(alias, data);
    }

    /** Files need no provisioning. */
    @Override
    public boolean provisioning(CommonInterface commonInterface) {
        return true;
    }

    @Override
    public boolean remove(byte[] key) {
        try {
            return manager.remove(DATA, key);
        } catch (SecurityMgrErrorException e) {
            return false;
        }
    }

    @Override
    public boolean removeKey(byte[] alias) {
        try {
            // The public half is removed first. The return value reflects only the private-key
            // removal, the half that isKeyExist checks.
            manager.remove(PUBLIC_KEYS, alias);
            return manager.remove(PRIVATE_KEYS, alias);
        } catch (SecurityMgrErrorException e) {
            return false;
        }
    }

    @Override
    public void setMainContext(Context context) {
        // Only the field changes. The current manager keeps its path and key until setFilePath
        // opens a new one, which then reads ANDROID_ID through this context.
        this.context = context.getApplicationContext();
    }

    /** SHA256withECDSA signature of the data with the private key under the alias, or null. */
    @Override
    public byte[] signData(byte[] alias, byte[] data, int keyAttr) {
        try {
            byte[] encoded = manager.getData(PRIVATE_KEYS, TYPE_KEY, alias);
            if (encoded == null) {
                return null;
            }
            // The stored bytes are the PKCS#8 encoding from generateKeyPair, so the EC KeyFactory
            // can rebuild the key; a damaged encoding throws, and the method returns null.
            PrivateKey privateKey = KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(encoded));
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(privateKey);
            signature.update(data);
            // Java's SHA256withECDSA gives a DER-encoded signature, the form verifyData expects.
            return signature.sign();
        } catch (GeneralSecurityException | SecurityMgrErrorException e) {
            return null;
        }
    }

    @Override
    public boolean store(byte[] key, byte[] data) {
        try {
            // Overwrites any record under the key and, unlike modify, also creates one.
            return manager.store(DATA, TYPE_DATA, key, data);
        } catch (SecurityMgrErrorException e) {
            return false;
        }
    }

    @Override
    public boolean verifyData(byte[] alias, byte[] data, byte[] sign, int keyType, byte[] param) {
        try {
            byte[] encoded = manager.getData(PUBLIC_KEYS, TYPE_KEY, alias);
            if (encoded == null) {
                // No public key under the alias counts as a failed check, not an error.
                return false;
            }
            PublicKey publicKey = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(encoded));
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initVerify(publicKey);
            signature.update(data);
            // A malformed signature can throw SignatureException instead of returning false; the
            // catch turns that into false too.
            return signature.verify(sign);
        } catch (GeneralSecurityException | SecurityMgrErrorException e) {
            return false;
        }
    }
}
