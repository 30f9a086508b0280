/*
 * Maps entity types to string resource ids for their names. initNamesMap builds a fresh
 * insertion-ordered map of 34 types, and addEntityMaps appends RABBIT and HORSE, so iterating the
 * map after both calls lists those two last.
 */
package com.selbezo.pesdk.archive.entity;

import com.dallevex.mcfloat.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 实体类型 -> 中文名称的字符串资源 id（res/values/entity_names.xml）
 */
public class EntityTypeLocalization
{
	/**
	 * Empty until initNamesMap runs, so earlier lookups return null. UNKNOWN never gets an entry,
	 * so code that unboxes a lookup result must handle null.
	 */
	public static Map<EntityType, Integer> namesMap = new LinkedHashMap<EntityType, Integer>();

	public static void initNamesMap()
	{
		// Builds a new map instead of calling clear(), so a reference taken earlier keeps the old
		// contents. It also drops RABBIT and HORSE until addEntityMaps runs again.
		namesMap = new LinkedHashMap<EntityType, Integer>();
		namesMap.put(EntityType.CHICKEN, R.string.entity_chicken);
		namesMap.put(EntityType.COW, R.string.entity_cow);
		namesMap.put(EntityType.PIG, R.string.entity_pig);
		namesMap.put(EntityType.SHEEP, R.string.entity_sheep);
		namesMap.put(EntityType.WOLF, R.string.entity_wolf);
		namesMap.put(EntityType.VILLAGER, R.string.entity_villager);
		namesMap.put(EntityType.MUSHROOM_COW, R.string.entity_mushroom_cow);
		namesMap.put(EntityType.SQUID, R.string.entity_squid);
		namesMap.put(EntityType.BAT, R.string.entity_bat);
		namesMap.put(EntityType.IRON_GOLEM, R.string.entity_iron_golem);
		namesMap.put(EntityType.SNOW_GOLEM, R.string.entity_snow_golem);
		namesMap.put(EntityType.OCELOT, R.string.entity_ocelot);
		namesMap.put(EntityType.ZOMBIE, R.string.entity_zombie);
		namesMap.put(EntityType.CREEPER, R.string.entity_creeper);
		namesMap.put(EntityType.SKELETON, R.string.entity_skeleton);
		namesMap.put(EntityType.SPIDER, R.string.entity_spider);
		namesMap.put(EntityType.PIG_ZOMBIE, R.string.entity_pig_zombie);
		namesMap.put(EntityType.SLIME, R.string.entity_slime);
		namesMap.put(EntityType.ENDERMAN, R.string.entity_enderman);
		namesMap.put(EntityType.SILVERFISH, R.string.entity_silverfish);
		namesMap.put(EntityType.CAVE_SPIDER, R.string.entity_cave_spider);
		namesMap.put(EntityType.GHAST, R.string.entity_ghast);
		namesMap.put(EntityType.LAVA_SLIME, R.string.entity_lava_slime);
		namesMap.put(EntityType.BLAZE, R.string.entity_blaze);
		namesMap.put(EntityType.ZOMBIE_VILLAGER, R.string.entity_zombie_villager);
		namesMap.put(EntityType.WITCH, R.string.entity_witch);
		namesMap.put(EntityType.PLAYER, R.string.entity_player);
		namesMap.put(EntityType.ITEM, R.string.entity_item);
		namesMap.put(EntityType.PRIMED_TNT, R.string.entity_primed_tnt);
		namesMap.put(EntityType.FALLING_BLOCK, R.string.entity_falling_block);
		namesMap.put(EntityType.ARROW, R.string.entity_arrow);
		namesMap.put(EntityType.SNOWBALL, R.string.entity_snowball);
		namesMap.put(EntityType.EGG, R.string.entity_egg);
		namesMap.put(EntityType.PAINTING, R.string.entity_painting);
	}

	/**
	 * 补充较新版本游戏加入的生物，可重复调用
	 */
	public static void addEntityMaps()
	{
		// put on an existing key keeps that key's place in a LinkedHashMap, so a repeat call
		// neither duplicates nor reorders these two entries.
		namesMap.put(EntityType.RABBIT, R.string.entity_rabbit);
		namesMap.put(EntityType.HORSE, R.string.entity_horse);
	}
}
