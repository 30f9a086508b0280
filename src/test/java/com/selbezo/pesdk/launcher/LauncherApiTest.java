/*
 * Checks the launcher singleton and the package-manager wrapper. The first manager passed to
 * LauncherManager.createInstance stays the instance; once initialised with an extend, the manager
 * forwards report and script calls to it, which a recording proxy captures in order.
 * RedirectPackageManager answers from the package manager it wraps but replaces the activity's
 * native library folder.
 */
package com.selbezo.pesdk.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.dallevex.mcfloat.launcher.FloatLauncherManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherApiTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each call on the proxy is stored as its method name followed by its arguments.
     */
    private final List<String> calls = new ArrayList<String>();

    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                // A call without arguments gets a null args array, recorded as "[]"; otherwise
                // List.toString gives "name[a, b]".
                calls.add(method.getName() + (args == null ? "[]" : Arrays.asList(args).toString()));
                return null;
            }
        });
    }

    @Test
    public void firstManagerWinsAndReportsThroughTheExtend() {
        // Clears the static instance so earlier tests cannot decide which manager wins.
        LauncherManager.instance = null;
        FloatLauncherManager first = new FloatLauncherManager();
        // Reporting before init must not fail, and nothing is recorded since no extend is set yet.
        first.reportEvent(context, "start", "none");
        assertSame(first, LauncherManager.createInstance(first));
        // A second manager does not replace the first.
        assertSame(first, LauncherManager.createInstance(new FloatLauncherManager()));
        assertSame(first, FloatLauncherManager.getInstance());

        first.init(context, new LauncherConfig(), recorder(LauncherExtend.class), false);
        first.setRegion(3);
        // The region is stored in the manager's config.
        assertEquals(3, first.getConfig().region);
        assertTrue(first.isPluginAvailable());
        first.reportEvent(context, "start", "launcher");
        first.reportCustomEvent(context, "play", Collections.singletonMap("map", "world1"));
        first.loadExternalScripts();
        // Only three calls, in order; the "none" event sent before init is missing.
        assertEquals(Arrays.asList("reportEvent[" + context + ", start, launcher]",
                "reportCustomEvent[" + context + ", play, {map=world1}]", "loadExternalScripts[]"), calls);
    }

    @Test
    public void redirectGivesTheWrappedActivityWithItsLibraryFolder() throws Exception {
        PackageManager main = context.getPackageManager();
        ComponentName game = new ComponentName(context.getPackageName(), "com.example.Game");
        ActivityInfo info = new ActivityInfo();
        info.name = game.getClassName();
        info.packageName = game.getPackageName();
        info.applicationInfo = context.getApplicationInfo();
        // Registers a fake activity with the shadow package manager so the wrapper has something
        // to look up.
        shadowOf(main).addOrUpdateActivity(info);

        PackageManager redirect = new RedirectPackageManager(main, "/data/plugin/lib");
        ActivityInfo got = redirect.getActivityInfo(game, 0);
        assertEquals(game.getClassName(), got.name);
        // The lookup returns the same activity, but with the library folder given to the wrapper.
        assertEquals("/data/plugin/lib", got.applicationInfo.nativeLibraryDir);
        // Calls that are not redirected pass straight through.
        assertEquals(main.getPackageInfo(context.getPackageName(), 0).packageName,
                redirect.getPackageInfo(context.getPackageName(), 0).packageName);
        try {
            redirect.getActivityInfo(new ComponentName(context.getPackageName(), "Missing"), 0);
            // An unknown component still throws NameNotFoundException through the wrapper.
            fail();
        } catch (PackageManager.NameNotFoundException expected) {
        }
    }
}
