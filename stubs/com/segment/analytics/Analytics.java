/*
 * Stand-in for Segment's Analytics client (analytics service, not reachable here).
 * Only the members the project's code calls, plus recordedCalls() so tests can read what was
 * sent. Nothing leaves the process: each call is kept in order on the instance.
 */
package com.segment.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Analytics {
    /** One call made on the client: its method, its event/screen name or user id, and its data. */
    public static final class Call {
        public final String method;
        public final String name;
        public final Map<String, Object> data;

        Call(String method, String name, Map<String, Object> data) {
            this.method = method;
            this.name = name;
            this.data = data == null ? null : Collections.unmodifiableMap(new LinkedHashMap<>(data));
        }

        @Override
        public String toString() {
            return method + "(" + name + ", " + data + ")";
        }
    }

    private static Analytics singleton;

    private final boolean trackApplicationLifecycleEvents;
    private final List<Call> calls = new ArrayList<>();
    private String userId;
    private final Traits traits = new Traits();

    private Analytics(boolean trackApplicationLifecycleEvents) {
        this.trackApplicationLifecycleEvents = trackApplicationLifecycleEvents;
    }

    /** Makes analytics the instance with(Context) returns; a later call replaces it. */
    public static synchronized void setSingletonInstance(Analytics analytics) {
        singleton = analytics;
    }

    public static synchronized Analytics with(Context context) {
        if (singleton == null) {
            throw new IllegalStateException("Analytics singleton not set: call setSingletonInstance first");
        }
        return singleton;
    }

    public void track(String event, Properties properties) {
        record("track", event, properties);
    }

    public void screen(String name, Properties properties) {
        record("screen", name, properties);
    }

    /** Remembers the user and merges traits into the user's traits; options are not used here. */
    public synchronized void identify(String userId, Traits newTraits, Options options) {
        this.userId = userId;
        if (newTraits != null) {
            traits.putAll(newTraits);
        }
        record("identify", userId, traits);
    }

    /** Forgets the identified user and its traits. */
    public synchronized void reset() {
        userId = null;
        traits.clear();
        record("reset", null, null);
    }

    private synchronized void record(String method, String name, Map<String, Object> data) {
        calls.add(new Call(method, name, data));
    }

    /** The calls made so far, oldest first. */
    public synchronized List<Call> recordedCalls() {
        return new ArrayList<>(calls);
    }

    public static class Builder {
        private boolean trackApplicationLifecycleEvents;

        public Builder(Context context, String writeKey) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            if (writeKey == null || writeKey.trim().isEmpty()) {
                throw new IllegalArgumentException("writeKey must not be null or empty.");
            }
        }

        public Builder trackApplicationLifecycleEvents() {
            trackApplicationLifecycleEvents = true;
            return this;
        }

        public Analytics build() {
            return new Analytics(trackApplicationLifecycleEvents);
        }
    }
}
