/*
 * Builds the potion panel's effect tables once, in a static initializer: fourteen beneficial and
 * nine harmful effects, each with its game effect id and highest normal-mode level. Both lists are
 * then indexed by id into potionItems, so the lists keep their order while the map serves lookups
 * by id. All three are public, mutable static fields, so any change made through them is seen by
 * every caller.
 */
package com.selbezo.pesdk.mcfloat.func;

import com.selbezo.pesdk.mcfloat.model.PotionItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 药水面板的数据：增益与负面效果列表（效果 id、普通模式最高等级、中文名、效果名、图标名），
 * potionItems 按效果 id 查找效果。
 */
public class DtPotion {
    public static List<PotionItem> gainList = new ArrayList<PotionItem>();
    public static List<PotionItem> negativeList = new ArrayList<PotionItem>();
    /**
     * Keyed by PotionItem.id; if two entries ever shared an id, the later put would replace the
     * earlier one, and the negative loop runs last.
     */
    public static Map<Integer, PotionItem> potionItems = new HashMap<Integer, PotionItem>();

    static {
        // Across both lists the ids 1 to 23 each appear exactly once, so no entry in potionItems
        // replaces another.
        gainList.add(new PotionItem(1, 2, "迅捷", "speed", "potion_speed"));
        gainList.add(new PotionItem(3, 2, "急迫", "haste", "potion_haste"));
        gainList.add(new PotionItem(5, 2, "力量", "strength", "potion_strength"));
        gainList.add(new PotionItem(6, 2, "瞬间治疗", "instant_health", "potion_instant_health"));
        gainList.add(new PotionItem(8, 2, "跳跃提升", "jump_boost", "potion_jump_boost"));
        gainList.add(new PotionItem(10, 2, "生命恢复", "regeneration", "potion_regeneration"));
        gainList.add(new PotionItem(11, 4, "抗性提升", "resistance", "potion_resistance"));
        gainList.add(new PotionItem(12, 1, "防火", "fire_resistance", "potion_fire_resistance"));
        gainList.add(new PotionItem(13, 1, "水下呼吸", "water_breathing", "potion_water_breathing"));
        gainList.add(new PotionItem(14, 1, "隐身", "invisibility", "potion_invisibility"));
        gainList.add(new PotionItem(16, 1, "夜视", "night_vision", "potion_night_vision"));
        gainList.add(new PotionItem(21, 5, "生命提升", "health_boost", "potion_health_boost"));
        gainList.add(new PotionItem(22, 4, "伤害吸收", "absorption", "potion_absorption"));
        gainList.add(new PotionItem(23, 1, "饱和", "saturation", "potion_saturation"));
        negativeList.add(new PotionItem(2, 4, "缓慢", "slowness", "potion_slowness"));
        negativeList.add(new PotionItem(4, 3, "挖掘疲劳", "mining_fatigue", "potion_mining_fatigue"));
        negativeList.add(new PotionItem(7, 2, "瞬间伤害", "instant_damage", "potion_instant_damage"));
        negativeList.add(new PotionItem(9, 1, "反胃", "nausea", "potion_nausea"));
        negativeList.add(new PotionItem(15, 1, "失明", "blindness", "potion_blindness"));
        negativeList.add(new PotionItem(17, 3, "饥饿", "hunger", "potion_hunger"));
        negativeList.add(new PotionItem(18, 1, "虚弱", "weakness", "potion_weakness"));
        negativeList.add(new PotionItem(19, 2, "中毒", "poison", "potion_poison"));
        negativeList.add(new PotionItem(20, 2, "凋零", "wither", "potion_wither"));
        // Gains are indexed first, then the harmful effects; with distinct ids this leaves 23
        // entries in potionItems.
        for (PotionItem item : gainList) {
            potionItems.put(item.id, item);
        }
        for (PotionItem item : negativeList) {
            potionItems.put(item.id, item);
        }
    }
}
