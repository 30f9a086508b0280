package com.dallevex.mcfloat.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.dallevex.mcfloat.R;
import com.selbezo.pesdk.launcher.HostActivity;
import com.selbezo.pesdk.mcfloat.func.DtContextHelper;
import com.selbezo.pesdk.mcfloat.func.DtLocalStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/** The floating logo (JOBS.md A2) and the main window with its menu (A3), from the plug-in's start. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
    private static final int LOGO = 125, MAIN = 123;
    private HostActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        activity.game.loadWorld("world1");
    }

    private View window(int tag) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shownWindow(tag);
    }

    private View shownWindow(int tag) {
        View found = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (Integer.valueOf(tag).equals(view.getTag())) {
                found = view;
            }
        }
        return found;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private View tapLogo() {
        View logo = window(LOGO);
        touch(logo, MotionEvent.ACTION_DOWN, 10, 10);
        touch(logo, MotionEvent.ACTION_UP, 12, 12);
        return window(MAIN);
    }

    @Test
    public void logoTapShowsTipUntilInsideWorldThenOpensMainWindow() {
        DtContextHelper.enterMapFlag = 1;
        assertNull(tapLogo());
        assertEquals(activity.getString(R.string.open_floating_window_tip), ShadowToast.getTextOfLatestToast());

        DtContextHelper.enterMapFlag = 2;
        assertNotNull(tapLogo());
        assertNull(window(LOGO));
    }

    @Test
    public void logoSlidesInOnFirstStartAndKeepsDraggedPlaceForNextStart() {
        while (shownWindow(LOGO) == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        View logo = shownWindow(LOGO);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) logo.getLayoutParams();
        Point screen = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screen);
        assertEquals((screen.x - params.width) / 2, params.x);
        assertEquals((screen.y - params.height) / 2, params.y);
        window(LOGO);
        assertEquals(screen.x - params.width, params.x);
        assertEquals(70, params.y);

        touch(logo, MotionEvent.ACTION_DOWN, 200, 200);
        touch(logo, MotionEvent.ACTION_MOVE, 100, 300);
        touch(logo, MotionEvent.ACTION_UP, 100, 300);
        int x = screen.x - params.width - 100;
        assertEquals(x, DtLocalStore.getKeyIntVar("floatlogo_x", -1));
        assertEquals(170, DtLocalStore.getKeyIntVar("floatlogo_y", -1));

        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        activity.game.loadWorld("world1");
        shadowOf(Looper.getMainLooper()).idle();
        WindowManager.LayoutParams next = (WindowManager.LayoutParams) window(LOGO).getLayoutParams();
        assertEquals(x, next.x);
        assertEquals(170, next.y);
    }

    @Test
    public void menuSwitchesPanelsAndBackOrOutsideTouchClosesWindow() {
        DtContextHelper.enterMapFlag = 2;
        View main = tapLogo();
        int[] panels = {R.id.right_normal, R.id.right_player, R.id.right_goods, R.id.right_bio, R.id.right_portion,
                R.id.right_enchant, R.id.right_building, R.id.right_go};
        int[][] menu = {{R.id.rb_normal, R.id.right_normal}, {R.id.rb_thing, R.id.right_goods},
                {R.id.rb_biological, R.id.right_bio}, {R.id.rb_portion, R.id.right_portion},
                {R.id.rb_enchant, R.id.right_enchant}, {R.id.rb_building, R.id.right_building},
                {R.id.rb_go, R.id.right_go}, {R.id.rb_command, 0}, {R.id.rb_player, R.id.right_player}};
        for (int[] item : menu) {
            main.findViewById(item[0]).performClick();
            for (int panel : panels) {
                assertEquals(panel == item[1] ? View.VISIBLE : View.GONE, main.findViewById(panel).getVisibility());
            }
        }

        main.requestFocus();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(window(MAIN));
        assertNotNull(window(LOGO));

        main = tapLogo();
        touch(main, MotionEvent.ACTION_DOWN, 1, 1);
        assertNull(window(MAIN));
        assertNotNull(window(LOGO));
    }

    @Test
    public void itemTabTapSwitchesPageAndItsButtons() {
        DtContextHelper.enterMapFlag = 2;
        View main = tapLogo();
        main.findViewById(R.id.rb_thing).performClick();
        ViewPager pager = (ViewPager) main.findViewById(R.id.right_goods).findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.right_goods).findViewById(R.id.tabs)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(activity.getString(R.string.remove), ((Button) main.findViewById(R.id.goods_collect_btn)).getText());
        pager.setCurrentItem(3);
        assertEquals(activity.getString(R.string.collect), ((Button) main.findViewById(R.id.goods_collect_btn)).getText());
    }
}
