package com.eltator.gamesdk.net.utilss.reflection;

import java.lang.reflect.Type;

public class ReflectionUtils {

    /** The type that JsonUtility builds for the class. */
    public static Type discoverType(Class<?> clazz) {
        return clazz;
    }
}
