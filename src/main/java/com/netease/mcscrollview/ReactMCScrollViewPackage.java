/*
 * Registers ReactMCScrollViewManager with React Native, contributing one view manager and no
 * native modules.
 */
package com.netease.mcscrollview;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

public class ReactMCScrollViewPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // An empty list means this package exposes no native modules.
        return Arrays.asList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // A new manager instance is built on each call.
        return Arrays.<ViewManager>asList(
                new ReactMCScrollViewManager()
        );
    }

}
