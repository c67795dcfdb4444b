/*
 * Stand-in for React Native's bridge (the host framework: native, it cannot run here).
 * Only the members that the project's code and the host example call.
 */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** A map that crosses the bridge, kept as a Java map. */
public class WritableNativeMap implements WritableMap {
    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public boolean hasKey(String name) {
        return values.containsKey(name);
    }

    @Override
    public boolean isNull(String name) {
        // A key that is absent also reads as null here, whereas React Native's isNull throws
        // NoSuchKeyException for it.
        return values.get(name) == null;
    }

    private Object value(String name) {
        if (!values.containsKey(name)) {
            throw new NoSuchKeyException(name);
        }
        return values.get(name);
    }

    private <T> T typed(String name, Class<T> type) {
        Object value = value(name);
        if (value != null && !type.isInstance(value)) {
            throw new UnexpectedNativeTypeException(
                    "Value for " + name + " cannot be cast from " + ReadableType.of(value) + " to " + type.getSimpleName());
        }
        return type.cast(value);
    }

    private Number number(String name) {
        Number value = typed(name, Number.class);
        if (value == null) {
            throw new UnexpectedNativeTypeException("Value for " + name + " is null");
        }
        return value;
    }

    @Override
    public String getString(String name) {
        return typed(name, String.class);
    }

    @Override
    public double getDouble(String name) {
        return number(name).doubleValue();
    }

    @Override
    public int getInt(String name) {
        return number(name).intValue();
    }

    @Override
    public boolean getBoolean(String name) {
        Boolean value = typed(name, Boolean.class);
        if (value == null) {
            throw new UnexpectedNativeTypeException("Value for " + name + " is null");
        }
        return value;
    }

    @Override
    public ReadableMap getMap(String name) {
        return typed(name, ReadableMap.class);
    }

    @Override
    public ReadableArray getArray(String name) {
        return typed(name, ReadableArray.class);
    }

    @Override
    public ReadableType getType(String name) {
        return ReadableType.of(value(name));
    }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        Iterator<String> keys = new ArrayList<>(values.keySet()).iterator();
        return new ReadableMapKeySetIterator() {
            @Override
            public boolean hasNextKey() {
                return keys.hasNext();
            }

            @Override
            public String nextKey() {
                return keys.next();
            }
        };
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            // Numbers keep their pushed boxed type here (putInt gives an Integer), whereas React
            // Native's toHashMap gives a Double for every number.
            map.put(entry.getKey(), WritableNativeArray.unwrap(entry.getValue()));
        }
        return map;
    }

    @Override
    public void putString(String key, String value) {
        values.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        values.put(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    @Override
    public void putMap(String key, ReadableMap value) {
        values.put(key, value);
    }

    @Override
    public void putArray(String key, ReadableArray value) {
        values.put(key, value);
    }

    @Override
    public void putNull(String key) {
        values.put(key, null);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
