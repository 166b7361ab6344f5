package com.calnotra.bnewmusicplayer;

import android.content.Context;
import android.os.Build;

/**
 * Tells whether the device looks like an emulator, from the android.os.Build fields.
 */
public class EmulatorDetector {

    public interface OnEmulatorDetectorListener {
        void onResult(boolean isEmulator);
    }

    // Build's fields say all it needs; the context is what callers hand in.
    public static EmulatorDetector with(Context context) {
        return new EmulatorDetector();
    }

    public void detectSimple(OnEmulatorDetectorListener listener) {
        listener.onResult(isEmulator());
    }

    private boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || Build.PRODUCT.startsWith("sdk")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu");
    }
}
