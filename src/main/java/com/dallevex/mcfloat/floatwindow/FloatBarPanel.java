package com.dallevex.mcfloat.floatwindow;

import android.content.Context;
import android.view.View;

import com.selbezo.pesdk.launcher.LauncherRuntime;

/**
 * Bar panel over the main window. The main window hides it whenever it switches panels or resets;
 * it starts hidden.
 */
public class FloatBarPanel {
    private boolean showing = false;

    public FloatBarPanel(Context context, View rootView, LauncherRuntime runtime) {
    }

    public boolean isShowing() {
        return showing;
    }

    public void hide() {
        showing = false;
    }
}
