/*
 * Holds the plug-in item list and icon files handed in by the game side, and decodes those icons
 * off the calling thread. loadPluginDrw decodes each file on the shared engine executor into the
 * icons map, then sends message 0 to the handler once the loop ends; after that, callers read
 * bitmaps through getDrwId. The map is locked on both sides because the worker writes it while
 * other threads may read it.
 */
package com.selbezo.pesdk.mcfloat.func;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.dallevex.mcfloat.util.EngineExecutor;
import com.selbezo.pesdk.mcfloat.model.PluginItem;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JS 插件新增的物品与其图标文件，由游戏一方创建（LauncherRuntime.getDtPlugin）。
 * 图标在后台线程中解码，完成后给 handler 发一条消息。
 */
public class DtPlugin {
    private List<PluginItem> pluginList;
    private Map<Integer, File> iconFiles;
    private final Map<Integer, Bitmap> icons = new HashMap<Integer, Bitmap>();

    public DtPlugin(List<PluginItem> pluginList, Map<Integer, File> iconFiles) {
        this.pluginList = pluginList;
        this.iconFiles = iconFiles;
    }

    public List<PluginItem> getPluginList() {
        return pluginList;
    }

    public void loadPluginDrw(final Handler handler) {
        EngineExecutor.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<Integer, File> entry : iconFiles.entrySet()) {
                    // A file that fails to decode returns null and is skipped, so getDrwId keeps
                    // returning null for that id.
                    Bitmap bitmap = BitmapFactory.decodeFile(entry.getValue().getAbsolutePath());
                    if (bitmap != null) {
                        synchronized (icons) {
                            icons.put(entry.getKey(), bitmap);
                        }
                    }
                }
                // Sent once after the whole loop, even when no icon decoded.
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * 插件物品 id 对应的图标，未加载或没有图标时为 null
     */
    public Bitmap getDrwId(int pluginId) {
        synchronized (icons) {
            return icons.get(pluginId);
        }
    }
}
