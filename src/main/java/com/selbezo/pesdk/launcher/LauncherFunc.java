/*
 * Contract for launcher features that an implementation supplies: starting the game from an
 * activity, texture and skin switches, the texture path, the stored set of enabled scripts, and a
 * supported game version string.
 */
package com.selbezo.pesdk.launcher;

import android.app.Activity;

import java.util.Set;

public interface LauncherFunc {
    void startMcWithFloatWindow(Activity activity);

    String getPlayerSkin();

    void setTexturePath(String path);

    String getTexturePath();

    boolean isEnabledTexture();

    void enableTexture(boolean enabled);

    boolean isEnabledSkin();

    void enableSkin(boolean enabled);

    void clearEnabledScripts();

    void saveEnabledScripts(Set<String> scripts);

    Set<String> getEnabledScripts();

    String getSupportNewestGameVersion();
}
