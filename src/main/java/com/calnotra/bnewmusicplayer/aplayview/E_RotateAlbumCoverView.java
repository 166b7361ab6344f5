/*
 * Draws a dark disc with the cover in its middle, and a needle hanging from the top edge, on every
 * frame. start posts a task that advances the disc angle and redraws every 50 ms; pause removes
 * that task and freezes the angle. The needle angle is set by start, pause and initNeedle and is
 * drawn about a fixed pivot. The disc keeps its angle across a pause, so playback resumes from
 * where it stopped.
 */
package com.calnotra.bnewmusicplayer.aplayview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The round album cover on a disc, turning while the song plays, with a needle that lies on the
 * disc while playing and is lifted while paused.
 */
public class E_RotateAlbumCoverView extends View {

    private static final float NEEDLE_PLAYING = 0f;
    /**
     * A negative canvas rotation turns counterclockwise, swinging the needle off the disc.
     */
    private static final float NEEDLE_PAUSED = -25f;

    private final Paint diskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF coverRect = new RectF();
    private Bitmap coverBitmap;
    private float coverRotation;
    private float needleRotation = NEEDLE_PAUSED;
    /**
     * Stops start from posting a second rotateTask, which would double the turning speed.
     */
    private boolean rotating;

    private final Runnable rotateTask = new Runnable() {
        @Override
        public void run() {
            // 0.5 degrees every 50 ms is 10 degrees a second, a full turn in 36 seconds; the
            // modulo keeps the angle in [0, 360).
            coverRotation = (coverRotation + 0.5f) % 360;
            invalidate();
            // Reposts itself until pause removes it.
            postDelayed(this, 50);
        }
    };

    public E_RotateAlbumCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        diskPaint.setColor(0xFF202020);
        needlePaint.setColor(0xFFE0E0E0);
        needlePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Places the needle without starting or stopping the disc.
     */
    public void initNeedle(boolean isPlaying) {
        needleRotation = isPlaying ? NEEDLE_PLAYING : NEEDLE_PAUSED;
        invalidate();
    }

    public void setCoverBitmap(Bitmap bitmap) {
        coverBitmap = bitmap;
        invalidate();
    }

    public void start() {
        needleRotation = NEEDLE_PLAYING;
        if (!rotating) {
            rotating = true;
            post(rotateTask);
        }
        invalidate();
    }

    public void pause() {
        needleRotation = NEEDLE_PAUSED;
        rotating = false;
        removeCallbacks(rotateTask);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        // The disc takes 38% of the shorter side, and its center sits 15% of the radius below the
        // middle of the view.
        float radius = Math.min(getWidth(), getHeight()) * 0.38f;
        float cy = getHeight() / 2f + radius * 0.15f;

        canvas.save();
        // Disc and cover are drawn under this one rotation, so they turn together about the disc
        // center.
        canvas.rotate(coverRotation, cx, cy);
        canvas.drawCircle(cx, cy, radius, diskPaint);
        if (coverBitmap != null) {
            float coverRadius = radius * 0.65f;
            coverRect.set(cx - coverRadius, cy - coverRadius, cx + coverRadius, cy + coverRadius);
            // A null source rectangle scales the whole bitmap into the square.
            canvas.drawBitmap(coverBitmap, null, coverRect, coverPaint);
        }
        canvas.restore();

        // the needle hangs from the top edge, right of the middle
        float pivotX = cx + radius * 0.3f;
        needlePaint.setStrokeWidth(radius * 0.06f);
        canvas.save();
        // Rotates about the needle's pivot on the top edge, so only the free end moves.
        canvas.rotate(needleRotation, pivotX, 0);
        canvas.drawLine(pivotX, 0, pivotX + radius * 0.2f, cy - radius * 0.55f, needlePaint);
        canvas.drawCircle(pivotX, 0, radius * 0.08f, needlePaint);
        canvas.restore();
    }
}
