/*
 * Keeps an application context statically so screen density can be read anywhere; getDensity needs
 * setAppContext called first.
 */
package com.dallevex.mcfloat.floatwindow;

import android.content.Context;

/**
 * 根据屏幕分辨率计算实际的值
 */
public class DisplayUtil {
    private static Context appContext = null;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static float getDensity() {
        return appContext.getResources().getDisplayMetrics().density;
    }
}
