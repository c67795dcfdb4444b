/*
 * Stand-in for React Native's bridge (the host framework: native, it cannot run here).
 * Only the members that the project's code and the host example call.
 */
package com.facebook.react.bridge;

/** A module that the bridge exposes to JavaScript under its name. */
public interface NativeModule {
    String getName();

    void invalidate();
}
