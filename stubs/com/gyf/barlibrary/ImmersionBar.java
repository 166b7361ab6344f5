// Stand-in for ImmersionBar (com.gyf.barlibrary, not served here): colours an activity's status
// bar; only the members the app calls.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

public class ImmersionBar {
    private static final Map<Activity, ImmersionBar> BARS = new HashMap<>();

    private final Activity activity;
    private int statusBarColor = Color.TRANSPARENT;
    private float statusBarAlpha = 1f;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    /** The one bar of this activity, until destroy. */
    public static ImmersionBar with(Activity activity) {
        ImmersionBar bar = BARS.get(activity);
        if (bar == null) {
            bar = new ImmersionBar(activity);
            BARS.put(activity, bar);
        }
        return bar;
    }

    /** @param colorRes a colour resource */
    public ImmersionBar statusBarColor(int colorRes) {
        statusBarColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    /** Opacity of the status bar colour, 0 to 1. */
    public ImmersionBar statusBarAlpha(float alpha) {
        statusBarAlpha = alpha;
        return this;
    }

    public void init() {
        int alpha = Math.round(Color.alpha(statusBarColor) * statusBarAlpha);
        activity.getWindow().setStatusBarColor(Color.argb(alpha,
                Color.red(statusBarColor), Color.green(statusBarColor), Color.blue(statusBarColor)));
    }

    public void destroy() {
        BARS.remove(activity);
    }
}
