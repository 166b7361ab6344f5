/*
 * Shows short toasts, most with a fixed message for a playback or file problem.
 */
package com.calnotra.bnewmusicplayer.autil;

import android.content.Context;
import android.widget.Toast;

public class E_ToastUtils {

    public static void commonToast(Context context, String message) {
        // Every toast in this class is a short one.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void playingSongError(Context context) {
        commonToast(context, "This song can not be played, please change song");
    }

    public static void playingSongToast(Context context, String songName) {
        commonToast(context, "Playing: " + songName);
    }

    public static void sourceExceptionToast(Context context) {
        commonToast(context, "The song file is missing");
    }

    public static void fileExtensionException(Context context) {
        commonToast(context, "Unknown file extension");
    }
}
