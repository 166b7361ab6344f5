// Stand-in for java-youtube-downloader: a video's title and author.
package com.github.kiulian.downloader.model;

/**
 * Holds just the two given strings; the library's class parses fetched video data.
 */
public class VideoDetails {
    private final String title;
    private final String author;

    public VideoDetails(String title, String author) {
        this.title = title;
        this.author = author;
    }

    public String title() {
        return title;
    }

    public String author() {
        return author;
    }
}
