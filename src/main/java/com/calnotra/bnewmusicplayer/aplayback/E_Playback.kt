package com.calnotra.bnewmusicplayer.aplayback

import android.support.v4.media.session.MediaSessionCompat

/**
 * Playback engine driven by media session queue items; reports completion, state changes and
 * errors through Callback.
 */
interface E_Playback {
    interface Callback {
        /**
         * On current music completed.
         */
        fun onCompletion()

        /**
         * on Playback status changed
         * Implementations can use this callback to update
         * playback state on the media sessions.
         */
        fun onPlaybackStatusChanged(state: Int)

        /**
         * @param error to be added to the PlaybackState
         */
        fun onError(error: String)
    }

    val isConnected: Boolean

    val isPlaying: Boolean

    val currentStreamPosition: Long
    /**
     * State is a plain Int, so callers and implementations must agree on its values.
     */
    var state: Int

    fun play(item: MediaSessionCompat.QueueItem)

    fun pause()

    fun stop(notifyListeners: Boolean)

    fun seekTo(position: Long)

    fun setCallback(callback: Callback)
}
