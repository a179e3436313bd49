package com.eltator.gamesdk.utils;

import com.eltator.gamesdk.net.utilss.json.JsonUtility;

public class JsonUtils {

    public static Object fromJson(String json, Class<?> clazz) {
        return JsonUtility.createStrongObjectFromJSON(clazz, json);
    }
}
