package app.common.lib.util;

import com.facebook.react.bridge.ReadableMap;

import org.json.JSONObject;

/** Converts React Native bridge maps to org.json objects. */
public final class JsonConverter {
    private JsonConverter() {
    }

    /** Nested maps and arrays become JSONObjects and JSONArrays; a null map gives null. */
    public static JSONObject toJsonObject(ReadableMap readableMap) {
        if (readableMap == null) {
            return null;
        }
        return new JSONObject(readableMap.toHashMap());
    }
}
