/*
 * Drives the floating logo and the main window from the plug-in's start, using the inherited
 * launch, tap and window helpers. The static DtContextHelper.enterMapFlag decides whether a logo
 * tap opens the main window. The logo's position is read from its WindowManager.LayoutParams, and
 * a dragged place is saved through DtLocalStore and checked again after a second launch. The menu
 * test walks every left-menu button to check which right panel is visible, then closes the main
 * window with the back key and with a touch.
 */
package com.dallevex.mcfloat.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dallevex.mcfloat.R;
import com.selbezo.pesdk.mcfloat.func.DtContextHelper;
import com.selbezo.pesdk.mcfloat.func.DtLocalStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The floating logo and the main window with its menu, from the plug-in's start. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest extends PanelTestBase {
    public FloatWindowTest() {
        super(1000);
    }

    @Before
    public void start() {
        launch();
    }

    @Test
    public void logoTapShowsTipUntilInsideWorldThenOpensMainWindow() {
        DtContextHelper.enterMapFlag = 1;
        // With flag 1 the tap is expected to return null and only show the
        // open_floating_window_tip toast; with flag 2 it returns the opened window, and the logo
        // window is gone after idling.
        assertNull(tapLogo(1000));
        assertEquals(activity.getString(R.string.open_floating_window_tip), ShadowToast.getTextOfLatestToast());

        DtContextHelper.enterMapFlag = 2;
        assertNotNull(tapLogo(1000));
        assertNull(idleWindow(LOGO));
    }

    @Test
    public void logoSlidesInOnFirstStartAndKeepsDraggedPlaceForNextStart() {
        // Runs queued main-looper tasks one at a time, at most 1000, and stops as soon as the logo
        // window exists, so its first, centred place is seen before it moves.
        for (int i = 0; i < 1000 && window(LOGO) == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        View logo = window(LOGO);
        assertNotNull(logo);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) logo.getLayoutParams();
        Point screen = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screen);
        // The logo starts centred: for a 1080-wide screen and a 100-wide logo, x is (1080 - 100) /
        // 2 = 490.
        assertEquals((screen.x - params.width) / 2, params.x);
        assertEquals((screen.y - params.height) / 2, params.y);
        // Once idle, the logo rests at the right edge, x = screen.x - width, with y = 70.
        idleWindow(LOGO);
        assertEquals(screen.x - params.width, params.x);
        assertEquals(70, params.y);

        // A drag from (200, 200) to (100, 300) moves the logo by -100 in x and +100 in y, so the
        // stored place is the right edge minus 100, and y is 70 + 100 = 170.
        touch(logo, MotionEvent.ACTION_DOWN, 200, 200);
        touch(logo, MotionEvent.ACTION_MOVE, 100, 300);
        touch(logo, MotionEvent.ACTION_UP, 100, 300);
        int x = screen.x - params.width - 100;
        assertEquals(x, DtLocalStore.getKeyIntVar("floatlogo_x", -1));
        assertEquals(170, DtLocalStore.getKeyIntVar("floatlogo_y", -1));

        // A second launch must place the logo at the stored x and y.
        launch();
        shadowOf(Looper.getMainLooper()).idle();
        WindowManager.LayoutParams next = (WindowManager.LayoutParams) idleWindow(LOGO).getLayoutParams();
        assertEquals(x, next.x);
        assertEquals(170, next.y);
    }

    @Test
    public void menuSwitchesPanelsAndBackOrOutsideTouchClosesWindow() {
        // A tap on the device puts its windows in touch mode, where a window may get no initial focus.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        DtContextHelper.enterMapFlag = 2;
        tapLogo(1000);
        // Every right-hand panel; each menu button must leave exactly its paired panel VISIBLE and
        // every other one GONE.
        int[] panels = {R.id.right_normal, R.id.right_player, R.id.right_goods, R.id.right_bio, R.id.right_portion,
                R.id.right_enchant, R.id.right_building, R.id.right_go};
        // Pairs of a menu button and the panel it shows; rb_command pairs with 0, which matches no
        // panel, so all listed panels must be GONE after it.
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

        // Back is sent as a down event and then an up event; the main window must close and the
        // logo window must come back.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(idleWindow(MAIN));
        assertNotNull(idleWindow(LOGO));

        tapLogo(1000);
        // A down touch at (1, 1) on the main window's view must close it the same way.
        touch(main, MotionEvent.ACTION_DOWN, 1, 1);
        assertNull(idleWindow(MAIN));
        assertNotNull(idleWindow(LOGO));
    }

    @Test
    public void itemTabTapSwitchesPageAndItsButtons() {
        DtContextHelper.enterMapFlag = 2;
        tapLogo(1000);
        // The goods panel opens on pager page 1.
        main.findViewById(R.id.rb_thing).performClick();
        ViewPager pager = (ViewPager) main.findViewById(R.id.right_goods).findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        // The tab strip's first child holds one view per tab, so its child 2 is the tab for page
        // 2.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.right_goods).findViewById(R.id.tabs)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        // On page 2 the collect button reads remove, and on page 3 it reads collect again.
        assertEquals(activity.getString(R.string.remove), ((Button) main.findViewById(R.id.goods_collect_btn)).getText());
        pager.setCurrentItem(3);
        assertEquals(activity.getString(R.string.collect), ((Button) main.findViewById(R.id.goods_collect_btn)).getText());
    }
}
