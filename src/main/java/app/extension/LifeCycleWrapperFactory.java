/*
 * Creates a lifecycle wrapper for a screen and registers it in ActivityHolder under that screen
 * before returning it. Later lookups by the same screen then find this wrapper.
 */
package app.extension;

import android.app.Activity;

import com.melvirio.mcare.new_framework.kotlinExtension.LifeCycleWrapper;

import holder.ActivityHolder;

/**
 * Makes the lifecycle of a screen and keeps it in {@link ActivityHolder} under that screen.
 */
public final class LifeCycleWrapperFactory {

    private LifeCycleWrapperFactory() {
    }

    public static LifeCycleWrapper create(Activity activity) {
        LifeCycleWrapper wrapper = new LifeCycleWrapper();
        ActivityHolder.INSTANCE.put(activity, wrapper);
        return wrapper;
    }
}
