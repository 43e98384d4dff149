/*
 * Wraps one private preferences file. Reads go straight to it, while put calls gather into one
 * shared editor that apply() commits asynchronously and then drops, so the next put opens a fresh
 * batch.
 */
package com.calbetor.lib.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named SharedPreferences file: typed reads, and writes that apply() saves together.
 */
public class SharedPreferencesUtils {
    private final SharedPreferences preferences;

    /**
     * Null when no batch is open; the first put after the last apply creates it.
     */
    private SharedPreferences.Editor editor;

    public SharedPreferencesUtils(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int get(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public float get(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    public String get(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public java.util.Map<String, ?> getAll() {
        return preferences.getAll();
    }

    public SharedPreferencesUtils put(String key, int value) {
        edit().putInt(key, value);
        return this;
    }

    public SharedPreferencesUtils put(String key, float value) {
        edit().putFloat(key, value);
        return this;
    }

    public SharedPreferencesUtils put(String key, String value) {
        edit().putString(key, value);
        return this;
    }

    /**
     * Does nothing when no put came since the last apply. Puts never followed by apply are not
     * saved.
     */
    public void apply() {
        if (editor != null) {
            editor.apply();
            editor = null;
        }
    }

    private SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }
}
