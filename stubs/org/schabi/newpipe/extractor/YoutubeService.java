// Stand-in for the YouTube extraction library the app's youtube package stands on: suggestions,
// search pages and a video's streams, read from www.youtube.com's JSON routes.
package org.schabi.newpipe.extractor;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class YoutubeService {
    private static final HttpUrl BASE_URL = HttpUrl.get("https://www.youtube.com/");

    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();

    /**
     * The route answers ["query", ["suggestion 1", ...]].
     */
    public List<String> getSuggestions(String query) throws IOException {
        HttpUrl url = BASE_URL.newBuilder().addPathSegments("complete/search").addQueryParameter("q", query).build();
        JsonArray answer = gson.fromJson(get(url), JsonArray.class);
        List<String> suggestions = new ArrayList<>();
        for (JsonElement suggestion : answer.get(1).getAsJsonArray()) {
            suggestions.add(suggestion.getAsString());
        }
        return suggestions;
    }

    /**
     * Pages count from 1; the answer names the next page, or null after the last one.
     */
    public SearchPage getSearchPage(String query, int page) throws IOException {
        HttpUrl url = BASE_URL.newBuilder().addPathSegment("results")
                .addQueryParameter("search_query", query)
                .addQueryParameter("page", String.valueOf(page))
                .build();
        // YouTube serves its results and watch pages as HTML; this stub parses both bodies, here
        // and in getStreams, as JSON objects instead.
        JsonObject answer = gson.fromJson(get(url), JsonObject.class);
        List<StreamInfoItem> items = new ArrayList<>();
        for (JsonElement element : answer.getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject();
            items.add(new StreamInfoItem(item.get("videoId").getAsString(), item.get("title").getAsString(),
                    item.get("author").getAsString(), item.get("lengthSeconds").getAsInt(),
                    item.get("thumbnail").getAsString()));
        }
        JsonElement nextPage = answer.get("nextPage");
        return new SearchPage(items, nextPage == null || nextPage.isJsonNull() ? null : nextPage.getAsInt());
    }

    public List<StreamFormat> getStreams(String videoId) throws IOException {
        HttpUrl url = BASE_URL.newBuilder().addPathSegment("watch").addQueryParameter("v", videoId).build();
        JsonObject answer = gson.fromJson(get(url), JsonObject.class);
        List<StreamFormat> streams = new ArrayList<>();
        for (JsonElement element : answer.getAsJsonArray("formats")) {
            JsonObject format = element.getAsJsonObject();
            streams.add(new StreamFormat(format.get("url").getAsString(), format.get("mimeType").getAsString()));
        }
        return streams;
    }

    private String get(HttpUrl url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            return response.body().string();
        }
    }
}
