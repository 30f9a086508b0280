/*
 * PackageManager wrapper that passes calls to the wrapped manager but rewrites activity lookups so
 * their application info reports the native library directory given at construction.
 */
package com.selbezo.pesdk.launcher;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

public class RedirectPackageManager extends WrappedPackageManager {
    protected String nativeLibraryDir;

    public RedirectPackageManager(PackageManager mainPackageManager, String nativeLibraryDir) {
        super(mainPackageManager);
        this.nativeLibraryDir = nativeLibraryDir;
    }

    @Override
    public ActivityInfo getActivityInfo(ComponentName component, int flags) throws PackageManager.NameNotFoundException {
        ActivityInfo activityInfo = wrapped.getActivityInfo(component, flags);
        // Modifies the returned info in place, so anything reading this activity's native library
        // path sees nativeLibraryDir instead of the wrapped manager's value.
        activityInfo.applicationInfo.nativeLibraryDir = nativeLibraryDir;
        return activityInfo;
    }
}
