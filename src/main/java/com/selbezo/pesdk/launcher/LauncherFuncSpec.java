package com.selbezo.pesdk.launcher;

/**
 * Launcher functions of a special build; the plug-in only checks whether it has one.
 */
public interface LauncherFuncSpec {
}
