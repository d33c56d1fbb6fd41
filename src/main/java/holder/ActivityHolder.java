/*
 * A process-wide singleton that maps each Activity to the LifecycleOwner made for it; put and get
 * are the only ways in.
 */
package holder;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The lifecycle made for each screen, held only while the screen lives.
 */
public final class ActivityHolder {

    public static final ActivityHolder INSTANCE = new ActivityHolder();

    /**
     * Weak keys: once an Activity is otherwise unreachable its entry goes away, and get then
     * returns null.
     */
    private final Map<Activity, LifecycleOwner> owners = new WeakHashMap<>();

    private ActivityHolder() {
    }

    public void put(Activity activity, LifecycleOwner owner) {
        owners.put(activity, owner);
    }

    /** The lifecycle made for the screen, or null. */
    public LifecycleOwner get(Activity activity) {
        return owners.get(activity);
    }
}
