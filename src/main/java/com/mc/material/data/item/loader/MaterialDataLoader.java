/*
 * run walks every entry of Material.materialMap once and stores a decoded bitmap in
 * MaterialIcon.icons under a recipe-0 key; running it again only adds icons that are still
 * missing.
 */
package com.mc.material.data.item.loader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selbezo.pesdk.archive.material.Material;
import com.selbezo.pesdk.archive.material.MaterialKey;
import com.selbezo.pesdk.archive.material.icon.MaterialIcon;

import java.util.ArrayList;
import java.util.List;

/**
 * 为已读入的物品加载图标：物品 id 为 i、数据值为 d 的图标是 drawable "item_i_d"。
 * 已有图标的物品和没有图标文件的物品都跳过。
 */
public class MaterialDataLoader implements Runnable {
    private Context context;

    public MaterialDataLoader(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Resources res = context.getResources();
        // Iterates a copy of the values, so entries put into materialMap during the loop are not
        // visited.
        List<Material> materials = new ArrayList<Material>(Material.materialMap.values());
        for (Material material : materials) {
            MaterialKey key = new MaterialKey((short) material.getId(), material.getDamage());
            if (MaterialIcon.icons.containsKey(key)) {
                continue;
            }
            // For example, id 5 and damage 2 look up "item_5_2"; getIdentifier returns 0 when no
            // such drawable exists.
            int resId = res.getIdentifier("item_" + material.getId() + "_" + material.getDamage(),
                    "drawable", context.getPackageName());
            if (resId == 0) {
                continue;
            }
            Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
            // decodeResource returns null when the resource cannot be decoded, and such items are
            // left without an icon.
            if (bitmap != null) {
                MaterialIcon.icons.put(key, new MaterialIcon(bitmap));
            }
        }
    }
}
