/*
 * Parses JSON into the given class with the Gson shared in JsonUtility.
 */
package com.eltator.gamesdk.utils;

import com.eltator.gamesdk.net.utilss.json.JsonUtility;

public class JsonUtils {

    public static <T> T fromJson(String json, Class<T> clazz) {
        return JsonUtility.createStrongObjectFromJSON(clazz, json);
    }
}
