/*
 * Keeps every playlist as one JSON string under a single key of a private SharedPreferences file.
 * load gives an empty map when nothing is stored, and save replaces the string with the whole map,
 * so callers load, change and save the full map each time.
 */
package com.calnotra.bnewmusicplayer.playlist;

import android.content.Context;

import com.calnotra.bnewmusicplayer.autil.E_GsonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The saved playlists, each name with its songs in the order they were made, kept as JSON in
 * SharedPreferences.
 */
class Playlists {

    private static final String NAME = "playlists";
    private static final String KEY = "playlists";

    static LinkedHashMap<String, List<Song>> load(Context context) {
        String json = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(KEY, null);
        if (json == null) {
            return new LinkedHashMap<>();
        }
        // The TypeToken keeps the full generic type, so entries come back as Song lists in their
        // saved order.
        return E_GsonUtils.fromJson(json, new TypeToken<LinkedHashMap<String, List<Song>>>() {
        });
    }

    static void save(Context context, LinkedHashMap<String, List<Song>> playlists) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY, new Gson().toJson(playlists))
                .apply();
    }
}
