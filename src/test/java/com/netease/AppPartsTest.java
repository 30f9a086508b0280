/*
 * Checks app-level parts under Robolectric: three share callback activities are exported in the
 * manifest and finish as soon as they start; one C2D_MESSAGE permission string appears in two
 * generated Manifest classes, is declared with signature protection and is also requested; and the
 * scroll-view React package offers a single view manager that builds a ReactScrollView and applies
 * its props.
 */
package com.netease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.views.scroll.ReactScrollView;
import com.netease.mc.mi.wbapi.WBShareActivity;
import com.netease.mc.mi.wxapi.WXEntryActivity;
import com.netease.mc.mi.yxapi.YXEntryActivity;
import com.netease.mcscrollview.ReactMCScrollViewManager;
import com.netease.mcscrollview.ReactMCScrollViewPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AppPartsTest {

    @Test
    public void shareCallbackActivitiesStartAndFinish() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Set<String> exported = new HashSet<>();
        // GET_ACTIVITIES fills the activities array from the merged manifest; without it the array
        // is null.
        for (ActivityInfo info : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (info.exported) {
                exported.add(info.name);
            }
        }
        List<Class<? extends Activity>> callbacks =
                Arrays.asList(WBShareActivity.class, WXEntryActivity.class, YXEntryActivity.class);
        for (Class<? extends Activity> callback : callbacks) {
            // Another app can start an activity only if it is exported; the message names the
            // failing class.
            assertTrue(callback.getName(), exported.contains(callback.getName()));
            Intent intent = new Intent(app, callback);
            // setup() runs create, start and resume, so finish must have been called by then.
            Activity activity = Robolectric.buildActivity(callback, intent).setup().get();
            assertTrue(callback.getSimpleName(), activity.isFinishing());
        }
    }

    @Test
    public void manifestPermissionConstantsNameThePermissionTheAppDeclaresAndUses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String permission = com.netease.mc.mi.Manifest.permission.C2D_MESSAGE;
        // Two generated Manifest classes in different packages must name the same permission
        // string.
        assertEquals(permission, com.netease.minecraftpe.Manifest.permission.C2D_MESSAGE);
        // Signature protection grants the permission only to apps signed with the same
        // certificate.
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE,
                app.getPackageManager().getPermissionInfo(permission, 0).getProtection());
        // GET_PERMISSIONS fills requestedPermissions from the uses-permission entries.
        assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains(permission));
    }

    @Test
    public void scrollViewPackageGivesOneManagerThatMakesItsViewWithProps() {
        ReactApplicationContext reactContext =
                new ReactApplicationContext(RuntimeEnvironment.getApplication());
        ReactMCScrollViewPackage reactPackage = new ReactMCScrollViewPackage();
        // The package adds no native modules, only view managers.
        assertTrue(reactPackage.createNativeModules(reactContext).isEmpty());
        List<ViewManager> managers = reactPackage.createViewManagers(reactContext);
        assertEquals(1, managers.size());
        ViewManager manager = managers.get(0);
        assertTrue(manager instanceof ReactMCScrollViewManager);
        // React Native finds a view manager by this name when JavaScript renders the component.
        assertEquals("MCScrollView", manager.getName());
        // Both arguments are the same React context here.
        ThemedReactContext themedContext = new ThemedReactContext(reactContext, reactContext);
        // React Native creates each view through its manager with the view's props.
        ReactScrollView view = (ReactScrollView) manager.createView(1, themedContext,
                new ReactStylesDiffMap(JavaOnlyMap.of("scrollEnabled", false, "overflow", "hidden")), null, null);
        assertFalse(view.getScrollEnabled());
        assertEquals("hidden", view.getOverflow());
        // A null value resets the prop to its default, so scrolling is enabled again.
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of("scrollEnabled", null)));
        assertTrue(view.getScrollEnabled());
    }
}
