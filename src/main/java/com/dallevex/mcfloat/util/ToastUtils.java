/*
 * Shows toasts in two ways. show and showOnMainThread post to the main looper and reuse one shared
 * toast, centered on screen. showImmediately runs on the calling thread and reuses a separate
 * toast with default placement. Reusing one instance means a new message replaces the text already
 * showing rather than queuing behind it. Each path keeps the context of its first call inside its
 * cached toast.
 */
package com.dallevex.mcfloat.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * <p>Toast 工具类
 */
public class ToastUtils {

    /**
     * Used only by the showImmediately methods, so the two paths never share an instance.
     */
    private static Toast toast;

	/**
	 * Bound to the main looper, so posted runnables run on the UI thread whichever thread calls.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	private static Toast postedToast = null;

    /**
     * Guards the check-then-create of postedToast and its updates.
     */
    private static Object toastLock = new Object();

    /**
     * 弹toast
     * @param context
     * @param text The text to show.
     */
    public static void show(Context context, String text) {
    	showOnMainThread(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * 弹toast
     * @param context
     * @param resId The resource id of the string resource to use. Can be
     *              formatted text.
     */
    public static void show(Context context, int resId) {
        showOnMainThread(context, resId, Toast.LENGTH_SHORT);
    }

	/**
	 * 在主线程上弹toast
	 * @param text
	 * @param duration
	 */
    public static void showOnMainThread(final Context context, final String text, final int duration) {
    	// Null, empty or whitespace-only text returns without posting anything.
    	if(StringUtils.isEmpty(text)) {
    	    return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (toastLock) {
                    if (postedToast != null) {
                        postedToast.setText(text);
                        postedToast.setDuration(duration);
                    } else {
                        // Built with the first caller's context; later calls change only text and
                        // duration, so their context is not used.
                        postedToast = Toast.makeText(context, text, duration);
                    }
                    // Gravity is set again on every show, so each toast appears centered.
                    postedToast.setGravity(Gravity.CENTER, 0, 0);
                    postedToast.show();
                }
            }
        });
    }

	/**
	 * 在主线程上弹toast
	 * @param resId The resource id of the string resource to use. Can be
     *                                 formatted text.
	 * @param duration
	 */
	public static void showOnMainThread(final Context context, final int resId, final int duration) {
		// Unlike the text variant, no check is made before posting; the resource id is passed
		// straight to the toast.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
                synchronized (toastLock) {
                    if (postedToast != null) {
                        postedToast.setText(resId);
                        postedToast.setDuration(duration);
                    } else {
                        postedToast = Toast.makeText(context, resId, duration);
                    }
                    postedToast.setGravity(Gravity.CENTER, 0, 0);
                    postedToast.show();
                }
			}
		});
	}


    /**
     * 立即弹toast
     * @param context
     * @param text
     */
    public static void showImmediately(Context context, String text) {
        // A null context shows nothing; otherwise the toast is built or updated on the calling
        // thread, and any exception is only printed.
        if (context != null) {
            try {
                if (toast == null) {
                    toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                } else {
                    toast.setText(text);
                    toast.setDuration(Toast.LENGTH_SHORT);
                }
                toast.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Same as the two-argument form, except that the caller chooses the duration.
     */
    public static void showImmediately(Context context, String text, int duration) {
        if (context != null) {
            try {
                if (toast == null) {
                    toast = Toast.makeText(context, text, duration);
                } else {
                    toast.setText(text);
                    toast.setDuration(duration);
                }
                toast.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 立即弹toast
     * @param context
     * @param resId The resource id of the string resource to use. Can be
     *              formatted text.
     */
    public static void showImmediately(Context context, int resId) {
        if (context != null) {
            try {
                if (toast == null) {
                    toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
                } else {
                    // The shared toast takes a resource id here, so its text is replaced by that
                    // resource's string.
                    toast.setText(resId);
                    toast.setDuration(Toast.LENGTH_SHORT);
                }
                toast.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
