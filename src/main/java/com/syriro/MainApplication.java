package com.syriro;

import android.app.Application;
import android.content.Context;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.syriro.nativemodules.NativeModulesPackage;

import java.util.Collections;

import app.core.DaoQueries;
import app.core.SegmentAnalytics;
import java.util.List;

/**
 * The app's Application: keeps the application context for the code that has no other, prepares
 * what the bridge modules need before their first call, and hands React Native their package.
 */
public class MainApplication extends Application implements ReactApplication {
    private static Context appContext;

    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        public List<ReactPackage> getPackages() {
            return Collections.singletonList(new NativeModulesPackage());
        }
    };

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        DaoQueries.initRealm(this);
        SegmentAnalytics.initialize();
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }
}
