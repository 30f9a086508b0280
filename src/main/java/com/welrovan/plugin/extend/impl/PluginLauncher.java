/*
 * Connects the launcher's lifecycle hooks to a floating-window manager and to utility loaders for
 * external scripts and mod packages. The manager is only created in beforeCreateActivity, so
 * isInit, afterCreateActivity, afterDestroyActivity and beforeFinishActivity each check for null
 * and do nothing, or report false, until that hook has run. showMsgInGame shows the message as a
 * long custom-view toast, and several of the other hooks are left empty.
 */
package com.welrovan.plugin.extend.impl;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dallevex.mcfloat.R;
import com.dallevex.mcfloat.floatwindow.FloatManager;
import com.dallevex.mcfloat.util.ToolUtils;
import com.selbezo.pesdk.launcher.LauncherExtend;

import java.util.Map;

public class PluginLauncher implements LauncherExtend {
	/**
	 * Stays null until beforeCreateActivity and is replaced on each later call to it;
	 * beforeFinishActivity releases it but keeps the reference, so isInit then asks the released
	 * manager.
	 */
	private FloatManager pluginManager;
    
	@Override
	public void loadExternalScripts() {
		ToolUtils.loadExternalJs();
	}

	@Override
	public void loadExternalModPkgs() {
		ToolUtils.loadExternalModPkgs();
	}
	
	@Override
	public void loadExternalDwPkgs() {
    }

	@Override
	public void showMsgInGame(Activity activity, String msg) {
    	View v = LayoutInflater.from(activity).inflate(R.layout.mcpe_load_plugin_view, null);
    	TextView textView = (TextView) v.findViewById(R.id.print_info);
    	textView.setText(msg);
    	
    	// The toast is built with a custom view instead of makeText, so setView must be given
    	// before show or showing it fails.
    	Toast toast = new Toast(activity);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // only shown in landscape
        if(width >= height){
        	// The y offset is measured in pixels below the screen centre: on a 1920x1080 landscape
        	// screen it is (int)(1920 * 0.32) = 614.
        	toast.setGravity(Gravity.CENTER, 0, (int) (width * 0.32));
        	toast.setDuration(Toast.LENGTH_LONG);
        	toast.setView(v);  
        	toast.show();
        }
	}
	
	@Override
    public void reportEvent(Context ctx, String eventId, String launchSource) {
    }

    @Override
    public void reportCustomEvent(Context ctx, String eventId, Map<String, String> map) {
    }
    
   

	@Override
	public void beforeCreateActivity(Activity activity) {
		pluginManager = new FloatManager(activity);
	}

	@Override
	public boolean isInit() {
		if(null != pluginManager) {
			return pluginManager.isInitialized();
		} else {
			return false;
		}
	}
	
	@Override
	public void afterCreateActivity(final Activity activity) {
		if(null != pluginManager) {
			try {
				// Any error while setting up the windows is printed and dropped, so activity
				// creation goes on without the windows.
				pluginManager.initFloatWindows(); //初始化各个窗口
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void afterDestroyActivity(Activity activity) {
		try {
			if(null != pluginManager) {
				pluginManager.hideAll(); //隐藏所有窗口
			} 
		} catch(Exception e) {
	    	// If hiding the windows fails, the whole app process is ended by its own pid instead
	    	// of the error being logged.
	    	android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	
	@Override
	public void beforeFinishActivity(Activity activity) {
		if(null != pluginManager) {
			// Windows are hidden before the manager is torn down.
			pluginManager.hideFloatWindows();
			pluginManager.onDestory();
		}
	}

	@Override
	public void onActivityResumeEvent(Activity activity) {
	}
	
	@Override
	public void onnActivityPauseEvent(Activity activity) {
	}

	@Override
	public int getScreenShotWatermarkResId() {
		return R.drawable.watermark;
	}
}
