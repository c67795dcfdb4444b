/*
 * Stand-in for React Native's bridge (the host framework: native, it cannot run here).
 * Only the members that the project's code and the host example call.
 */
package com.facebook.react.bridge;

import android.app.Activity;

import java.util.Map;

/** Base of the app's bridge modules: holds the context that created them. */
public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext reactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        this.reactApplicationContext = reactContext;
    }

    /** Constants handed to JavaScript when the module starts; none by default. */
    public Map<String, Object> getConstants() {
        return null;
    }

    @Override
    public void invalidate() {
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return reactApplicationContext;
    }

    protected final Activity getCurrentActivity() {
        return reactApplicationContext.getCurrentActivity();
    }
}
