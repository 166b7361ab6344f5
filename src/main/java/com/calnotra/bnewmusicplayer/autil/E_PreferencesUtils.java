/*
 * Stores one flag in the private "setting" preferences: whether the feedback dialog may still be
 * shown.
 */
package com.calnotra.bnewmusicplayer.autil;

import android.content.Context;

public class E_PreferencesUtils {
    private static final String NAME = "setting";
    private static final String KEY_SHOW_FEEDBACK_DIALOG = "showFeedbackDialog";

    public static void neverShowFeedbackDialog(Context context) {
        // apply writes in the background; after this the flag stays false.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_SHOW_FEEDBACK_DIALOG, false).apply();
    }

    public static boolean isShowFeedbackDialog(Context context) {
        // True until neverShowFeedbackDialog has been called.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_SHOW_FEEDBACK_DIALOG, true);
    }
}
