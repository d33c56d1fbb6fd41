/*
 * Chooses between the secure-element storage and the file storage by type, and records each type
 * it opens in private shared preferences. The overload without a type reads that record back and
 * falls back to KEYSTORE, so later callers reopen the storage used last without naming it again.
 */
package com.zennelor.nexsign.client.common_secure_lib;

import android.content.Context;
import android.content.SharedPreferences;

import com.zennelor.nexsign.client.common_secure_lib.storage.FileSecureStorage;
import com.zennelor.nexsign.client.common_secure_lib.storage.SeSecurityMgr;
import com.zennelor.nexsign.client.common_secure_lib.storage.SecureStorage;

/**
 * Opens the secure storage of a type and remembers the type last opened, which the FIDO
 * authenticators then keep their keys in.
 */
public final class SecureStorageManager {
    public enum StorageType {
        WBC,
        KEYSTORE,
        SE
    }

    private static final String PREFERENCES = "nexsign_secure_storage";
    private static final String LAST_INITED_TYPE = "lastInitedFIDOStorageType";

    private SecureStorageManager() {
    }

    /** The type last opened through newSecureStorage, or null when none was. */
    public static StorageType getLastInitedFIDOStorageType(Context context) {
        String name = preferences(context).getString(LAST_INITED_TYPE, null);
        // valueOf throws IllegalArgumentException when the saved name matches no constant, so
        // renaming or removing a constant breaks reading a saved name.
        return name == null ? null : StorageType.valueOf(name);
    }

    /** The storage of the type last opened, the Android key store's when none was. */
    public static SecureStorage newSecureStorage(Context context) {
        StorageType type = getLastInitedFIDOStorageType(context);
        return newSecureStorage(context, type == null ? StorageType.KEYSTORE : type);
    }

    public static SecureStorage newSecureStorage(Context context, StorageType type) {
        SecureStorage storage;
        // SE comes from SeSecurityMgr.getInstance. WBC and KEYSTORE each get a new
        // FileSecureStorage, which keeps them apart by folder name.
        if (type == StorageType.SE) {
            storage = SeSecurityMgr.getInstance(context);
        } else {
            storage = new FileSecureStorage(context, type);
        }
        // The type is saved on every call, even when it is already the saved one, and apply writes
        // in the background. A null type throws NullPointerException in the FileSecureStorage
        // constructor before anything is saved.
        preferences(context).edit().putString(LAST_INITED_TYPE, type.name()).apply();
        return storage;
    }

    private static SharedPreferences preferences(Context context) {
        // The application context is used so that callers with any context reach the same
        // preferences file.
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
