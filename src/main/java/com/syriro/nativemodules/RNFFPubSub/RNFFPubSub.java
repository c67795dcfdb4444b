/*
 * Bridges EventBus catch messages to JavaScript. The module registers on the default bus when it
 * is built and unregisters in invalidate. Each received CatchUpdate or CatchIdSet becomes one
 * RNFFPubSub_catch_did_change device event per catch id, carrying that id as catchPrimaryKey.
 */
package com.syriro.nativemodules.RNFFPubSub;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RNFFPubSub extends ReactContextBaseJavaModule {
    public RNFFPubSub(ReactApplicationContext reactContext) {
        super(reactContext);
        // Because registration happens in the constructor, events arrive as soon as the module
        // exists. invalidate must run to stop delivery to this instance.
        EventBus.getDefault().register(this);
    }

    @Override
    public String getName() {
        return "RNFFPubSub";
    }

    // Intentionally empty
    @ReactMethod
    public void addListener(String eventName) {
    }

    // Intentionally empty
    @ReactMethod
    public void removeListeners(Integer count) {
    }

    @Override
    public void invalidate() {
        super.invalidate();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUpdateCatchMessageReceived(CatchUpdate catchUpdate){
        sendCatchUpdatedEvent(catchUpdate.getCatchId());
    }

    @Subscribe
    public void onUpdateMultipleCatchMessageReceived(CatchIdSet catchIdSet){
        // A set holding three ids emits three separate events, one per id, in the set's list
        // order.
        for(String catchId : catchIdSet.getCatchIds()){
            sendCatchUpdatedEvent(catchId);
        }
    }

    private void sendCatchUpdatedEvent(String catchId){
        WritableMap params = Arguments.createMap();
        params.putString("catchPrimaryKey", catchId);
        // Events go through the device event emitter, so JavaScript listeners subscribe using this
        // event name.
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("RNFFPubSub_catch_did_change", params);
    }
}
