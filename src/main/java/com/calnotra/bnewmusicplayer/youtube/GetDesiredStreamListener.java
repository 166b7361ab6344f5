package com.calnotra.bnewmusicplayer.youtube;

/**
 * Hears, on the main thread, the stream GetVideoStreamTask found or why it found none.
 */
public interface GetDesiredStreamListener {
    void onGetDesiredStream(StreamMetaData desiredStream);

    void onGetDesiredStreamError(String extractorMessage);
}
