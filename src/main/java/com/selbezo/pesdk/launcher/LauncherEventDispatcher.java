/*
 * Process-wide relay created eagerly: the plug-in sets one listener, and each forwarding method
 * passes its call on unchanged. Five events go through here: map load, network map load, map free,
 * activity result and screenshot success.
 */
package com.selbezo.pesdk.launcher;

import android.content.Intent;
import android.graphics.Bitmap;

/**
 * Holds the listener the plug-in registers with the game and passes events on to it.
 */
public class LauncherEventDispatcher {
    private static LauncherEventDispatcher instance = new LauncherEventDispatcher();
    private LauncherEventListener listener;

    public static LauncherEventDispatcher getInstance() {
        return instance;
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setEventListener(LauncherEventListener listener) {
        this.listener = listener;
    }

    public void loadMap(String mapName) {
        // Each method does nothing while no listener is set, so events that arrive before
        // registration are dropped rather than queued.
        if (listener != null) {
            listener.onLoadMap(mapName);
        }
    }

    public void loadNetMap() {
        if (listener != null) {
            listener.onLoadNetMap();
        }
    }

    public void freeMap(String mapName) {
        if (listener != null) {
            listener.onFreeMap(mapName);
        }
    }

    public void activityResult(int requestCode, int resultCode, Intent data) {
        if (listener != null) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void screenShotSucceed(Bitmap bitmap, String filePath) {
        if (listener != null) {
            listener.onScreenShotSucceed(bitmap, filePath);
        }
    }
}
