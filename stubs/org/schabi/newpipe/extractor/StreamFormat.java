// Stand-in for the YouTube extraction library: one stream of a video, audio or video by its MIME type.
package org.schabi.newpipe.extractor;

public class StreamFormat {
    private final String url;
    private final String mimeType;

    public StreamFormat(String url, String mimeType) {
        this.url = url;
        this.mimeType = mimeType;
    }

    public String getUrl() {
        return url;
    }

    public String getMimeType() {
        return mimeType;
    }
}
