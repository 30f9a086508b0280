package com.selbezo.pesdk.launcher;

/**
 * The launcher's version, as handed to the manager.
 */
public class LauncherVersion {
}
