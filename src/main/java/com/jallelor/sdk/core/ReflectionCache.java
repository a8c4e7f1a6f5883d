package com.jallelor.sdk.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache of reflectively found methods, keyed by fixed numbers, and the lookup of classes named by
 * encoded numbers. The encoded names are not decoded in this build: every lookup fails with
 * {@link UnsupportedOperationException}, so the calls that need one end there.
 */
public final class ReflectionCache {
    public static final Map<Integer, Object> cache = new ConcurrentHashMap<>();

    private ReflectionCache() {
    }

    public static Object resolveClass(int offset, char key, int length) {
        throw new UnsupportedOperationException("Hidden class reference (" + offset + ", " + (int) key + ", "
                + length + ") cannot be resolved: encoded class names are not decoded in this build");
    }

    public static Object loadClass(int offset, char key, int length) {
        return resolveClass(offset, key, length);
    }
}
