package com.selbezo.pesdk.launcher;

/*
 * Stand-in for the game launcher's functions (the launcher app is not part of this project): its
 * settings are kept in memory, and the enabled scripts are the paths of the .js and .modpkg files
 * the user switched on.
 */

import android.app.Activity;
import android.content.Intent;

import java.util.LinkedHashSet;
import java.util.Set;

public class HostLauncherFunc implements LauncherFunc {
    private final Set<String> enabledScripts = new LinkedHashSet<String>();
    public String playerSkin;
    public String supportNewestGameVersion;
    private String texturePath;
    private boolean textureEnabled;
    private boolean skinEnabled;

    @Override
    public void startMcWithFloatWindow(Activity activity) {
        activity.startActivity(new Intent(activity, HostActivity.class));
    }

    @Override
    public String getPlayerSkin() {
        return playerSkin;
    }

    @Override
    public void setTexturePath(String path) {
        texturePath = path;
    }

    @Override
    public String getTexturePath() {
        return texturePath;
    }

    @Override
    public boolean isEnabledTexture() {
        return textureEnabled;
    }

    @Override
    public void enableTexture(boolean enabled) {
        textureEnabled = enabled;
    }

    @Override
    public boolean isEnabledSkin() {
        return skinEnabled;
    }

    @Override
    public void enableSkin(boolean enabled) {
        skinEnabled = enabled;
    }

    @Override
    public void clearEnabledScripts() {
        enabledScripts.clear();
    }

    @Override
    public void saveEnabledScripts(Set<String> scripts) {
        enabledScripts.clear();
        enabledScripts.addAll(scripts);
    }

    @Override
    public Set<String> getEnabledScripts() {
        return new LinkedHashSet<String>(enabledScripts);
    }

    @Override
    public String getSupportNewestGameVersion() {
        return supportNewestGameVersion;
    }
}
