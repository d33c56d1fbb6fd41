/*
 * Wraps one SharedPreferences file opened with the given name and mode, storing strings. Writes
 * use apply: the new value is visible to reads at once, while the disk write happens
 * asynchronously.
 */
package com.cytaren.cloudcorelibrary;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named preference file holding text values.
 */
public class Preparence {
    private final SharedPreferences prefs;

    public Preparence(Context context, String name, int mode) {
        prefs = context.getSharedPreferences(name, mode);
    }

    public String getPrefrenceData(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putPrefrenceData(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
