// Stand-in for java-youtube-downloader (com.github.kiulian.downloader): getVideo reads a video's
// details and formats from www.youtube.com/watch?v=<id> as JSON.
package com.github.kiulian.downloader;

import com.github.kiulian.downloader.model.VideoDetails;
import com.github.kiulian.downloader.model.YoutubeVideo;
import com.github.kiulian.downloader.model.formats.AudioFormat;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class YoutubeDownloader {
    private final OkHttpClient client = new OkHttpClient();

    /**
     * Only formats with an audio MIME type become audioFormats. An unknown id fails with the
     * route's 404.
     */
    public YoutubeVideo getVideo(String videoId) throws IOException {
        HttpUrl url = HttpUrl.get("https://www.youtube.com/watch").newBuilder().addQueryParameter("v", videoId).build();
        Request request = new Request.Builder().url(url).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for video " + videoId);
            }
            // YouTube's watch page is HTML, from which the real library extracts the player data;
            // this stub instead parses the whole body as one JSON object.
            JsonObject answer = new Gson().fromJson(response.body().string(), JsonObject.class);
            VideoDetails details = new VideoDetails(answer.get("title").getAsString(), answer.get("author").getAsString());
            List<AudioFormat> audioFormats = new ArrayList<>();
            for (JsonElement element : answer.getAsJsonArray("formats")) {
                JsonObject format = element.getAsJsonObject();
                if (format.get("mimeType").getAsString().startsWith("audio/")) {
                    audioFormats.add(new AudioFormat(format.get("url").getAsString()));
                }
            }
            return new YoutubeVideo(details, audioFormats);
        }
    }
}
