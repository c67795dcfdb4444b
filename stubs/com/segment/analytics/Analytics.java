/*
 * Stand-in for Segment's Analytics client (analytics service, not reachable here): a plain
 * stand-in whose calls do nothing. Only the members the project's code calls.
 */
package com.segment.analytics;

import android.content.Context;

public class Analytics {
    private static Analytics singleton;

    private Analytics() {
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
    }

    public void screen(String name, Properties properties) {
    }

    public void identify(String userId, Traits traits, Options options) {
    }

    public void reset() {
    }

    public static class Builder {
        public Builder(Context context, String writeKey) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            if (writeKey == null || writeKey.trim().isEmpty()) {
                throw new IllegalArgumentException("writeKey must not be null or empty.");
            }
        }

        public Builder trackApplicationLifecycleEvents() {
            return this;
        }

        public Analytics build() {
            return new Analytics();
        }
    }
}
