/*
 * Hands React Native the app's bridge modules, one new instance of each per call, all built on the
 * context passed in.
 */
package com.syriro.nativemodules;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.syriro.nativemodules.RNFFFishingLog.RNFFFishingLog;
import com.syriro.nativemodules.RNFFPubSub.RNFFPubSub;
import com.syriro.nativemodules.RNFFSyncService.RNFFSyncService;
import com.syriro.nativemodules.RNFFTensorFlowDetector.RNFFTensorFlowDetector;
import com.syriro.nativemodules.RNFFUserManagementService.RNFFUserManagementService;
import com.syriro.nativemodules.RNFFUtilsService.RNFFUtilsService;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the app's six bridge modules with React Native.
 */
public class NativeModulesPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A fresh list on each call; Bridge keys the result by module name, so two modules with
        // the same name would leave only the later one registered.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new RNFFFishingLog(reactContext));
        modules.add(new RNFFPubSub(reactContext));
        modules.add(new RNFFSyncService(reactContext));
        modules.add(new RNFFTensorFlowDetector(reactContext));
        modules.add(new RNFFUserManagementService(reactContext));
        modules.add(new RNFFUtilsService(reactContext));
        return modules;
    }
}
