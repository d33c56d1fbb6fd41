/*
 * Wraps one private SharedPreferences file behind a per-application singleton, with typed getters
 * and setters for the app's values. String getters return "" for a missing key, except the FIDO
 * id, and the boolean flags read true until first set. String setters go through put, so passing
 * null deletes the key. All writes use apply, so a new value is readable at once while the disk
 * write happens later.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import api.ApiClientFactory;

/**
 * The app's stored values on this device (one SharedPreferences file). Each value is written and
 * read under one key.
 */
public final class DevicePreferences {

    /**
     * Name of the preferences file; changing it starts from an empty store, because old values
     * stay in the file of the old name.
     */
    private static final String PREFS = "MCARE_DEVICE_INFO";

    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_PUSH_TOKEN = "pushToken";
    private static final String KEY_HOSPITAL_CODE = "hospitalCd";
    private static final String KEY_FIRST_LAUNCH = "firstLaunch";
    private static final String KEY_SHOW_PERMISSION_NOTICE = "showPermissionNotice";
    private static final String KEY_TUTORIAL = "tutorialEnabled";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_SESSION_DATA = "sessionData";
    private static final String KEY_SAVED_ID = "savedId";
    private static final String KEY_FIDO_ID = "fidoId";
    private static final String KEY_USER_INFO = "userInfo_";
    private static final String KEY_BIO_TYPES = "nexsignAuthenticators";
    /** The biometrics the app offers (FIDO_TYPE values), whatever the server has registered. */
    private static final String BIO_TYPES = "finger,face";

    private static DevicePreferences instance;

    private final Context appContext;
    private final SharedPreferences prefs;

    private DevicePreferences(Context appContext) {
        this.appContext = appContext;
        prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized DevicePreferences getInstance(Context context) {
        // The application context is kept rather than the caller's, so the singleton outlives any
        // activity that asked for it.
        Context appContext = context.getApplicationContext();
        // A different application context, such as a new one in each test, builds a fresh instance
        // over that context's file.
        if (instance == null || instance.appContext != appContext) {
            instance = new DevicePreferences(appContext);
        }
        return instance;
    }

    public String getString(String key) {
        // A missing key gives "" here and 0 in getLong, so callers cannot tell an unset value from
        // a stored empty one.
        return prefs.getString(key, "");
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    /** Stores the current time (ms) under the key; read back with {@link #getLong}. */
    public void saveCurrentTime(String key) {
        // Stores wall-clock milliseconds; getLong on a key that was never saved gives 0.
        prefs.edit().putLong(key, System.currentTimeMillis()).apply();
    }

    private void put(String key, String value) {
        // Null removes the key instead of storing null, so the getters fall back to their
        // defaults.
        if (value == null) {
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, value).apply();
        }
    }

    public String getDeviceId() {
        return getString(KEY_DEVICE_ID);
    }

    public void setDeviceId(String deviceId) {
        put(KEY_DEVICE_ID, deviceId);
    }

    public void setPushToken(String token) {
        put(KEY_PUSH_TOKEN, token);
    }

    public String getDeviceToken() {
        return getString(KEY_PUSH_TOKEN);
    }

    /** The URL the web screen opens first, under {@link ApiClientFactory#startUrlKey()}. */
    public void setStartUrl(String url) {
        put(ApiClientFactory.startUrlKey(), url);
    }

    public void setHospitalCode(String code) {
        put(KEY_HOSPITAL_CODE, code);
    }

    /**
     * Stores the hospital code and tells whether it was already the stored one ("" when none is
     * stored).
     */
    public boolean checkHospital(String code) {
        // The read comes before the write below, so the new code is compared with the previous
        // one: stored "A" and code "A" give true; stored "" and code null remove the key and also
        // give true; stored "A" and code "B" give false and leave "B" stored.
        String stored = getString(KEY_HOSPITAL_CODE);
        setHospitalCode(code);
        return stored.equals(code == null ? "" : code);
    }

    public boolean getFirstLaunch() {
        // Reads true until setFirstLaunch stores a value; the permission-notice and tutorial flags
        // below work the same way.
        return prefs.getBoolean(KEY_FIRST_LAUNCH, true);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        prefs.edit().putBoolean(KEY_FIRST_LAUNCH, firstLaunch).apply();
    }

    public boolean getShowPermissionNotice() {
        return prefs.getBoolean(KEY_SHOW_PERMISSION_NOTICE, true);
    }

    public void setShowPermissionNotice(boolean show) {
        prefs.edit().putBoolean(KEY_SHOW_PERMISSION_NOTICE, show).apply();
    }

    public boolean isTutorialEnabled() {
        return prefs.getBoolean(KEY_TUTORIAL, true);
    }

    public void setTutorialEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_TUTORIAL, enabled).apply();
    }

    public String getUserId() {
        return getString(KEY_USER_ID);
    }

    public void setSessionId(String id) {
        put(KEY_USER_ID, id);
    }

    public void setSessionData(String data) {
        put(KEY_SESSION_DATA, data);
    }

    public String getSavedId(String paramId) {
        return getString(KEY_SAVED_ID);
    }

    public void setSavedId(String id) {
        put(KEY_SAVED_ID, id);
    }

    /** "isEmpty" when no FIDO id is stored. */
    public String getFidoId() {
        return prefs.getString(KEY_FIDO_ID, "isEmpty");
    }

    public void setFidoId(String fidoId) {
        put(KEY_FIDO_ID, fidoId);
    }

    public String getUserInfo(String key) {
        // Each user-info entry has its own key: key "name" is stored under "userInfo_name".
        return getString(KEY_USER_INFO + key);
    }

    public void setUserInfo(String key, String userInfo) {
        put(KEY_USER_INFO + key, userInfo);
    }

    /** The FIDO authenticators in use, comma-separated. */
    public void setNexsignAuthenticators(String authenticators) {
        put(KEY_BIO_TYPES, authenticators);
    }

    /** The biometrics the app offers, comma-separated. */
    public String getBioTypes() {
        return BIO_TYPES;
    }
}
