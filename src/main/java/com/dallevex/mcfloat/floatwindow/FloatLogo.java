/*
 * Shows a 50dp draggable logo as its own window through the activity's WindowManager. The touch
 * listener moves that window by raw pointer deltas. A release within a 9dp slop of the press
 * counts as a click and is forwarded to the given listener, and every release saves the clamped
 * position to DtLocalStore. When no x position has been saved yet, show slides the logo from the
 * screen centre to the default spot in Handler steps every 10 ms. DisplayUtil.setAppContext must
 * be called before construction, because the slop and the window size are computed from the
 * density at that point.
 */
package com.dallevex.mcfloat.floatwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import com.dallevex.mcfloat.R;
import com.selbezo.pesdk.mcfloat.func.DtLocalStore;

public class FloatLogo {
    private static final String SCREEN_X_KEY = "floatlogo_x";
    private static final String SCREEN_Y_KEY = "floatlogo_y";

    @SuppressLint("ClickableViewAccessibility") private OnTouchListener touchListener = new OnTouchListener() {
        // lastRaw tracks the previous pointer position for move deltas, and downRaw tracks the
        // press position for click detection; the slop is in pixels, e.g. density 2 gives 18.
        float lastRawX = 0, lastRawY = 0;
        float downRawX = 0, downRawY = 0;
        int touchSlop = (int)(9 * DisplayUtil.getDensity());

        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View view, MotionEvent event) {
            // if the game activity has finished, reject all the event
            if (activity == null || activity.isFinishing()) {
                return false;
            }

            final float x = event.getRawX();
            final float y = event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = downRawX = x;
                    lastRawY = downRawY = y;
                    logoView.setBackgroundResource(R.drawable.icon_entry_down);
                    break;
                case MotionEvent.ACTION_UP:
                    logoView.setBackgroundResource(R.drawable.icon_entry_normal);
                    if (Math.abs(x - downRawX) <= touchSlop && Math.abs(y - downRawY) <= touchSlop) {
                        // touch the logo icon
                        clickListener.onClick(logoView);
                    }

                    // The position is saved after a click as well as after a drag; savePosition
                    // clamps only its own copy, so the window itself is left where it was dropped.
                    savePosition(new Point(layoutParams.x, layoutParams.y));
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Adds the float delta since the last event, and the compound assignment
                    // truncates the sum to int; the last position only advances when the window
                    // update succeeds.
                    layoutParams.x += x - lastRawX;
                    layoutParams.y += y - lastRawY;
                    try {
                        windowManager.updateViewLayout(logoView, layoutParams);
                        lastRawX = x;
                        lastRawY = y;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // change back to normal state if moving
                    logoView.setBackgroundResource(R.drawable.icon_entry_normal);
                    break;
            }

            // Always returns false, leaving the event unconsumed.
            return false;
        }
    };

    private Activity activity = null;
    /**
     * Whether logoView is currently added to the window manager; guards show and hide against a
     * double add or remove.
     */
    private boolean added = false;
    private OnClickListener clickListener = null;
    private LayoutParams layoutParams = null;
    private ImageView logoView = null;
    private WindowManager windowManager = null;

    /**
     * Drives the slide: targetPosition is its end point, frameDelay the milliseconds between
     * steps, animDuration the intended total, and stepX/stepY the pixel move per step.
     */
    Handler handler = new Handler();
    Point targetPosition = new Point(0, 0);
    /**
     * Screen size in pixels, read once in the constructor and used for centring and clamping.
     */
    Point screenSize = new Point(0, 0);

    int animDuration = 300;
    int frameDelay = 10;
    int stepX = 0, stepY = 0;

    public FloatLogo(Activity activity, OnClickListener clickListener) {
        this.activity = activity;
        this.clickListener = clickListener;

        windowManager = (WindowManager)this.activity.getSystemService(Context.WINDOW_SERVICE);
        readScreenSize(screenSize);

        logoView = new ImageView(this.activity);
        logoView.setTag(Integer.valueOf(125));
        logoView.setOnTouchListener(touchListener);
        logoView.setBackgroundResource(R.drawable.icon_entry_normal);

        layoutParams = new LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.width = (int) (50 * DisplayUtil.getDensity());
        layoutParams.height = (int) (50 * DisplayUtil.getDensity());
        // START|TOP gravity makes x and y offsets from the top-left corner. FLAG_NOT_TOUCH_MODAL
        // passes touches outside the logo to the windows behind it, and FLAG_NOT_FOCUSABLE keeps
        // key input away from it.
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.windowAnimations = android.R.style.Animation_Dialog;
        layoutParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL |
                LayoutParams.FLAG_NOT_FOCUSABLE;

        // Width and height must already be set, because the default x is computed from the width.
        Point pos = loadSavedPosition();
        layoutParams.x = pos.x;
        layoutParams.y = pos.y;
    }

    public void show() {
        if (!added) {
            FloatManager.hideSystemUi();
            hideSystemUi(logoView);
            windowManager.addView(logoView, layoutParams);
            // Only a first launch, detected by the missing saved x, plays the slide; otherwise the
            // logo appears at its saved position.
            if (isFirstLaunch()) {
                slideToSavedPosition(logoView, layoutParams);
            }

            added = true;
        }
    }

    @SuppressLint("InlinedApi")
    private void hideSystemUi(View view) {
        // The immersive flags need API 19, so older devices keep their system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && view != null) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    public void hide() {
        if (added) {
            windowManager.removeView(logoView);
            added = false;
        }
    }

    /**
     * Unlike hide, this leaves added set, so show will not add the view again afterwards.
     */
    public void detachView() {
        if (added) {
            windowManager.removeView(logoView);
        }
    }

    public void release() {
    }

    private Point getCenteredPosition() {
        Point point = new Point();
        point.x = (screenSize.x - layoutParams.width)/2;
        point.y = (screenSize.y - layoutParams.height)/2;
        return point;
    }

    private Point loadSavedPosition() {
        // A value of -1 marks a coordinate that was never saved. The defaults are the right edge,
        // i.e. screen width minus logo width, and 70 px from the top. Example: a width of 1080 and
        // a 100 px logo give x 980.
        int x = DtLocalStore.getKeyIntVar(SCREEN_X_KEY, -1);
        int y = DtLocalStore.getKeyIntVar(SCREEN_Y_KEY, -1);
        if (x < 0 || y < 0) {
            Point def = new Point();
            readScreenSize(def);
            if (x < 0) {
                x = def.x - layoutParams.width;
            }

            if (y < 0) {
                y = 70;
            }
        }

        return new Point(x, y);
    }

    private void savePosition(Point pos) {
        // Clamps each axis to 0 up to screen size minus logo size; e.g. x 1000 on a 1080-wide
        // screen with a 100 px logo is stored as 980.
        if (pos.x < 0) {
            pos.x = 0;
        } else if (pos.x >= screenSize.x - layoutParams.width) {
            pos.x = screenSize.x - layoutParams.width;
        }

        if (pos.y < 0) {
            pos.y = 0;
        } else if (pos.y >= screenSize.y - layoutParams.height) {
            pos.y = screenSize.y - layoutParams.height;
        }

        DtLocalStore.setKeyIntVar(SCREEN_X_KEY, pos.x);
        DtLocalStore.setKeyIntVar(SCREEN_Y_KEY, pos.y);
    }

    private Boolean isFirstLaunch() {
        // Only x is checked, so a saved x with a missing y does not count as a first launch.
        int x = DtLocalStore.getKeyIntVar(SCREEN_X_KEY, -1);
        return x < 0 ? true : false;
    }
    
    /**
     * 初始位于屏幕中间，然后滑动到保存的或默认的位置
     */
    public void slideToSavedPosition(final View view, final WindowManager.LayoutParams params) {
        // Starts at the centre and splits the distance into animDuration / frameDelay = 30 steps
        // with integer division; e.g. going from centre x 490 to target 980 gives stepX = 10 * 490
        // / 300 = 16.
        Point pos = getCenteredPosition();
        targetPosition = loadSavedPosition();
        params.x = pos.x;
        params.y = pos.y;

        stepX = frameDelay * (targetPosition.x - params.x) / animDuration;
        stepY = frameDelay * (targetPosition.y - params.y) / animDuration;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stepAnimation(view, params);
            }
        }, frameDelay);
    }

    public void stepAnimation(final View view, final WindowManager.LayoutParams params) {
        // Each step moves by stepX/stepY and snaps to the target once the remaining distance is no
        // larger than one step; it reposts itself every frameDelay ms until both axes match.
        if (params.x != targetPosition.x || params.y != targetPosition.y) {
            if (Math.abs(targetPosition.x - params.x) > Math.abs(stepX)) {
                params.x = params.x + stepX;
            } else {
                params.x = targetPosition.x;
            }

            if (Math.abs(targetPosition.y - params.y) > Math.abs(stepY)) {
                params.y = params.y + stepY;
            } else {
                params.y = targetPosition.y;
            }

            try {
                windowManager.updateViewLayout(view, params);
            } catch (Exception e) {
                e.printStackTrace();
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stepAnimation(view, params);
                }
            }, frameDelay);
        }
    }

    private Point readScreenSize(Point pt) {
        Display display = windowManager.getDefaultDisplay();
        // Display.getSize exists from API 13; older devices use the width and height getters
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(pt);
        } else {
            pt.set(display.getWidth(), display.getHeight());
        }
        return pt;
    }
}
