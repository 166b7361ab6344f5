/*
 * Parses an LRC file into lines with times in milliseconds, kept sorted by time. updateTime picks
 * the last line whose time has come, and onDraw draws that line at the vertical center, in a
 * highlight color. The other lines are placed above and below at a fixed spacing. loadLrc must be
 * called before updateTime has anything to match. With no lines, only the label is drawn.
 */
package com.calnotra.bnewmusicplayer.aplayview.alrcview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the lines of an LRC file ("[mm:ss.xx]text"), the line for the current time in the middle
 * and lit; the label when there are none.
 */
public class E_LrcView extends View {

    /**
     * Minutes and seconds, with an optional fraction after a dot or colon; tags such as
     * "[ar:name]" do not match because they hold no digits.
     */
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?]");

    private static class LrcLine {
        final long time;
        final String text;

        LrcLine(long time, String text) {
            this.time = time;
            this.text = text;
        }
    }

    private final List<LrcLine> lines = new ArrayList<>();
    /**
     * -1 means no line has started yet.
     */
    private int currentLine = -1;
    private String label = "";
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public E_LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        normalPaint.setTextSize(textSize);
        normalPaint.setTextAlign(Paint.Align.CENTER);
        normalPaint.setColor(0xB3FFFFFF);
        currentPaint.setTextSize(textSize);
        currentPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setColor(0xFFFFD54F);
    }

    /**
     * A missing or unreadable file leaves the view without lyrics.
     */
    public void loadLrc(File file) {
        // The old lyrics are dropped first, so a missing file leaves an empty view.
        lines.clear();
        currentLine = -1;
        if (file.isFile()) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    parseLine(line);
                }
            } catch (IOException e) {
                // A read failure discards the lines parsed so far as well.
                lines.clear();
            }
            // The sort is stable, so lines with the same time keep their file order.
            Collections.sort(lines, new Comparator<LrcLine>() {
                @Override
                public int compare(LrcLine a, LrcLine b) {
                    return Long.compare(a.time, b.time);
                }
            });
        }
        invalidate();
    }

    // a line may carry several time tags: "[00:12.00][01:30.50]text"
    private void parseLine(String line) {
        Matcher matcher = TIME_TAG.matcher(line.trim());
        List<Long> times = new ArrayList<>();
        int end = 0;
        // Only tags that follow one another from the start of the line count; parsing stops at the
        // first gap or text. A line with no leading tag adds nothing.
        while (matcher.find() && matcher.start() == end) {
            // "[01:30.50]" gives (1 * 60 + 30) * 1000 = 90000 ms, plus 50 * 10 = 500 from the
            // fraction below, 90500 in all.
            long time = (Long.parseLong(matcher.group(1)) * 60 + Long.parseLong(matcher.group(2))) * 1000;
            String fraction = matcher.group(3);
            if (fraction != null) {
                // hundredths in "xx", milliseconds in "xxx"
                time += Long.parseLong(fraction) * (fraction.length() == 1 ? 100 : fraction.length() == 2 ? 10 : 1);
            }
            times.add(time);
            end = matcher.end();
        }
        // The text after the last tag is shared by every time on the line.
        String text = line.trim().substring(end).trim();
        for (Long time : times) {
            lines.add(new LrcLine(time, text));
        }
    }

    public boolean hasLrc() {
        return !lines.isEmpty();
    }

    /**
     * @param time Millisecond
     */
    public void updateTime(long time) {
        int line = -1;
        for (int i = 0; i < lines.size() && lines.get(i).time <= time; i++) {
            line = i;
        }
        // Redraws only when the line changes.
        if (line != currentLine) {
            currentLine = line;
            invalidate();
        }
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        // The baseline that centers the text vertically, since ascent is negative and descent
        // positive.
        float centerY = (getHeight() - normalPaint.ascent() - normalPaint.descent()) / 2f;
        if (!hasLrc()) {
            canvas.drawText(label, x, centerY, normalPaint);
            return;
        }
        float lineHeight = normalPaint.getTextSize() * 1.8f;
        int middle = Math.max(currentLine, 0);
        for (int i = 0; i < lines.size(); i++) {
            // Each line sits one lineHeight, 1.8 text heights, away from its neighbour, counted
            // from the centered line.
            float y = centerY + (i - middle) * lineHeight;
            // whole lines only
            if (y + normalPaint.ascent() >= 0 && y + normalPaint.descent() <= getHeight()) {
                canvas.drawText(lines.get(i).text, x, y, i == currentLine ? currentPaint : normalPaint);
            }
        }
    }
}
