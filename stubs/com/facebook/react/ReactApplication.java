/*
 * Stand-in for React Native's bridge (the host framework: native, it cannot run here).
 * Only the members that the project's code and the host example call.
 */
package com.facebook.react;

/** An Application that hands React Native its host. */
public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
