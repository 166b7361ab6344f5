// Stand-in for the YouTube extraction library: one page of search results.
package org.schabi.newpipe.extractor;

import java.util.List;

public class SearchPage {
    private final List<StreamInfoItem> items;
    private final Integer nextPage;

    public SearchPage(List<StreamInfoItem> items, Integer nextPage) {
        this.items = items;
        this.nextPage = nextPage;
    }

    public List<StreamInfoItem> getItems() {
        return items;
    }

    /**
     * Null after the last page.
     */
    public Integer getNextPage() {
        return nextPage;
    }
}
