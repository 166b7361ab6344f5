/*
 * Callback pair for a YouTube video lookup: onGet receives the fetched YoutubeVideo and onError
 * receives an error string.
 */
package com.calnotra.bnewmusicplayer;

import com.github.kiulian.downloader.model.YoutubeVideo;

public interface GetYoutubeListener {
    void onGet(YoutubeVideo videoContent);

    void onError(String error);
}
