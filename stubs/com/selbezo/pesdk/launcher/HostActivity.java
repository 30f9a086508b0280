package com.selbezo.pesdk.launcher;

/*
 * Stand-in for the launcher's game activity (the launcher is not part of this project): it does
 * only the host's part of starting the plug-in, over the HostGame stand-in of the game.
 */

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dallevex.mcfloat.launcher.FloatLauncherManager;
import com.welrovan.plugin.extend.impl.PluginLauncher;

public class HostActivity extends Activity {
    public HostGame game;
    public PluginLauncher plugin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        game = new HostGame(this);
        LauncherManager manager = LauncherManager.createInstance(new FloatLauncherManager());
        manager.launcherRuntime = game;
        manager.launcherFunc = new HostLauncherFunc();
        plugin = new PluginLauncher();
        manager.init(this, new LauncherConfig(), plugin, true);
        plugin.beforeCreateActivity(this);
        plugin.afterCreateActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LauncherEventDispatcher.getInstance().activityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        plugin.beforeFinishActivity(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        plugin.afterDestroyActivity(this);
        super.onDestroy();
    }
}
