package com.dallevex.mcfloat.floatwindow;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selbezo.pesdk.launcher.HostActivity;
import com.selbezo.pesdk.launcher.HostGame;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/** What the float window tests share: starting the plug-in, finding its windows and tapping their views. */
public abstract class PanelTestBase {
    protected static final int LOGO = 125, MAIN = 123;
    /** How long the main looper runs after a tap and on {@link #idle()}; each test class keeps its own. */
    private final long pause;
    protected HostActivity activity;
    protected HostGame game;
    protected View main;

    protected PanelTestBase(long pause) {
        this.pause = pause;
    }

    /** Starts the plug-in as the launcher does and enters a world. */
    protected void launch() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        game = activity.game;
        game.loadWorld("world1");
    }

    /** Idles ms, taps the floating logo, idles ms again and returns the main window (also kept in main). */
    protected View tapLogo(long ms) {
        idle(ms);
        View logo = window(LOGO);
        touch(logo, MotionEvent.ACTION_DOWN, 10, 10);
        touch(logo, MotionEvent.ACTION_UP, 12, 12);
        idle(ms);
        return main = window(MAIN);
    }

    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected void idle() {
        idle(pause);
    }

    /** The last window shown with the tag (an earlier start's windows stay in the list). */
    protected View window(int tag) {
        View found = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (Integer.valueOf(tag).equals(view.getTag())) {
                found = view;
            }
        }
        return found;
    }

    /** The last window shown with the tag, after idling. */
    protected View idleWindow(int tag) {
        idle();
        return window(tag);
    }

    protected static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    protected void tap(View view) {
        view.performClick();
        idle();
    }

    protected void tap(int id) {
        tap(main.findViewById(id));
    }

    protected String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected String string(int id) {
        return activity.getString(id);
    }
}
