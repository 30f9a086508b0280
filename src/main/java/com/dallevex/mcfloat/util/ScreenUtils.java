/*
 * Each getter asks the activity's default display for its real metrics, so sizes include
 * system-bar areas and are read afresh on every call.
 */
package com.dallevex.mcfloat.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸工具类：返回整个屏幕（含系统栏）的实际像素尺寸和密度.
 */
public class ScreenUtils {

    /**
     * A new DisplayMetrics is made on each call and nothing is cached, so a rotation between calls
     * changes the width and height returned.
     */
    private static DisplayMetrics getRealMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    public static int getScreenWidth(Activity activity) {
        return getRealMetrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return getRealMetrics(activity).heightPixels;
    }

    public static int getDensityDpi(Activity activity) {
        return getRealMetrics(activity).densityDpi;
    }
}
