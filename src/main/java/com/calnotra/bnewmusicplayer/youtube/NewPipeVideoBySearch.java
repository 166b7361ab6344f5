/*
 * Turns search pages into Music rows carrying the video id as songmid, plus title, author, length
 * in seconds and thumbnail. init sets the first page to 1. Each getNextVideos call fetches
 * nextPage and stores the page number that result names for the following call. Without init,
 * nextPage stays null and every call returns an empty list.
 */
package com.calnotra.bnewmusicplayer.youtube;

import com.calnotra.bnewmusicplayer.autil.E_LogHelper;
import com.calnotra.bnewmusicplayer.model.Music;

import org.schabi.newpipe.extractor.SearchPage;
import org.schabi.newpipe.extractor.StreamInfoItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The videos of a YouTube search, page after page.
 */
public class NewPipeVideoBySearch implements GetYouTubeVideos {
    private static final String TAG = E_LogHelper.makeLogTag(NewPipeVideoBySearch.class);

    private String query;
    /**
     * The page getNextVideos asks for, null once the last page has been read.
     */
    private Integer nextPage;

    @Override
    public void init() {
        nextPage = 1;
    }

    @Override
    public void setQuery(String query) {
        this.query = query;
    }

    @Override
    public List<Music> getNextVideos() {
        List<Music> musics = new ArrayList<>();
        // An empty list here means the pages are used up or init was never called; the caller
        // cannot tell this from a failed request, which also returns empty.
        if (nextPage == null) {
            return musics;
        }
        try {
            SearchPage page = NewPipeService.get().getSearchPage(query, nextPage);
            for (StreamInfoItem item : page.getItems()) {
                Music music = new Music();
                music.setSongmid(item.getVideoId());
                music.setSongName(item.getTitle());
                music.setSingerName(item.getAuthor());
                music.setDuration(item.getLengthSeconds());
                music.setImageUrl(item.getThumbnail());
                musics.add(music);
            }
            nextPage = page.getNextPage();
        } catch (IOException e) {
            E_LogHelper.e(TAG, "Search failed: ", e);
        }
        return musics;
    }
}
