/*
 * Value object for one saved item whose equality covers all four fields. Two entries match only
 * when id, damage, name and enchant text all agree, and a null field equals only null.
 */
package com.dallevex.mcfloat.model;

/**
 * 收藏夹中的一条物品。字段名同时是 "collect_bag_key" 下所存 JSON 的键。
 * enchants 为 "id, level, id, level" 形式的附魔文本，无附魔时为空串。
 */
public class ItemEntry {
    public int id;
    public String name;
    public short damage;
    public String enchants;

    public ItemEntry(int id, String name, short damage, String enchants) {
        this.id = id;
        this.name = name;
        this.damage = damage;
        this.enchants = enchants;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ItemEntry)) return false;
        ItemEntry other = (ItemEntry) o;
        return id == other.id && damage == other.damage
                && (name == null ? other.name == null : name.equals(other.name))
                && (enchants == null ? other.enchants == null : enchants.equals(other.enchants));
    }

    @Override
    public int hashCode() {
        // Folds the fields in the same order that equals checks them, with the usual 31
        // multiplier, so equal entries always hash alike.
        int result = id;
        result = 31 * result + damage;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (enchants != null ? enchants.hashCode() : 0);
        return result;
    }
}
