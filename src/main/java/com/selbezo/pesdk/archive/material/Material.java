/*
 * Each instance exposes only id, name and damage through getters. The three static maps are
 * public, shared and mutable, so any code can replace or edit them.
 */
package com.selbezo.pesdk.archive.material;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一种物品：物品 id 与数据值（damage）。静态表由 MaterialParser 从 item_data.xml 填入。
 */
public class Material {
    // 类别序号 -> 该类物品
    public static Map<Integer, List<Material>> materialTypeDataMaps = new HashMap<Integer, List<Material>>();
    // 类别序号 -> 类别
    public static Map<Integer, MaterialType> materialTypeMaps = new HashMap<Integer, MaterialType>();
    // (物品 id, 数据值, 配方) -> 物品
    public static Map<MaterialKey, Material> materialMap = new HashMap<MaterialKey, Material>();

    /**
     * An int here but a short in MaterialKey, so building a key needs a cast, as
     * MaterialDataLoader does.
     */
    private int id;
    private String name;
    private short damage;

    public Material(int id, String name, short damage, boolean idSet, int recipe) {
        this.id = id;
        this.name = name;
        this.damage = damage;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public short getDamage() {
        return damage;
    }
}
