/*
 * Process-wide holder for one launcher implementation, whose subclass supplies init, version
 * checking and script loading. The first object passed to createInstance becomes the shared
 * instance, and later callers reach it through getInstance. The feature, runtime, version and
 * config objects are protected fields read through getters; subclasses are what assign them, since
 * only the extend object has a public setter here. Event reports are forwarded to the extend
 * object when one is set and dropped otherwise.
 */
package com.selbezo.pesdk.launcher;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public abstract class LauncherManager {
    public static String MC_PACKAGE_NAME = "com.selbezo.pesdk.launcher.imp";
    public static String MC_PACKAGE_NAME_ABORD = "net.huya.mcpelauncher";
    /**
     * Stays null until createInstance is first called, so getInstance returns null before that.
     */
    protected static LauncherManager instance = null;
    protected LauncherExtend launcherExtend;
    protected LauncherFunc launcherFunc;
    protected LauncherFuncSpec launcherFuncSpec;
    protected LauncherConfig launcherConfig;
    protected LauncherRuntime launcherRuntime;
    protected LauncherVersion launcherVersion = null;
    /**
     * Nothing in this class sets this flag, so it reads false unless a subclass changes it.
     */
    protected boolean pluginLoaded = false;

    /**
     * First call wins: when an instance already exists, the argument is ignored and the existing
     * instance is returned, so a second, different manager never replaces the first.
     */
    public static LauncherManager createInstance(LauncherManager launcherManager) {
        if (LauncherManager.instance == null) {
            LauncherManager.instance = launcherManager;
        }

        return LauncherManager.instance;
    }

    public static LauncherManager getInstance() {
        return LauncherManager.instance;
    }

    public void setRegion(int region) {
        // Writes straight into the config object, so launcherConfig must already be assigned (for
        // example during a subclass's init) or this throws NullPointerException.
        this.launcherConfig.region = region;
    }

    public LauncherConfig getConfig() {
        return this.launcherConfig;
    }

    public void reportEventParams(Context context, String event, HashMap<String, String> params) {
        if (this.launcherExtend != null) {
             ;
        }

    }

    public boolean isPluginAvailable() {
        return this.pluginLoaded ;
    }

    public void reportEvent(Context context, String event, String value) {
        if (this.launcherExtend != null) {
            // Without an extend object the event is silently discarded, so reporting before
            // setLauncherExtend or init has no effect.
            this.launcherExtend.reportEvent(context, event, value);
        }

    }

    public void reportCustomEvent(Context context, String event, Map<String, String> params) {
        if (this.launcherExtend != null) {
            this.launcherExtend.reportCustomEvent(context, event, params);
        }

    }

    public LauncherFunc getLauncherFunc() {
        return this.launcherFunc;
    }

  
    public LauncherFuncSpec getLauncherFuncSpec() {
        return this.launcherFuncSpec;
    }

    public LauncherRuntime getLauncherRuntime() {
        return this.launcherRuntime;
    }



    public LauncherVersion getLauncherVersion() {
        return this.launcherVersion;
    }

    public LauncherExtend getLauncherExtend() {
        return this.launcherExtend;
    }

    public void setLauncherExtend(LauncherExtend launcherExtend) {
        this.launcherExtend = launcherExtend;
    }



    /**
     * Receives the config and extend objects that the getters and the report methods later rely
     * on.
     */
    public abstract void init(Context context, LauncherConfig config, LauncherExtend extend,boolean isFloat);

    public abstract boolean checkVersionChanged(Context context, boolean force);

    public abstract void loadExternalScripts();
}
