/*
 * Carries a single catch id as an event-bus message saying that the catch changed.
 */
package com.syriro.nativemodules.RNFFPubSub;

public class CatchUpdate {
    private String catchId;

    public CatchUpdate(String catchId) {
        this.catchId = catchId;
    }

    public String getCatchId() {
        return catchId;
    }
}
