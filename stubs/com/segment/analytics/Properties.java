/*
 * Stand-in for Segment's Properties (analytics service, not reachable here).
 * Only the members the project's code calls.
 */
package com.segment.analytics;

import java.util.LinkedHashMap;

/** The properties of a track or screen call. */
public class Properties extends LinkedHashMap<String, Object> {
    public Properties putValue(String key, Object value) {
        put(key, value);
        return this;
    }
}
