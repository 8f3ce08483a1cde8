package com.mm.android.mobilecommon.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * JSON reading with Gson.
 */
public class JsonHelper {
    private static final Gson GSON = new Gson();

    /** The object the JSON text describes; null when the text is not valid JSON for it. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            Logger2.error("JsonHelper", "fromJson: " + e.getMessage());
            return null;
        }
    }
}
