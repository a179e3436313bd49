package com.eltator.gamesdk.net.utilss.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON to objects, with the one Gson that JsonUtils shares.
 */
public class JsonUtility {

    public static final Gson GSON = new Gson();

    public static <T> T createStrongObjectFromJSON(Type type, String json) {
        return GSON.fromJson(json, type);
    }
}
