/*
 * Shared static icon cache. MaterialDataLoader stores entries under recipe-0 keys, so a lookup
 * must build its key with recipe 0 to find them.
 */
package com.selbezo.pesdk.archive.material.icon;

import android.graphics.Bitmap;

import com.selbezo.pesdk.archive.material.MaterialKey;

import java.util.HashMap;
import java.util.Map;

/**
 * 物品图标，由 MaterialDataLoader 按 (物品 id, 数据值) 填入 icons
 */
public class MaterialIcon {
    public static Map<MaterialKey, MaterialIcon> icons = new HashMap<MaterialKey, MaterialIcon>();

    public Bitmap bitmap;

    public MaterialIcon(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
