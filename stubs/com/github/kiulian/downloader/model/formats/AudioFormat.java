// Stand-in for java-youtube-downloader: one audio format of a video, with the URL of its bytes.
package com.github.kiulian.downloader.model.formats;

public class AudioFormat {
    private final String url;

    public AudioFormat(String url) {
        this.url = url;
    }

    public String url() {
        return url;
    }
}
