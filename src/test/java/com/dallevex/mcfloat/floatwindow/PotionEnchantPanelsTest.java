package com.dallevex.mcfloat.floatwindow;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dallevex.mcfloat.R;
import com.selbezo.pesdk.launcher.HostActivity;
import com.selbezo.pesdk.launcher.HostGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PotionEnchantPanelsTest {
    private HostActivity activity;
    private HostGame game;
    private View main;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        game = activity.game;
        game.loadWorld("world1");
        idle(1000);
        View logo = window(125);
        long now = SystemClock.uptimeMillis();
        logo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        logo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 12, 12, 0));
        idle(1000);
        main = window(123);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private View window(int tag) {
        View found = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (Integer.valueOf(tag).equals(view.getTag())) {
                found = view;
            }
        }
        return found;
    }

    @Test
    public void explore() {
        main.findViewById(R.id.rb_portion).performClick();
        idle(500);
        View p = main.findViewById(R.id.right_portion);
        System.out.println("portion vis " + p.getVisibility() + " " + p.getWidth() + "x" + p.getHeight());
        ViewPager pager = (ViewPager) p.findViewById(R.id.pager);
        System.out.println("pager " + pager.getWidth() + "x" + pager.getHeight() + " children " + pager.getChildCount());
        for (int i = 0; i < pager.getChildCount(); i++) {
            View c = pager.getChildAt(i);
            ListView lv = (ListView) c.findViewById(R.id.listview);
            System.out.println("child " + i + " " + c.getLeft() + " lv " + (lv == null ? "-" : lv.getChildCount() + "/" + lv.getAdapter().getCount()));
        }
        main.findViewById(R.id.rb_enchant).performClick();
        idle(500);
        View e = main.findViewById(R.id.right_enchant);
        ListView el = (ListView) e.findViewById(R.id.item_listview);
        System.out.println("enchant " + e.getWidth() + "x" + e.getHeight() + " list " + el.getChildCount() + "/" + el.getAdapter().getCount());
    }
}
