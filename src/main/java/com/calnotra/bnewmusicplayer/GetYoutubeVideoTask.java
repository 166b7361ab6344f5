package com.calnotra.bnewmusicplayer;

import com.calnotra.bnewmusicplayer.youtube.AsyncTaskParallel;
import com.github.kiulian.downloader.YoutubeDownloader;
import com.github.kiulian.downloader.model.YoutubeVideo;

import java.io.IOException;

/**
 * Fetches a video's details and formats off the main thread and hands them to the listener on the
 * main thread, or the error message when the fetch fails.
 */
public class GetYoutubeVideoTask extends AsyncTaskParallel<Void, Void, YoutubeVideo> {
    private final String videoId;
    private final GetYoutubeListener listener;
    private String errorMessage;

    public GetYoutubeVideoTask(String videoId, GetYoutubeListener listener) {
        this.videoId = videoId;
        this.listener = listener;
    }

    @Override
    protected YoutubeVideo doInBackground(Void... voids) {
        try {
            return new YoutubeDownloader().getVideo(videoId);
        } catch (IOException e) {
            errorMessage = e.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(YoutubeVideo video) {
        if (video != null) {
            listener.onGet(video);
        } else {
            listener.onError(errorMessage);
        }
    }
}
