/*
 * Callbacks for game and activity lifecycle events. LauncherEventDispatcher forwards the map,
 * activity-result and screenshot events, and LauncherRuntime.setEventListener takes an
 * implementation directly.
 */
package com.selbezo.pesdk.launcher;

import android.content.Intent;
import android.graphics.Bitmap;

/**
 * Game events the launcher passes to the plug-in.
 */
public interface LauncherEventListener {
    void onStartGame();

    void onCloseGame();

    void onLoadMap(String mapName);

    void onLoadNetMap();

    void onFreeMap(String mapName);

    void onNetConnect();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onScreenShotSucceed(Bitmap bitmap, String filePath);

    void onStop();

    void onDestory();
}
