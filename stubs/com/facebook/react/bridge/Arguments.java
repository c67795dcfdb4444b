/*
 * Stand-in for React Native's bridge (the host framework: native, it cannot run here).
 * Only the members that the project's code and the host example call.
 */
package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;

/** Builds the maps and arrays that cross the bridge. */
public final class Arguments {
    private Arguments() {
    }

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    /** An array of the list's values; maps and lists inside become bridge maps and arrays. */
    public static WritableArray fromList(List<?> list) {
        return makeNativeArray(list);
    }

    public static WritableNativeArray makeNativeArray(List<?> objects) {
        WritableNativeArray array = new WritableNativeArray();
        if (objects == null) {
            return array;
        }
        // Unlike React Native's Arguments, which also converts Java arrays and Bundles, this stub
        // throws IllegalArgumentException for them.
        for (Object value : objects) {
            if (value == null) array.pushNull();
            else if (value instanceof Boolean) array.pushBoolean((Boolean) value);
            else if (value instanceof Integer) array.pushInt((Integer) value);
            else if (value instanceof Number) array.pushDouble(((Number) value).doubleValue());
            else if (value instanceof String) array.pushString((String) value);
            else if (value instanceof ReadableMap) array.pushMap((ReadableMap) value);
            else if (value instanceof ReadableArray) array.pushArray((ReadableArray) value);
            else if (value instanceof Map) array.pushMap(makeNativeMap((Map<?, ?>) value));
            else if (value instanceof List) array.pushArray(makeNativeArray((List<?>) value));
            else throw new IllegalArgumentException("Could not convert " + value.getClass());
        }
        return array;
    }

    public static WritableNativeMap makeNativeMap(Map<?, ?> map) {
        WritableNativeMap result = new WritableNativeMap();
        if (map == null) {
            return result;
        }
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            Object value = entry.getValue();
            // Unlike React Native, this stub throws IllegalArgumentException for a value that is a
            // Java array or a Bundle.
            if (value == null) result.putNull(key);
            else if (value instanceof Boolean) result.putBoolean(key, (Boolean) value);
            else if (value instanceof Integer) result.putInt(key, (Integer) value);
            else if (value instanceof Number) result.putDouble(key, ((Number) value).doubleValue());
            else if (value instanceof String) result.putString(key, (String) value);
            else if (value instanceof ReadableMap) result.putMap(key, (ReadableMap) value);
            else if (value instanceof ReadableArray) result.putArray(key, (ReadableArray) value);
            else if (value instanceof Map) result.putMap(key, makeNativeMap((Map<?, ?>) value));
            else if (value instanceof List) result.putArray(key, makeNativeArray((List<?>) value));
            else throw new IllegalArgumentException("Could not convert " + value.getClass());
        }
        return result;
    }
}
