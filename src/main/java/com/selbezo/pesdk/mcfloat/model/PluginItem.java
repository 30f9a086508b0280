package com.selbezo.pesdk.mcfloat.model;

/**
 * JS 插件新增的物品：物品 id 与名称，图标由 DtPlugin 加载。
 */
public class PluginItem {
    public int id;
    public String name;

    public PluginItem(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
