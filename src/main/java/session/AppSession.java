/*
 * Keeps one process-wide session object and a manager that marks it running when a screen
 * registers. The nested Status and Settings objects are created once and handed out by reference,
 * so every caller shares and changes the same instances. resultData is a LiveData that the
 * schedule result's observers subscribe to.
 */
package session;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;

/**
 * The app's session: whether it runs, the settings the page reports, the hospital it serves and
 * the latest schedule result.
 */
public final class AppSession {

    /**
     * Static fields are initialised in declaration order, so instance exists before
     * sessionManager. register reaches status through this field.
     */
    public static final AppSession instance = new AppSession();
    public static final SessionManager sessionManager = new SessionManager();

    private final Status status = new Status();
    private final Settings settings = new Settings();
    /**
     * It starts with no value, so observers receive nothing until one is set or posted.
     */
    private final MutableLiveData<String> resultData = new MutableLiveData<>();

    private AppSession() {
    }

    public Status getStatus() {
        return status;
    }

    public Settings getSettings() {
        return settings;
    }

    /** The schedule task's result, observed by the page's schedule request. */
    public MutableLiveData<String> getResultData() {
        return resultData;
    }

    /**
     * The site code of the hospital the session serves: the app serves one site, the given code.
     * The context and flag are kept for callers that pass the screen and whether the user chose it.
     */
    public String getSessionInfo(Context context, boolean selected, String siteCode) {
        return siteCode;
    }

    /** Marks the session as running from the screen that starts the app. */
    public static final class SessionManager {
        private String startedBy;

        public void register(Activity activity) {
            startedBy = activity.getClass().getName();
            // This only ever sets active to true; nothing in this class sets it back to false.
            instance.status.update(true);
        }
    }

    public static final class Status {
        private boolean active;

        public void update(boolean active) {
            this.active = active;
        }
    }

    public static final class Settings {
        private Boolean openable;

        public void setOpenable(Boolean openable) {
            this.openable = openable;
        }
    }
}
