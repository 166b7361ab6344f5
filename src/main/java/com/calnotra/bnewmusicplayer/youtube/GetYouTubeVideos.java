package com.calnotra.bnewmusicplayer.youtube;

import com.calnotra.bnewmusicplayer.model.Music;

import java.io.IOException;
import java.util.List;

/**
 * A source of YouTube videos as Music rows (songmid is the video id), a page at a time: init, then
 * setQuery, then getNextVideos for each following page.
 */
public interface GetYouTubeVideos {
    void init() throws IOException;

    void setQuery(String query);

    /**
     * Runs on a worker thread. Empty once the pages are used up or when the request fails.
     */
    List<Music> getNextVideos();
}
