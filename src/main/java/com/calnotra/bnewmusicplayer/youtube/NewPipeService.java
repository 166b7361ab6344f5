package com.calnotra.bnewmusicplayer.youtube;

import org.schabi.newpipe.extractor.SearchPage;
import org.schabi.newpipe.extractor.StreamFormat;
import org.schabi.newpipe.extractor.YoutubeService;

import java.io.IOException;
import java.util.List;

/**
 * The app's one way into the YouTube extraction: search suggestions, search pages and the streams
 * of a video. Every call goes to the network, so none may run on the main thread.
 */
public class NewPipeService {
    private static NewPipeService instance;

    private final YoutubeService youtubeService = new YoutubeService();

    public static synchronized NewPipeService get() {
        if (instance == null) {
            instance = new NewPipeService();
        }
        return instance;
    }

    public List<String> getSuggestion(String query) throws IOException {
        return youtubeService.getSuggestions(query);
    }

    public SearchPage getSearchPage(String query, int page) throws IOException {
        return youtubeService.getSearchPage(query, page);
    }

    public List<StreamFormat> getStreams(String videoId) throws IOException {
        return youtubeService.getStreams(videoId);
    }
}
