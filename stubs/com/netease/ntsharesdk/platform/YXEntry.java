package com.netease.ntsharesdk.platform;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the share SDK's 易信 (Yixin) entry activity, which can't be had here.
 * The SDK's platform app starts it with the result of a share; the real one hands that intent to
 * the SDK and finishes. With no share SDK present, nothing receives the intent: it only finishes.
 */
public class YXEntry extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
