/*
 * Prints what happens instead of asserting. It writes an empty script file, starts the host
 * activity, saves the script as enabled, loads a world, lists the windows, taps each view tagged
 * 125, lists them again and prints the messages the runtime collected. windows() idles the main
 * looper before reading the window manager's views, so windows added by posted work are included.
 */
package com.selbezo.pesdk.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dallevex.mcfloat.launcher.FloatLauncherManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Starts the plug-in the way the launcher does, loads a world, taps the floating
 * logo and prints what the host sees, with the messages of the enabled script that the world load ran.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class StartPlugin {
    @Test
    public void start() throws Exception {
        File script = File.createTempFile("hello", ".js");
        // The empty .js file is removed when the JVM exits.
        script.deleteOnExit();
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        System.out.println("plug-in started: " + activity.plugin.isInit());
        // The script is saved before the world loads, since the world load runs the enabled
        // scripts.
        FloatLauncherManager.getInstance().getLauncherFunc().saveEnabledScripts(Collections.singleton(script.getPath()));
        activity.game.loadWorld("world1");
        List<View> views = windows(activity);
        print("after loading world1", views);
        for (View view : views) {
            if (Integer.valueOf(125).equals(view.getTag())) {
                long now = SystemClock.uptimeMillis();
                // DOWN then UP at the same time and view-local point (10, 10) make a tap with no
                // movement.
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
            }
        }
        print("after tapping the floating logo", windows(activity));
        System.out.println("runtime messages: " + activity.game.messages);
    }

    private static List<View> windows(HostActivity activity) {
        // Runs posted work first so windows added by it are on the list.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private static void print(String when, List<View> views) {
        System.out.println("windows on screen " + when + ":");
        for (View view : views) {
            // Views without a tag print only their class name.
            System.out.println("  " + view.getClass().getName() + (view.getTag() != null ? " tag=" + view.getTag() : ""));
        }
    }
}
