// Stand-in for java-youtube-downloader: a fetched video, its details and its audio formats.
package com.github.kiulian.downloader.model;

import com.github.kiulian.downloader.model.formats.AudioFormat;

import java.util.List;

public class YoutubeVideo {
    private final VideoDetails details;
    private final List<AudioFormat> audioFormats;

    public YoutubeVideo(VideoDetails details, List<AudioFormat> audioFormats) {
        this.details = details;
        this.audioFormats = audioFormats;
    }

    public VideoDetails details() {
        return details;
    }

    public List<AudioFormat> audioFormats() {
        return audioFormats;
    }
}
