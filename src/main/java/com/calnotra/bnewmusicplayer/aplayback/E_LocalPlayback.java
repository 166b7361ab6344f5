/*
 * Plays one queue item at a time through a single MediaPlayer, which is recreated for each new
 * track and released on stop or error. play() takes audio focus, then either resumes a paused
 * player for the same media id or loads the track's media URI and prepares it asynchronously;
 * onPrepared seeks to the saved position and starts playback. mState holds PlaybackStateCompat
 * values, and each change goes to the Callback, so setCallback must run before play, pause, stop
 * or seekTo. Focus changes duck, pause or resume the player.
 */
package com.calnotra.bnewmusicplayer.aplayback;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.calnotra.bnewmusicplayer.aprovider.E_MusicProvider;

import java.io.IOException;

/**
 * E_Playback on this device's MediaPlayer, playing the provider's files. The state takes
 * PlaybackStateCompat values; the player holds audio focus while it plays.
 */
public class E_LocalPlayback implements E_Playback, AudioManager.OnAudioFocusChangeListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * This is the volume used while another app holds focus but allows ducking; 0.2 is a fifth of
     * full volume.
     */
    private static final float VOLUME_DUCK = 0.2f;
    private static final float VOLUME_NORMAL = 1.0f;

    private final E_MusicProvider mMusicProvider;
    private final AudioManager mAudioManager;
    private MediaPlayer mMediaPlayer;
    private Callback mCallback;
    private int mState = PlaybackStateCompat.STATE_NONE;
    private String mCurrentMediaId;
    private long mCurrentPosition;
    // Set when a short loss of audio focus paused the player: it plays again on regaining focus.
    private boolean mPlayOnFocusGain;

    public E_LocalPlayback(Context context, E_MusicProvider musicProvider) {
        mMusicProvider = musicProvider;
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public boolean isPlaying() {
        // A player paused by a short focus loss still counts as playing, so a pause request still
        // reaches pause() and clears the resume flag.
        return mPlayOnFocusGain || (mMediaPlayer != null && mMediaPlayer.isPlaying());
    }

    @Override
    public long getCurrentStreamPosition() {
        // While buffering, the player is not yet prepared, so the saved position is returned
        // instead of asking the player.
        if (mMediaPlayer != null && mState != PlaybackStateCompat.STATE_BUFFERING) {
            return mMediaPlayer.getCurrentPosition();
        }
        return mCurrentPosition;
    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public void setState(int state) {
        mState = state;
    }

    @Override
    public void play(MediaSessionCompat.QueueItem item) {
        if (mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mCallback.onError("Audio focus not granted");
            return;
        }
        mPlayOnFocusGain = false;
        String mediaId = item.getDescription().getMediaId();
        // TextUtils.equals treats two nulls as equal, so a null id following a null id counts as
        // unchanged.
        boolean mediaHasChanged = !TextUtils.equals(mediaId, mCurrentMediaId);
        if (mediaHasChanged) {
            mCurrentPosition = 0;
            mCurrentMediaId = mediaId;
        }
        // Resuming keeps the prepared player and its position. Any other case, including a stopped
        // player or a new id, builds a fresh player.
        if (mState == PlaybackStateCompat.STATE_PAUSED && !mediaHasChanged && mMediaPlayer != null) {
            mMediaPlayer.start();
            mState = PlaybackStateCompat.STATE_PLAYING;
            mCallback.onPlaybackStatusChanged(mState);
            return;
        }
        // The result is used without a null check, so mediaId must be known to the provider.
        MediaMetadataCompat track = mMusicProvider.getMusic(mediaId);
        releasePlayer();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        try {
            mMediaPlayer.setDataSource(track.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI));
        } catch (IOException e) {
            releasePlayer();
            mState = PlaybackStateCompat.STATE_ERROR;
            mCallback.onError("Cannot play " + mediaId + ": " + e.getMessage());
            return;
        }
        mState = PlaybackStateCompat.STATE_BUFFERING;
        // Preparation ends later in onPrepared. Until then mState stays BUFFERING, which seekTo
        // and getCurrentStreamPosition both check.
        mMediaPlayer.prepareAsync();
        mCallback.onPlaybackStatusChanged(mState);
    }

    @Override
    public void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentPosition = mMediaPlayer.getCurrentPosition();
        }
        mPlayOnFocusGain = false;
        mAudioManager.abandonAudioFocus(this);
        mState = PlaybackStateCompat.STATE_PAUSED;
        mCallback.onPlaybackStatusChanged(mState);
    }

    @Override
    public void stop(boolean notifyListeners) {
        // The position is read before the player is released. A later play of the same id builds a
        // new player, and onPrepared seeks back to this position.
        mCurrentPosition = getCurrentStreamPosition();
        mPlayOnFocusGain = false;
        mAudioManager.abandonAudioFocus(this);
        releasePlayer();
        mState = PlaybackStateCompat.STATE_STOPPED;
        if (notifyListeners) {
            mCallback.onPlaybackStatusChanged(mState);
        }
    }

    @Override
    public void seekTo(long position) {
        // While buffering, only the saved value changes, and onPrepared seeks to it once the
        // player is ready. For example, seekTo(30000) during buffering makes playback start at 30
        // s.
        mCurrentPosition = position;
        if (mMediaPlayer != null && mState != PlaybackStateCompat.STATE_BUFFERING) {
            mMediaPlayer.seekTo((int) position);
        }
        mCallback.onPlaybackStatusChanged(mState);
    }

    @Override
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mState != PlaybackStateCompat.STATE_BUFFERING) {
            // Paused while preparing: play() starts it.
            return;
        }
        if (mCurrentPosition > 0) {
            mp.seekTo((int) mCurrentPosition);
        }
        mp.start();
        mState = PlaybackStateCompat.STATE_PLAYING;
        mCallback.onPlaybackStatusChanged(mState);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mCallback.onCompletion();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        releasePlayer();
        mState = PlaybackStateCompat.STATE_ERROR;
        mCallback.onError("MediaPlayer error " + what + " (" + extra + ")");
        // Returning true tells MediaPlayer the error is handled, so it does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Without a player there is nothing to duck, pause or resume.
        if (mMediaPlayer == null) {
            return;
        }
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            mMediaPlayer.setVolume(VOLUME_NORMAL, VOLUME_NORMAL);
            if (mPlayOnFocusGain) {
                mPlayOnFocusGain = false;
                mMediaPlayer.start();
                mState = PlaybackStateCompat.STATE_PLAYING;
                mCallback.onPlaybackStatusChanged(mState);
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            mMediaPlayer.setVolume(VOLUME_DUCK, VOLUME_DUCK);
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mPlayOnFocusGain = true;
                mState = PlaybackStateCompat.STATE_PAUSED;
                mCallback.onPlaybackStatusChanged(mState);
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            // A permanent loss goes through pause(), which also gives up focus and clears the
            // resume flag, so no later focus gain restarts playback.
            pause();
        }
    }
}
