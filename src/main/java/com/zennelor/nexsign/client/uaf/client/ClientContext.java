/*
 * Holds one final Context set at construction; getContext returns that same object every time.
 */
package com.zennelor.nexsign.client.uaf.client;

import android.content.Context;

/**
 * The context of one UAF client operation: the Android context it runs in.
 */
public class ClientContext {
    private final Context context;

    public ClientContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
