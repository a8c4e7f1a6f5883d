package com.jallelor.sdk.core;

import java.util.Map;

/**
 * The same method cache and class lookup as {@link ReflectionCache}, under the names FrameConverter
 * uses.
 */
public final class ClassResolver {
    public static final Map<Integer, Object> methodCache = ReflectionCache.cache;

    private ClassResolver() {
    }

    public static Object resolveClass(int offset, char key, int length) {
        return ReflectionCache.resolveClass(offset, key, length);
    }
}
