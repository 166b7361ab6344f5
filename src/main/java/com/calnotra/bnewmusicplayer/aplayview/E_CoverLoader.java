/*
 * Turns a song into a round cover and a darkened, blurred background, both built from one source
 * bitmap. For an online song, the first request for a URL returns the default cover at once and
 * queues a download on a single background thread. The decoded picture is posted back to the main
 * thread and kept as the cover for that URL. It is then handed to the listener, unshaped, for the
 * caller to pass through createCover or creteBlurBg. Only the last URL asked for is remembered, so
 * a result for an older URL is dropped. init must run before the default cover is first needed.
 */
package com.calnotra.bnewmusicplayer.aplayview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.calnotra.bnewmusicplayer.autil.E_LogHelper;
import com.calnotra.bnewmusicplayer.model.Music;
import com.download.music.rrtyu3.R;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Covers for the now-playing screen: a round cover and a blurred background, from the album file
 * of a local song or the image URL of an online one. A URL is loaded off the main thread and handed
 * back through loadCoverListener; until then the default cover stands in.
 */
public class E_CoverLoader {

    /**
     * Receives the plain decoded bitmap, not a round or blurred one, on the main thread.
     */
    public interface loadCoverListener {
        void loadCoverFromUrl(Bitmap cover);
    }

    private static final String TAG = E_LogHelper.makeLogTag(E_CoverLoader.class);
    /**
     * Built eagerly; every caller shares this one loader, its cache and its worker thread.
     */
    private static final E_CoverLoader instance = new E_CoverLoader();

    private Context context;
    private loadCoverListener listener;
    /**
     * Drawn from the resource on first use and reused after that.
     */
    private Bitmap defaultCover;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Downloads run one at a time, in the order they were asked for.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    // the last URL asked for, and its cover once loaded
    private String coverUrl;
    private Bitmap urlCover;

    public static E_CoverLoader getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Holds the application context, so the shared instance does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    public void setLoadCoverListener(loadCoverListener listener) {
        this.listener = listener;
    }

    public Bitmap loadRound(Music music) {
        return createCover(loadCover(music));
    }

    public Bitmap loadBlur(Music music) {
        return creteBlurBg(loadCover(music));
    }

    /**
     * A round crop of the middle of the picture.
     */
    public Bitmap createCover(Bitmap bitmap) {
        // The side of the largest centered square; for a 400x300 picture it is 300, cut from the
        // offset (50, 0).
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
                (bitmap.getHeight() - size) / 2, size, size), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The shader paints only inside the circle, so the corners of the square stay transparent.
        new Canvas(round).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return round;
    }

    /**
     * Blurred by shrinking and enlarging again, and darkened so white text stays readable on it.
     */
    public Bitmap creteBlurBg(Bitmap bitmap) {
        // Shrinking to 16 pixels wide and scaling back up with filtering smears detail into a
        // blur; 400x300 becomes 16x12 and then 256x192. Math.max keeps a very wide picture at
        // least one pixel high.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 16, Math.max(1, 16 * bitmap.getHeight() / bitmap.getWidth()), true);
        Bitmap blur = Bitmap.createScaledBitmap(small, 256, Math.max(1, 256 * bitmap.getHeight() / bitmap.getWidth()), true)
                .copy(Bitmap.Config.ARGB_8888, true);
        // Half-transparent black laid over the whole bitmap; copy made it mutable so a Canvas can
        // draw on it.
        new Canvas(blur).drawColor(0x88000000);
        return blur;
    }

    private Bitmap loadCover(Music music) {
        if (music.getType() == Music.Type.ONLINE) {
            final String url = music.getImageUrl();
            // With no URL there is nothing to fetch.
            if (TextUtils.isEmpty(url)) {
                return getDefaultCover();
            }
            // A repeat request starts no new load: it gets the loaded cover, or the default while
            // the download is still running.
            if (url.equals(coverUrl)) {
                return urlCover != null ? urlCover : getDefaultCover();
            }
            // coverUrl is set before the task starts so that the check on the main thread can
            // recognise this request as the latest.
            coverUrl = url;
            urlCover = null;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try (InputStream in = new URL(url).openStream()) {
                        final Bitmap cover = BitmapFactory.decodeStream(in);
                        // A stream that does not decode gives no cover, and the listener is not
                        // told.
                        if (cover == null) {
                            return;
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A newer URL was asked for while this one loaded, so this picture
                                // is stale.
                                if (!url.equals(coverUrl)) {
                                    return;
                                }
                                urlCover = cover;
                                if (listener != null) {
                                    listener.loadCoverFromUrl(cover);
                                }
                            }
                        });
                    } catch (Exception e) {
                        E_LogHelper.e(TAG, "cover load error: ", url, e);
                    }
                }
            });
            // The caller shows the default for now; the real cover arrives through the listener.
            return getDefaultCover();
        }
        // Local songs are decoded synchronously from the album path; an empty path or a file that
        // fails to decode falls back to the default.
        Bitmap cover = TextUtils.isEmpty(music.getAlbumLocalPath()) ? null : BitmapFactory.decodeFile(music.getAlbumLocalPath());
        return cover != null ? cover : getDefaultCover();
    }

    private Bitmap getDefaultCover() {
        if (defaultCover == null) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.e_ic_music_default_cover);
            // A drawable with no intrinsic size reports -1, so a 300 pixel side is used instead.
            int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 300;
            int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 300;
            defaultCover = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(new Canvas(defaultCover));
        }
        return defaultCover;
    }
}
