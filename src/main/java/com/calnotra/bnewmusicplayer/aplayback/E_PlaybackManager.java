/*
 * Links a MediaSession to the queue manager and an E_Playback. MediaSessionCallback turns play,
 * pause, stop, seek and skip commands into queue moves and playback calls. As the playback's
 * Callback, this class builds a new PlaybackStateCompat on each status change or error and passes
 * it to PlaybackServiceCallback. When a track completes, playback moves to the next one, wrapping
 * to the first after the last.
 */
package com.calnotra.bnewmusicplayer.aplayback;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.calnotra.bnewmusicplayer.aprovider.E_MusicProvider;
import com.download.music.rrtyu3.R;

/**
 * Carries out the session's transport controls on the queue and the playback, and hands every
 * state change to the service through PlaybackServiceCallback.
 */
public class E_PlaybackManager implements E_Playback.Callback {
    private final PlaybackServiceCallback mServiceCallback;
    private final Resources mResources;
    private final E_MusicQueueManager mQueueManager;
    private final E_Playback mPlayback;
    private final MediaSessionCallback mMediaSessionCallback = new MediaSessionCallback();

    public E_PlaybackManager(PlaybackServiceCallback serviceCallback, Resources resources,
                             E_MusicProvider musicProvider, E_MusicQueueManager queueManager,
                             E_Playback playback) {
        // The songs reach the playback through the queue manager, so musicProvider is not kept.
        mServiceCallback = serviceCallback;
        mResources = resources;
        mQueueManager = queueManager;
        mPlayback = playback;
        // Registering here routes the playback's status changes and errors back into
        // updatePlaybackState.
        mPlayback.setCallback(this);
    }

    public E_Playback getPlayback() {
        return mPlayback;
    }

    public MediaSessionCompat.Callback getMediaSessionCallback() {
        return mMediaSessionCallback;
    }

    public void handlePlayRequest() {
        MediaSessionCompat.QueueItem currentMusic = mQueueManager.getCurrentMusic();
        if (currentMusic != null) {
            // The service hears that playback is starting before play() runs. With no current
            // item, nothing happens.
            mServiceCallback.onPlaybackStart();
            mPlayback.play(currentMusic);
        }
    }

    public void handlePauseRequest() {
        // A stopped or idle playback is left alone, and the service is not told of a stop.
        if (mPlayback.isPlaying()) {
            mPlayback.pause();
            mServiceCallback.onPlaybackStop();
        }
    }

    /**
     * @param withError null, or the error message the new state carries
     */
    public void handleStopRequest(String withError) {
        // Passing true already sends one status update. A stop with an error message then sends a
        // second state, which replaces STOPPED with STATE_ERROR.
        mPlayback.stop(true);
        mServiceCallback.onPlaybackStop();
        updatePlaybackState(withError);
    }

    /**
     * Sends the playback's state, position and the actions it allows to the session; an error
     * message makes it STATE_ERROR.
     */
    public void updatePlaybackState(String error) {
        long position = PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN;
        if (mPlayback.isConnected()) {
            position = mPlayback.getCurrentStreamPosition();
        }
        int state = mPlayback.getState();
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                .setActions(getAvailableActions());
        // The error overrides the playback's own state only in what is sent; the playback keeps
        // its mState.
        if (error != null) {
            stateBuilder.setErrorMessage(PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR, error);
            state = PlaybackStateCompat.STATE_ERROR;
        }
        // Speed 1.0 together with the current elapsed time lets the session extrapolate the
        // position while playing.
        stateBuilder.setState(state, position, 1.0f, SystemClock.elapsedRealtime());
        MediaSessionCompat.QueueItem currentMusic = mQueueManager.getCurrentMusic();
        if (currentMusic != null) {
            stateBuilder.setActiveQueueItemId(currentMusic.getQueueId());
        }
        mServiceCallback.onPlaybackStateUpdated(stateBuilder.build());
        // Only playing and paused states ask for the notification; stopped, buffering and error
        // states do not.
        if (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_PAUSED) {
            mServiceCallback.onNotificationRequired();
        }
    }

    private long getAvailableActions() {
        long actions = PlaybackStateCompat.ACTION_PLAY_PAUSE
                | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
                | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                | PlaybackStateCompat.ACTION_STOP
                | PlaybackStateCompat.ACTION_SEEK_TO;
        // Exactly one of PAUSE or PLAY is added, so the session's controls follow whether audio is
        // playing.
        if (mPlayback.isPlaying()) {
            actions |= PlaybackStateCompat.ACTION_PAUSE;
        } else {
            actions |= PlaybackStateCompat.ACTION_PLAY;
        }
        return actions;
    }

    private void skip(int amount) {
        // Metadata is refreshed after the play request, so listeners get the new track's details.
        // On an empty queue, playback stops with an error instead.
        if (mQueueManager.skipQueuePosition(amount)) {
            handlePlayRequest();
            mQueueManager.updateMetadata();
        } else {
            handleStopRequest(mResources.getString(R.string.e_browser_error_cannot_skip));
        }
    }

    @Override
    public void onCompletion() {
        // This chains tracks: the last track's completion wraps to the first, so the queue repeats
        // until stopped.
        skip(1);
    }

    @Override
    public void onPlaybackStatusChanged(int state) {
        updatePlaybackState(null);
    }

    @Override
    public void onError(String error) {
        updatePlaybackState(error);
    }

    private class MediaSessionCallback extends MediaSessionCompat.Callback {
        @Override
        public void onPlay() {
            // The first play makes the queue of all the downloaded songs, which starts it.
            if (mQueueManager.getCurrentMusic() == null) {
                mQueueManager.setQueueFromMusic(null);
            } else {
                handlePlayRequest();
            }
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            // Each play-from-id request rebuilds the whole queue from the provider, then selects
            // mediaId within it.
            mQueueManager.setQueueFromMusic(mediaId);
        }

        @Override
        public void onPause() {
            handlePauseRequest();
        }

        @Override
        public void onStop() {
            handleStopRequest(null);
        }

        @Override
        public void onSeekTo(long position) {
            // Seeks go straight to the playback, which reports its state back through
            // onPlaybackStatusChanged.
            mPlayback.seekTo(position);
        }

        @Override
        public void onSkipToNext() {
            skip(1);
        }

        @Override
        public void onSkipToPrevious() {
            // On the first item, -1 stays on the first item and plays it again.
            skip(-1);
        }
    }

    public interface PlaybackServiceCallback {
        void onPlaybackStart();

        void onNotificationRequired();

        void onPlaybackStop();

        void onPlaybackStateUpdated(PlaybackStateCompat newState);
    }
}
