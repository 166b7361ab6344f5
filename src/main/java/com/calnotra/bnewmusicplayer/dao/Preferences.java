/*
 * Stores two app-wide values in a private SharedPreferences file: an int counter that reads as 0
 * until set, and a flag that reads as true until false is stored. getIns builds the one shared
 * instance under the class lock on its first call; each later call returns it and ignores the
 * context passed.
 */
package com.calnotra.bnewmusicplayer.dao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App counters kept in SharedPreferences: how often the app was opened, and whether the first ad
 * round has passed.
 */
public class Preferences {
    private static final String NAME = "preferences";
    private static final String KEY_INDEX = "index";
    private static final String KEY_IS_FIRST = "isFirst";

    private static Preferences ins;
    private final SharedPreferences sp;

    private Preferences(Context context) {
        // The application context is held, not the caller's, so the static instance does not keep
        // an activity alive.
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized Preferences getIns(Context context) {
        if (ins == null) {
            ins = new Preferences(context);
        }
        return ins;
    }

    public int getIndex() {
        return sp.getInt(KEY_INDEX, 0);
    }

    public void putIndex(int index) {
        sp.edit().putInt(KEY_INDEX, index).apply();
    }

    public boolean getIsFirst() {
        return sp.getBoolean(KEY_IS_FIRST, true);
    }

    public void putIsFirst(boolean isFirst) {
        sp.edit().putBoolean(KEY_IS_FIRST, isFirst).apply();
    }
}
