/*
 * Immutable key whose equality requires id, damage and recipe all to match; hashCode is built from
 * the same three fields.
 */
package com.selbezo.pesdk.archive.material;

/**
 * Material.materialMap 与 MaterialIcon.icons 的键。按 (物品 id, 数据值) 查找的键即配方为 0 的键，
 * 因此能找到 MaterialParser 以 (dec, id, recipe) 存入的物品。
 */
public class MaterialKey {
    private final short id;
    private final short damage;
    private final int recipe;

    public MaterialKey(short id, short damage) {
        this(id, damage, 0);
    }

    public MaterialKey(short id, short damage, int recipe) {
        this.id = id;
        this.damage = damage;
        this.recipe = recipe;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MaterialKey)) return false;
        MaterialKey other = (MaterialKey) o;
        return id == other.id && damage == other.damage && recipe == other.recipe;
    }

    @Override
    public int hashCode() {
        // id is widened to int and shifted into the upper bits. For example, id 5, damage 2 and
        // recipe 0 give ((5 << 16) + 2) * 31 + 0 = 10158142.
        return ((id << 16) + damage) * 31 + recipe;
    }
}
