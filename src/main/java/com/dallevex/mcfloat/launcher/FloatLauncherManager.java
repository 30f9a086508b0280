/*
 * Launcher manager for the floating window. init stores the config and the extension and prepares
 * display and local storage; in floating mode only, it also loads item data, and then it marks the
 * plug-in as loaded. checkVersionChanged compares the package's version code with one kept in
 * DtLocalStore. The script getters filter the launcher's enabled script names by file suffix.
 */
package com.dallevex.mcfloat.launcher;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dallevex.mcfloat.floatwindow.DisplayUtil;
import com.dallevex.mcfloat.util.ToolUtils;
import com.selbezo.pesdk.launcher.LauncherConfig;
import com.selbezo.pesdk.launcher.LauncherExtend;
import com.selbezo.pesdk.launcher.LauncherManager;
import com.selbezo.pesdk.mcfloat.func.DtLocalStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The floating window's manager. The launcher stores it with LauncherManager.createInstance, sets
 * its runtime and functions, then calls init.
 */
public class FloatLauncherManager extends LauncherManager {
    private static final String VERSION_KEY = "plugin_version_code";

    /**
     * Casts the shared instance, so it throws ClassCastException if the stored manager is of
     * another LauncherManager type.
     */
    public static FloatLauncherManager getInstance() {
        return (FloatLauncherManager) LauncherManager.getInstance();
    }

    @Override
    public void init(Context context, LauncherConfig config, LauncherExtend extend, boolean isFloat) {
        this.launcherConfig = config;
        this.launcherExtend = extend;
        DisplayUtil.setAppContext(context.getApplicationContext());
        DtLocalStore.init(context);
        if (isFloat) {
            ToolUtils.loadMaterialData(context);
        }
        // Set last, after every setup step above has returned.
        this.pluginLoaded = true;
    }

    /**
     * True when the plug-in's version code differs from the one stored at the last check, or when
     * forced; the current one is stored either way.
     */
    @Override
    public boolean checkVersionChanged(Context context, boolean force) {
        int versionCode;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package counts as version 0, which still differs from the -1 default on a
            // first run.
            versionCode = 0;
        }
        // The default of -1 makes a first run report a change. For example, if 5 is stored and the
        // current code is 6, the result is true and 6 is stored, so the next call returns false.
        boolean changed = force || DtLocalStore.getKeyIntVar(VERSION_KEY, -1) != versionCode;
        DtLocalStore.setKeyIntVar(VERSION_KEY, versionCode);
        return changed;
    }

    @Override
    public void loadExternalScripts() {
        if (this.launcherExtend != null) {
            this.launcherExtend.loadExternalScripts();
        }
    }

    public List<String> getJsOpened() {
        return getScriptsOpened(".js");
    }

    public List<String> getModpkgsOpened() {
        return getScriptsOpened(".modpkg");
    }

    /**
     * endsWith is case-sensitive, so "a.JS" is left out. The result is a new list in the
     * launcher's order, and it is empty when no name matches.
     */
    private List<String> getScriptsOpened(String suffix) {
        List<String> opened = new ArrayList<String>();
        for (String script : this.launcherFunc.getEnabledScripts()) {
            if (script.endsWith(suffix)) {
                opened.add(script);
            }
        }
        return opened;
    }
}
