// Stand-in for the YouTube extraction library: one video of a search page.
package org.schabi.newpipe.extractor;

public class StreamInfoItem {
    private final String videoId;
    private final String title;
    private final String author;
    private final int lengthSeconds;
    private final String thumbnail;

    public StreamInfoItem(String videoId, String title, String author, int lengthSeconds, String thumbnail) {
        this.videoId = videoId;
        this.title = title;
        this.author = author;
        this.lengthSeconds = lengthSeconds;
        this.thumbnail = thumbnail;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public int getLengthSeconds() {
        return lengthSeconds;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
