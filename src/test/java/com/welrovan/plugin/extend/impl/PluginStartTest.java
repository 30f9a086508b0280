/*
 * Starts the host activity before each test and checks what the plugin does on game events: the
 * floating logo (the window view tagged 125) shows only while a world loaded through loadWorld is
 * active; loading, freeing and entering a net world set or clear game flags; enabled scripts and
 * mod packages are opened in order with progress messages; and the in-game message becomes a toast
 * only in landscape.
 */
package com.welrovan.plugin.extend.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.dallevex.mcfloat.launcher.FloatLauncherManager;
import com.selbezo.pesdk.launcher.HostActivity;
import com.selbezo.pesdk.launcher.HostGame;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginStartTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HostActivity activity;
    private HostGame game;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        game = activity.game;
    }

    private boolean logoShown() {
        // Runs posted work first so windows added or removed by it are counted.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
        for (View view : views) {
            if (Integer.valueOf(125).equals(view.getTag())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startShowsTheLogoOnceAWorldIsLoaded() {
        assertTrue(activity.plugin.isInit());
        // Starting the plugin alone shows no logo; a world must be loaded.
        assertFalse(logoShown());
        game.loadWorld("world1");
        assertTrue(logoShown());
    }

    @Test
    public void gameEventsReachThePlugin() {
        game.miniMap = true;
        game.deathNoDrop = false;
        game.loadWorld("world1");
        // Loading a world turns the mini map off and turns death-no-drop, blood display and potion
        // attack on.
        assertFalse(game.miniMap);
        assertTrue(game.deathNoDrop && game.showBlood && game.potionAttack);

        game.canFly = true;
        game.freeWorld();
        // Freeing the world clears flight and removes the logo.
        assertFalse(game.canFly);
        assertFalse(logoShown());

        game.enableCanFly(true);
        game.setNoclip(true);
        game.enablePlayerInvincible(true);
        game.setExplodeForbidden(true);
        game.addAttackPotion(1, 1, 0);
        game.loadNetWorld();
        // Entering a net world clears each cheat flag and the attack potions, and shows no logo.
        assertFalse(game.canFly || game.noclip || game.invincible || game.explodeForbidden || game.miniMap);
        assertTrue(game.attackPotions.isEmpty());
        assertFalse(logoShown());

        game.loadWorld("world1");
        assertTrue(logoShown());
        // Finishing the activity removes the logo, as does afterDestroyActivity below.
        activity.finish();
        assertFalse(logoShown());

        game.loadWorld("world1");
        assertTrue(logoShown());
        activity.plugin.afterDestroyActivity(activity);
        assertFalse(logoShown());
    }

    @Test
    public void opensScriptsAndModPkgsThroughTheRuntime() throws Exception {
        File js = folder.newFile("a.js");
        File pkg = folder.newFile("b.modpkg");
        // c.modpkg is never created, so loading it fails.
        File broken = new File(folder.getRoot(), "c.modpkg");
        // LinkedHashSet keeps the insertion order, which fixes the order of the messages below.
        FloatLauncherManager.getInstance().getLauncherFunc().saveEnabledScripts(new LinkedHashSet<String>(
                Arrays.asList(js.getPath(), pkg.getPath(), broken.getPath())));

        game.loadWorld("world1");
        assertEquals(Arrays.asList(js), game.scripts);
        // The missing c.modpkg is not added to modPkgs.
        assertEquals(Arrays.asList(pkg), game.modPkgs);
        // JS and Modpkg files are numbered separately; the "all loaded" message follows the JS
        // files, and the failed package gets its loading message and then a failure message.
        assertEquals(Arrays.asList("我的世界盒子提醒您~~, 正在努力加载第1个JS：a.js", "我的世界盒子提醒您：Mod已全部加载完成！",
                "我的世界盒子提醒您~~, 正在努力加载第1个Modpkg: b.modpkg",
                "我的世界盒子提醒您~~, 正在努力加载第2个Modpkg: c.modpkg",
                "我的世界盒子提醒您：加载ModPkg:c.modpkg 失败！"), game.messages);
    }

    @Test
    public void showsTheGameMessageInPortraitNever() {
        activity.plugin.showMsgInGame(activity, "loaded");
        // In the default portrait orientation no toast is shown.
        assertNull(ShadowToast.getLatestToast());
        // The watermark id must resolve to a drawable.
        assertNotNull(activity.getResources().getDrawable(activity.plugin.getScreenShotWatermarkResId()));
    }

    @Test
    @Config(qualifiers = "land")
    public void showsTheGameMessageInLandscape() {
        activity.plugin.showMsgInGame(activity, "loaded");
        // In landscape the same call shows a toast.
        assertNotNull(ShadowToast.getLatestToast());
    }
}
