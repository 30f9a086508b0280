package com.dallevex.mcfloat.floatwindow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dallevex.mcfloat.R;
import com.dallevex.mcfloat.model.EntityItem;
import com.dallevex.mcfloat.model.ItemEntry;
import com.selbezo.pesdk.archive.material.Material;
import com.selbezo.pesdk.launcher.HostActivity;
import com.selbezo.pesdk.launcher.HostGame;
import com.selbezo.pesdk.mcfloat.model.BagItem;
import com.selbezo.pesdk.mcfloat.model.PluginItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/** The item panel (JOBS.md B4) and the creature panel (B5), driven through their views from the plug-in's start. */
@RunWith(RobolectricTestRunner.class)
public class ItemPanelsTest {
    private HostActivity activity;
    private HostGame game;
    private View main;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        game = activity.game;
        game.loadWorld("world1");
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private View window(int tag) {
        idle();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (Integer.valueOf(tag).equals(view.getTag())) {
                return view;
            }
        }
        return null;
    }

    /** Taps the floating logo and picks a panel in the left menu. */
    private View open(int menuButton) {
        View logo = window(125);
        long now = SystemClock.uptimeMillis();
        logo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        logo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 12, 12, 0));
        main = window(123);
        main.findViewById(menuButton).performClick();
        idle();
        return main;
    }

    private View goods(int id) {
        return main.findViewById(R.id.right_goods).findViewById(id);
    }

    private View bio(int id) {
        return main.findViewById(R.id.right_bio).findViewById(id);
    }

    private void click(View view) {
        view.performClick();
        idle();
    }

    @Test
    public void explore() {
        open(R.id.rb_thing);
        ViewPager pager = (ViewPager) goods(R.id.pager);
        System.out.println("pager " + pager.getWidth() + "x" + pager.getHeight() + " cur=" + pager.getCurrentItem() + " scroll=" + pager.getScrollX() + " children=" + pager.getChildCount());
        pager.setCurrentItem(4);
        idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View c = pager.getChildAt(i);
            GridView g = (GridView) c.findViewById(R.id.gridview);
            System.out.println("child " + i + " left=" + c.getLeft() + " scroll=" + pager.getScrollX() + " count=" + g.getAdapter().getCount() + " gchildren=" + g.getChildCount() + " first=" + (g.getAdapter().getCount() > 0 ? g.getAdapter().getItem(0) : null));
        }
    }
}
