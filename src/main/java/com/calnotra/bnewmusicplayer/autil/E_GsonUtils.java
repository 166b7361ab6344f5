package com.calnotra.bnewmusicplayer.autil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class E_GsonUtils {

    private static Gson gson = new Gson();

    public static <T> T fromJson(String json, TypeToken<T> type) {
        return gson.fromJson(json, type.getType());
    }
}
