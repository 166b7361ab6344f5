package com.calnotra.bnewmusicplayer.aprovider;

import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;

import com.calnotra.bnewmusicplayer.autil.e_FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The music the browser service plays: the .mp3/.m4a files of the download folders (those
 * E_MyDownloadActivity lists, in its order), keyed by media id (the file path).
 */
public class E_MusicProvider {

    public interface Callback {
        /**
         * Called on the main thread once the music is loaded.
         */
        void onMusicCatalogReady();
    }

    private volatile Map<String, MediaMetadataCompat> mMusicListById = new LinkedHashMap<>();

    public Collection<MediaMetadataCompat> getMusicList() {
        return mMusicListById.values();
    }

    public MediaMetadataCompat getMusic(String musicId) {
        return mMusicListById.get(musicId);
    }

    /**
     * Loads the music on a background thread, then calls back on the main thread. The
     * callback may be null.
     */
    public void retrieveMediaAsync(final Callback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                retrieveMedia();
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onMusicCatalogReady();
                        }
                    });
                }
            }
        }).start();
    }

    private synchronized void retrieveMedia() {
        Map<String, MediaMetadataCompat> musicById = new LinkedHashMap<>();
        for (String dir : new String[]{Environment.getExternalStorageDirectory() + "/Music",
                e_FileUtils.getKugouBaseDirectory(), e_FileUtils.getBaseDirectory()}) {
            File[] files = new File(dir).listFiles();
            if (files == null) {
                continue;
            }
            for (File file : e_FileUtils.sortByDownloadRecentDate(files)) {
                String name = file.getName();
                if (file.isFile() && (name.endsWith(".mp3") || name.endsWith(".m4a"))) {
                    MediaMetadataCompat metadata = buildMetadata(file);
                    musicById.put(metadata.getDescription().getMediaId(), metadata);
                }
            }
        }
        mMusicListById = musicById;
    }

    private static MediaMetadataCompat buildMetadata(File file) {
        String name = file.getName();
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, file.getPath())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, name.substring(0, name.lastIndexOf('.')))
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, file.getPath());
        // Artist and duration come from the file's tags when it has them.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST,
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, Long.parseLong(duration));
            }
        } catch (RuntimeException e) {
            // Not a readable audio file: it keeps just its name.
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
        return builder.build();
    }
}
