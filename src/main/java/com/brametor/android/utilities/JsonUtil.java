package com.brametor.android.utilities;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Maps JSON text to the model classes and back with Jackson. Keys a model does not declare are
 * skipped; empty text (a cache not filled yet) maps to null.
 */
public class JsonUtil {

    private static final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static <T> T toModel(String json, Class<T> type) {
        if (json == null || json.isEmpty()) return null;
        try {
            return mapper.readValue(json, type);
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot map JSON to " + type.getSimpleName(), e);
        }
    }

    public static String toJson(Object model) {
        try {
            return mapper.writeValueAsString(model);
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot write " + model.getClass().getSimpleName() + " as JSON", e);
        }
    }

    /**
     * True when the text is a JSON object or array.
     */
    public static boolean isJSONValid(String text) {
        try {
            new JSONObject(text);
        } catch (JSONException notObject) {
            try {
                new JSONArray(text);
            } catch (JSONException notArray) {
                return false;
            }
        }
        return true;
    }
}
