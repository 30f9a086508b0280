/*
 * Wraps one private SharedPreferences file; init must run before any getter or setter, because
 * prefs stays null until then. The scoped overloads put the scope and a slash in front of the key,
 * so the same key under two world directories maps to two separate entries.
 */
package com.selbezo.pesdk.mcfloat.func;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 插件的本地键值存储（SharedPreferences），重启后仍在。
 * 带 scope 的键按世界目录分开保存，各世界互不影响。
 */
public class DtLocalStore {
    private static final String PREFS_NAME = "mcfloat_local_store";
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getKeyIntVar(String key, int def) {
        return prefs.getInt(key, def);
    }

    public static void setKeyIntVar(String key, int value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after it sees the new value.
        prefs.edit().putInt(key, value).apply();
    }

    public static String getKeyVar(String key) {
        // A missing key yields an empty string, not null.
        return prefs.getString(key, "");
    }

    public static String getKeyVar(String scope, String key) {
        return getKeyVar(scopedKey(scope, key));
    }

    public static void setKeyVar(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static void setKeyVar(String scope, String key, String value) {
        setKeyVar(scopedKey(scope, key), value);
    }

    private static String scopedKey(String scope, String key) {
        // Example: scope "world1" and key "go_location" give "world1/go_location".
        return scope + "/" + key;
    }
}
