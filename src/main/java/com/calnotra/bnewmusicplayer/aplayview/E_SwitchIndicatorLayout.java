/*
 * Shows a row of small round dots, one for each page. create rebuilds the row and lights the first
 * dot, and setCurrent relights the row as the page changes.
 */
package com.calnotra.bnewmusicplayer.aplayview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * One dot a page of the now-playing pager; the current page's dot is lit.
 */
public class E_SwitchIndicatorLayout extends LinearLayout {

    private static final int COLOR_CURRENT = 0xFFFFFFFF;
    private static final int COLOR_OTHER = 0xFF757575;

    public E_SwitchIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void create(int count) {
        removeAllViews();
        // 6 dp in pixels; the margins of half a dot on each side leave one dot's width between
        // dots.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            // Every dot gets its own GradientDrawable, so setColor in setCurrent recolors only
            // that dot.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        // A count of zero leaves the row empty and this loop does nothing.
        setCurrent(0);
    }

    public void setCurrent(int position) {
        // A position outside the row leaves every dot dim.
        for (int i = 0; i < getChildCount(); i++) {
            View dot = getChildAt(i);
            ((GradientDrawable) dot.getBackground()).setColor(i == position ? COLOR_CURRENT : COLOR_OTHER);
        }
    }
}
