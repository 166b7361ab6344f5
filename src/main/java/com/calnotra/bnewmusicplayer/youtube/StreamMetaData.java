package com.calnotra.bnewmusicplayer.youtube;

import android.net.Uri;

/**
 * A stream of a video: where its bytes are.
 */
public class StreamMetaData {
    private final Uri uri;

    public StreamMetaData(String url) {
        this.uri = Uri.parse(url);
    }

    public Uri getUri() {
        return uri;
    }
}
