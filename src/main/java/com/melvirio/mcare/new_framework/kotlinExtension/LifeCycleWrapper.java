/*
 * A LifecycleOwner whose registry is public, so code outside can move its state by hand. Observers
 * bound to it react only to those moves.
 */
package com.melvirio.mcare.new_framework.kotlinExtension;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * A lifecycle of the web screen's own, moved by the screen's presenter, for the observers of the
 * screen's shared data.
 */
public class LifeCycleWrapper implements LifecycleOwner {

    /**
     * Starts in INITIALIZED. LiveData observers bound to this owner stay inactive until the state
     * is moved to at least STARTED.
     */
    public final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }
}
