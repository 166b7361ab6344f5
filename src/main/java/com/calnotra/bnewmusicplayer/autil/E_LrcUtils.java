package com.calnotra.bnewmusicplayer.autil;

import java.util.Locale;

public class E_LrcUtils {

    /**
     * Writes a span of time into a pattern with "mm" (minutes) and "ss" (seconds),
     * e.g. ("mm:ss", 215000) gives "03:35".
     */
    public static String formatTime(String pattern, long millis) {
        long seconds = millis / 1000;
        return pattern.replace("mm", String.format(Locale.US, "%02d", seconds / 60))
                .replace("ss", String.format(Locale.US, "%02d", seconds % 60));
    }
}
