/*
 * Stand-in for React Native's bridge (the host framework: native, it cannot run here).
 * Only the members that the project's code and the host example call.
 */
package com.facebook.react.bridge;

/** Thrown when a map is read at a key it does not hold. */
public class NoSuchKeyException extends RuntimeException {
    public NoSuchKeyException(String name) {
        super(name);
    }
}
