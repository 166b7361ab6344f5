/*
 * Keeps a playing queue built from the provider's whole music list, plus a current index where -1
 * means none. setQueueFromMusic waits for the provider's catalog, replaces the queue, selects the
 * requested or the first item, and reports the queue, the index and the metadata through
 * MetadataUpdateListener. The playback manager then moves the index with skipQueuePosition and
 * reads the current item with getCurrentMusic.
 */
package com.calnotra.bnewmusicplayer.aplayback;

import android.content.res.Resources;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import com.calnotra.bnewmusicplayer.aprovider.E_MusicProvider;
import com.download.music.rrtyu3.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The playing queue (every song of the provider) and its current index. Changes are reported
 * through MetadataUpdateListener.
 */
public class E_MusicQueueManager {
    private final E_MusicProvider mMusicProvider;
    private final Resources mResources;
    private final MetadataUpdateListener mListener;
    private List<MediaSessionCompat.QueueItem> mPlayingQueue = new ArrayList<>();
    private int mCurrentIndex = -1;

    public E_MusicQueueManager(E_MusicProvider musicProvider, Resources resources,
                               MetadataUpdateListener listener) {
        mMusicProvider = musicProvider;
        mResources = resources;
        mListener = listener;
    }

    /**
     * Makes the queue from all the provider's music (once it is loaded) and plays mediaId, or the
     * first song when mediaId is null.
     */
    public void setQueueFromMusic(final String mediaId) {
        mMusicProvider.retrieveMediaAsync(new E_MusicProvider.Callback() {
            @Override
            public void onMusicCatalogReady() {
                List<MediaSessionCompat.QueueItem> queue = new ArrayList<>();
                // Queue ids run 0, 1, 2 and so on in list order, so an item's id equals its index
                // until the next rebuild.
                long queueId = 0;
                for (MediaMetadataCompat metadata : mMusicProvider.getMusicList()) {
                    queue.add(new MediaSessionCompat.QueueItem(metadata.getDescription(), queueId++));
                }
                mPlayingQueue = queue;
                // The index is reset before selecting, so an unmatched mediaId or an empty catalog
                // leaves no current item, and updateMetadata then reports an error.
                mCurrentIndex = -1;
                mListener.onQueueUpdated(mResources.getString(R.string.e_browser_queue_title), queue);
                if (mediaId == null) {
                    setCurrentQueueIndex(0);
                } else {
                    setCurrentQueueItem(mediaId);
                }
                updateMetadata();
            }
        });
    }

    private void setCurrentQueueItem(String mediaId) {
        // This is a linear scan; if the same media id appears twice, the first match wins.
        for (int i = 0; i < mPlayingQueue.size(); i++) {
            if (TextUtils.equals(mediaId, mPlayingQueue.get(i).getDescription().getMediaId())) {
                setCurrentQueueIndex(i);
                return;
            }
        }
    }

    private void setCurrentQueueIndex(int index) {
        // Out-of-range indexes, such as 0 on an empty queue, are ignored and the listener is not
        // told.
        if (index >= 0 && index < mPlayingQueue.size()) {
            mCurrentIndex = index;
            mListener.onCurrentQueueIndexUpdated(mCurrentIndex);
        }
    }

    /**
     * Moves the current index by amount: before the first song it stays on the first, past the
     * last it goes round to the start. False when the queue is empty.
     */
    public boolean skipQueuePosition(int amount) {
        if (mPlayingQueue.isEmpty()) {
            return false;
        }
        int index = mCurrentIndex + amount;
        // With 5 items, moving +1 from index 4 gives 5 % 5 = 0, and moving -1 from index 0 gives
        // -1, which is clamped to 0. Unlike setCurrentQueueIndex, this does not tell the listener.
        mCurrentIndex = index < 0 ? 0 : index % mPlayingQueue.size();
        return true;
    }

    public MediaSessionCompat.QueueItem getCurrentMusic() {
        if (mCurrentIndex < 0 || mCurrentIndex >= mPlayingQueue.size()) {
            return null;
        }
        return mPlayingQueue.get(mCurrentIndex);
    }

    public void updateMetadata() {
        MediaSessionCompat.QueueItem currentMusic = getCurrentMusic();
        // A null from the provider is reported through onMetadataRetrieveError, the same as a
        // missing current item.
        MediaMetadataCompat metadata = currentMusic == null ? null
                : mMusicProvider.getMusic(currentMusic.getDescription().getMediaId());
        if (metadata == null) {
            mListener.onMetadataRetrieveError();
        } else {
            mListener.onMetadataChanged(metadata);
        }
    }

    /**
     * Each rebuild calls these in order: queue, then index, then metadata. Index changes made by
     * skipQueuePosition are not reported here.
     */
    public interface MetadataUpdateListener {
        void onMetadataChanged(MediaMetadataCompat metadata);

        void onMetadataRetrieveError();

        void onCurrentQueueIndexUpdated(int queueIndex);

        void onQueueUpdated(String title, List<MediaSessionCompat.QueueItem> newQueue);
    }
}
