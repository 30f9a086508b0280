/*
 * Utility helpers for the launcher. Some look up drawables and resource ids by name.
 * loadMaterialData parses the bundled item XML and runs the material data loader. loadExternalJs
 * and loadExternalModPkgs load the scripts and mod packages listed in FloatLauncherManager into
 * the launcher runtime, showing a progress message for each. Further helpers return a cached
 * picture directory and a check for EMUI devices.
 */
package com.dallevex.mcfloat.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import com.dallevex.mcfloat.R;
import com.dallevex.mcfloat.launcher.FloatLauncherManager;
import com.mc.material.data.item.loader.MaterialDataLoader;
import com.welrovan.plugin.extend.impl.data.MaterialParser;
import com.selbezo.pesdk.archive.material.Material;
import com.selbezo.pesdk.launcher.LauncherRuntime;

import java.io.File;
import java.util.List;

/**
 * 相关工具类
 */
public class ToolUtils {

    /**
     * 通过drawable资源文件名称获取Drawable图片
     *
     * @param name
     * @return
     */
    public static Drawable getDrawableByName(Context c, String name) {
        Drawable d = null;
        try {
            // The name is trimmed first. An unknown name gives id 0, and getDrawable(0) throws
            // Resources.NotFoundException, so the method returns null. A null name fails at trim
            // and also ends in null.
            int resId = getResourceId(c, name.trim(), "drawable");
            d = c.getResources().getDrawable(resId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * 获取资源Id
     *
     * @return
     */
    public static int getResourceId(Context context, String name, String resource) {
        // 0 is returned both when getIdentifier finds nothing and when an exception occurs.
        int id = 0;
        try {
            Resources resources = context.getResources();
            id = resources.getIdentifier(name, resource,
                    context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

    /**
     * Three outcomes for callers to tell apart: null for a blank name or an exception, 0 for a
     * name not found, otherwise the id.
     */
    public static Integer getDrawableId(Context context, String icon) {
        try {
            if (!StringUtils.isEmpty(icon)) {
                Resources res = context.getResources();
                return res.getIdentifier(icon, "drawable",
                        context.getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static void loadMaterialData(Context context) {
        try {
            // The XML is parsed only while the static map is null or empty, so later calls skip
            // it; the loader below runs on every call.
            if (Material.materialTypeDataMaps == null || Material.materialTypeDataMaps.isEmpty()) {
                new MaterialParser(context.getResources().getXml(R.xml.item_data)).run();
            }
            new MaterialDataLoader(context).run();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void loadExternalJs() {
        List<String> external = FloatLauncherManager.getInstance().getJsOpened();
        Log.i("dev_trace", "ToolUtils-loadExternalJS() mods:" + external);
        // With a null or empty list nothing is shown, not even the completion message.
        if (external == null || external.size() < 1) {
            return;
        }
        LauncherRuntime runtime = FloatLauncherManager.getInstance().getLauncherRuntime();
        if (runtime != null) {
            int index = 0;
            // The index counts every entry, .js or not, and the progress message appears before
            // the extension check; the third path in the list is announced as number 3 whatever
            // its type.
            for (String file : external) {
                try {
                    File scriptFile = new File(file);
                    index += 1;
                    runtime.showMessage(scriptFile.getName(), "我的世界盒子提醒您~~, " + "正在努力加载第" + index + "个JS：");
                    Log.d("Mc/Launcher", "[ToolUtils] loading external js=" + scriptFile.getName());
                    // Only names ending in ".js" are loaded; other entries get only the progress
                    // message.
                    if (scriptFile.getName().endsWith(".js")) {
                        runtime.loadScript(scriptFile);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Shown after the loop even if some scripts threw, since each failure is caught inside
            // the loop.
            runtime.showMessage("Mod已全部加载完成！", "我的世界盒子提醒您：");
        }
    }

    public static void loadExternalModPkgs() {
        List<String> external = FloatLauncherManager.getInstance().getModpkgsOpened();
        Log.i("dev_trace", "ToolUtils-loadExternalModPkgs() mods:" + external);
        if (external == null || external.size() < 1) {
            return;
        }
        LauncherRuntime runtime = FloatLauncherManager.getInstance().getLauncherRuntime();
        if (runtime != null) {
            if (FloatLauncherManager.getInstance().getLauncherFuncSpec() != null) {
            }
            int index = 0;
            for (String file : external) {
                File modPkgFile = new File(file);
                try {
                    index += 1;
                    runtime.showMessage(modPkgFile.getName(), "我的世界盒子提醒您~~, " + "正在努力加载第" + index + "个Modpkg: ");
                    Log.d("Mc/Launcher", "[ToolUtils] loading external js=" + modPkgFile.getName());
                    if (modPkgFile.getName().endsWith(".modpkg")) {
                        runtime.loadModPkg(modPkgFile);
                    }
                } catch (Exception ex) {
                    // A failed package gets its own failure message and the loop moves on; this
                    // method shows no completion message at the end.
                    runtime.showMessage("加载ModPkg:" + modPkgFile.getName() + " 失败！", "我的世界盒子提醒您：");
                    ex.printStackTrace();
                }

            }
        }
    }

    /**
     * Filled on the first call to getPictureDir and reused afterwards.
     */
    static File pictureDir;

    public static File getPictureDir() {
        if (pictureDir == null) {
            // Points to "mctools/picture" under the external storage root; the directory is only
            // named here, not created.
            pictureDir = new File(Environment.getExternalStorageDirectory(), "mctools/picture");
        }
        return pictureDir;
    }

    /**
     * EMUI 且系统主版本号不低于 6 时返回 true
     *
     * @return
     */
    public static boolean isDeviceSupported() {
        int majorVersion;
        try {
            // Only the major version before the first dot is parsed, e.g. "8.1" gives 8 and "10"
            // gives 10. Text that is not a number falls back to 1.
            majorVersion = Integer.valueOf(android.os.Build.VERSION.RELEASE.split("\\.")[0]);
        } catch (Exception e) {
            majorVersion = 1;
            e.printStackTrace();
        }
        // Both conditions are needed: for example, release "5.1" gives 5 and returns false even on
        // EMUI, and an unparsable release falls back to 1 and always returns false.
        if (EmuiDetector.isEmui() && majorVersion >= 6) {
            return true;
        }
        return false;
    }
}
