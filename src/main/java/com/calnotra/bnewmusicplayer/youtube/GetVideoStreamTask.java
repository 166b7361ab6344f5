/*
 * Looks up a video's streams off the main thread and reports the first one whose MIME type starts
 * with audio/, or with video/ when video is asked for. doInBackground stores a failure reason in
 * errorMessage and returns null. onPostExecute runs on the main thread and calls exactly one
 * listener method, depending on whether a stream came back.
 */
package com.calnotra.bnewmusicplayer.youtube;

import org.schabi.newpipe.extractor.StreamFormat;

import java.io.IOException;

/**
 * Finds the first audio stream of a video (the first video stream when asked for video) and hands
 * it to the listener on the main thread.
 */
public class GetVideoStreamTask extends AsyncTaskParallel<Void, Void, StreamMetaData> {
    private final String videoId;
    private final GetDesiredStreamListener listener;
    private final boolean video;
    private String errorMessage;

    public GetVideoStreamTask(String videoId, GetDesiredStreamListener listener, boolean video) {
        this.videoId = videoId;
        this.listener = listener;
        this.video = video;
    }

    @Override
    protected StreamMetaData doInBackground(Void... voids) {
        String mimePrefix = video ? "video/" : "audio/";
        try {
            for (StreamFormat stream : NewPipeService.get().getStreams(videoId)) {
                if (stream.getMimeType().startsWith(mimePrefix)) {
                    return new StreamMetaData(stream.getUrl());
                }
            }
            // Reached when nothing matched, for example when only video/ streams exist and audio
            // was asked for. An IOException passes on its own message instead, which may be null.
            errorMessage = "No " + mimePrefix + " stream in video " + videoId;
        } catch (IOException e) {
            errorMessage = e.getMessage();
        }
        return null;
    }

    @Override
    protected void onPostExecute(StreamMetaData desiredStream) {
        if (desiredStream != null) {
            listener.onGetDesiredStream(desiredStream);
        } else {
            listener.onGetDesiredStreamError(errorMessage);
        }
    }
}
