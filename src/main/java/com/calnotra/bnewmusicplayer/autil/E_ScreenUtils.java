/*
 * Reads the status bar height from the system's own dimension resource.
 */
package com.calnotra.bnewmusicplayer.autil;

import android.content.res.Resources;

public class E_ScreenUtils {

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // Zero when the system has no such resource.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
