/*
 * Log helpers that make short tags from class names and join message parts into one string.
 */
package com.calnotra.bnewmusicplayer.autil;

import android.util.Log;

public class E_LogHelper {
    /**
     * Older Android versions reject log tags longer than 23 characters.
     */
    private static final int MAX_TAG_LENGTH = 23;

    public static String makeLogTag(Class<?> cls) {
        String tag = cls.getSimpleName();
        return tag.length() > MAX_TAG_LENGTH ? tag.substring(0, MAX_TAG_LENGTH) : tag;
    }

    public static void d(String tag, Object... messages) {
        Log.d(tag, join(messages));
    }

    public static void e(String tag, Object... messages) {
        Throwable t = null;
        // The last Throwable among the parts is logged with its stack trace, and it also appears
        // in the message text.
        for (Object m : messages) {
            if (m instanceof Throwable) {
                t = (Throwable) m;
            }
        }
        Log.e(tag, join(messages), t);
    }

    private static String join(Object... messages) {
        StringBuilder sb = new StringBuilder();
        for (Object m : messages) {
            // Parts are joined with no separator, and a null part appends "null".
            sb.append(m);
        }
        return sb.toString();
    }
}
