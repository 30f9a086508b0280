/*
 * Category record set once in the constructor; getName supplies the label, and index and key are
 * held alongside it.
 */
package com.selbezo.pesdk.archive.material;

/**
 * 物品类别（物品页的一个标签）：序号、键与显示名
 */
public class MaterialType {
    private int index;
    private String key;
    private String name;

    public MaterialType(int index, String key, String name) {
        this.index = index;
        this.key = key;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
