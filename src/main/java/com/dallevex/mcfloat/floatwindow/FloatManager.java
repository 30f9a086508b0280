/*
 * Manages two floating windows over a game activity, a small logo button and a main panel, and
 * passes launcher runtime events on to the main panel. Both windows share one click listener. It
 * does nothing until the enter-map flag is 2, then posts messages to a UI handler whose arg1 picks
 * the layout: 16 hides both windows, 17 shows only the panel, 18 shows only the logo. The
 * constructor builds both windows and registers this manager as the runtime's event listener.
 * initFloatWindows must run before the windows are used, and on success it leaves them hidden.
 * Loading a network map switches a set of runtime features off and hides both windows.
 */
package com.dallevex.mcfloat.floatwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.dallevex.mcfloat.R;
import com.dallevex.mcfloat.launcher.FloatLauncherManager;
import com.selbezo.pesdk.launcher.LauncherEventListener;
import com.selbezo.pesdk.launcher.LauncherRuntime;
import com.selbezo.pesdk.mcfloat.func.DtContextHelper;

public class FloatManager implements LauncherEventListener {
    private FloatLogo floatLogo = null;              //悬浮球窗口
    private FloatMainView mainView = null;             //主窗口
    private Activity activity = null;             //上下文
    private boolean initialized = false;
    private LauncherRuntime launcherRuntime = null;

    /**
     * Every click first checks the enter-map flag and only shows a tip unless it equals 2. The
     * view tag then picks the action: tag 125 opens the main panel (17), tags 123 and 124 return
     * to the logo (18), and any other tag, including a missing one read as 0, does nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (DtContextHelper.getEnterMapFlag() != 2){
                Toast.makeText(activity, R.string.open_floating_window_tip,Toast.LENGTH_SHORT).show();
                return;
            }
            // The tag must be an Integer or null; a tag of any other type throws
            // ClassCastException here.
            Integer wid = (Integer)v.getTag();
            int id = wid != null?wid:0;
            if(id == 125) {
                uiHandler.sendMessage(uiHandler.obtainMessage(256, 17, 17));
            } else if (id == 123){
                uiHandler.sendMessage(uiHandler.obtainMessage(256, 18, 18));
            } else if (id == 124){
                uiHandler.sendMessage(uiHandler.obtainMessage(256, 18, 18));
            }
        }
    };

    public FloatManager(Activity activity) {
        this.activity = activity;
        floatLogo = new FloatLogo(activity, clickListener);
        mainView = new FloatMainView(activity, clickListener);
        // Runs after both windows exist, since runtime events are forwarded to mainView.
        initRuntime();
    }
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * setEventListener puts this manager in place as the listener, so the runtime's load, free,
     * screenshot and lifecycle events arrive at the methods below.
     */
    public void initRuntime(){
        launcherRuntime = FloatLauncherManager.getInstance().getLauncherRuntime();
        launcherRuntime.setEventListener(this);
    }

    /**
     * Detaches both windows by direct calls, so it does not wait for the handler the way
     * restoreAll and hideFloatWindows do.
     */
    public void hideAll() {
        floatLogo.detachView();
        mainView.detach();
    }
    /**
     * Posts action 18, which shows the logo and hides the panel once the handler processes the
     * message.
     */
    public void restoreAll() {
        uiHandler.sendMessage(uiHandler.obtainMessage(256, 18, 18));
    }

    public void hideFloatWindows(){
        uiHandler.sendMessage(uiHandler.obtainMessage(256, 16, 16));
    }

    /**
     * Releases the logo window, then initializes the main panel. If either throws, initialized
     * stays false and the windows are not hidden. On success both windows are hidden through the
     * handler.
     */
    public void initFloatWindows() {
        try {
            floatLogo.release();
            mainView.initialize();
            initialized = true;
        } catch (Exception e) {
            Log.e("FloatManager", "fail to init FloatManager! error=" + e.getMessage());
            e.printStackTrace();
            initialized = false;
        }

        if (initialized) {
            hideFloatWindows();
        }
    }

    private boolean handlingMessage = false;
   @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        // The action codes are 16 for both hidden, 17 for the panel shown and the logo hidden, and
        // 18 for the logo shown and the panel hidden; any other value changes nothing.
        private void handleAction(int action) {
            if (action == 16) {
                floatLogo.hide();
                mainView.hide();
            } else if (action == 17) {
                floatLogo.hide();
                mainView.show();
            } else if (action == 18) {
                floatLogo.show();
                mainView.hide();
            }
        }

        // messages arriving while another one is being handled are dropped
        @Override
        public void handleMessage(Message msg) {
            if (!handlingMessage) {
                handlingMessage = true;
                // The finally block clears the flag even when show or hide throws, so later
                // messages are not all dropped.
                try {
                    handleAction(msg.arg1);
                } finally {
                    handlingMessage = false;
                }
            }
        }
    };
    @Override
    public void onCloseGame() {
    }

    @Override
    public void onFreeMap(String mapName) {
        // Hides both windows before the main panel handles the freed map.
        hideFloatWindows();
        mainView.onFreeMap(mapName);
    }

    @Override
    public void onLoadMap(String mapName) {
        // Only local worlds bring the logo back and tell the main panel about the load. For remote
        // worlds the windows stay as they are and mainView gets no onLoadMap.
        if (!launcherRuntime.isRemoteWorld()) {
            restoreAll();
            mainView.onLoadMap(mapName);
        }
    }

    @Override
    public void onLoadNetMap() {
        // When a network map loads, every listed runtime feature is switched off and all potions
        // are cleared before the windows are hidden.
        launcherRuntime.enableMiniMap(false);
        launcherRuntime.enableCanFly(false);
        launcherRuntime.setNoclip(false);
        launcherRuntime.enablePlayerInvincible(false);
        launcherRuntime.enableSprintRunInternal(false);
        launcherRuntime.enableSprintRunDoubleClick(false);
        launcherRuntime.enableDeathNoDrop(false);

        launcherRuntime.enableShowBlood(false);
        launcherRuntime.setBlockUpdateForbidden(false);
        launcherRuntime.setExplodeForbidden(false);
        launcherRuntime.clearAllAttackNegativePotions();
        launcherRuntime.clearAllAttackPotions();
        hideFloatWindows();
    }

    @Override
    public void onStartGame() {
        mainView.onStartGame();
    }

    @Override
    public void onNetConnect() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("FloatManager", "onActivityResult");
        mainView.onActivityResult(requestCode,resultCode,data);

    }

    @Override
    public void onScreenShotSucceed(Bitmap bitmap, String filePath) {
        mainView.onScreenShotSucceed(bitmap,filePath);
    }
    @Override
    public void onStop() {
        mainView.onStop();
    }

    @Override
    public void onDestory() {

    }

    public static void hideSystemUi(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            Window window = null;
            if(window != null){
                View view = window.getDecorView();
                if(view != null){
                    view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            }
        }
    }
}
