/*
 * Hooks the launcher calls on the plug-in around its game activity's create, resume, pause, finish
 * and destroy steps. It also has calls to load external scripts and packages, show in-game
 * messages and report events. FloatLauncherManager keeps the instance passed to init and forwards
 * loadExternalScripts to it when one was given.
 */
package com.selbezo.pesdk.launcher;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * The plug-in's hooks, called by the launcher around its game activity.
 */
public interface LauncherExtend {
    void loadExternalScripts();

    void loadExternalModPkgs();

    void loadExternalDwPkgs();

    void showMsgInGame(Activity activity, String msg);

    void reportEvent(Context ctx, String eventId, String value);

    void reportCustomEvent(Context ctx, String eventId, Map<String, String> map);

    void beforeCreateActivity(Activity activity);

    boolean isInit();

    void afterCreateActivity(Activity activity);

    void afterDestroyActivity(Activity activity);

    void beforeFinishActivity(Activity activity);

    void onActivityResumeEvent(Activity activity);

    void onnActivityPauseEvent(Activity activity);

    int getScreenShotWatermarkResId();
}
