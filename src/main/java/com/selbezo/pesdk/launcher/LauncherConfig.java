package com.selbezo.pesdk.launcher;

/**
 * Settings the launcher hands to the plug-in's manager.
 */
public class LauncherConfig {
    public int region;
}
