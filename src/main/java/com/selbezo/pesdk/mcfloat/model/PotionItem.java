package com.selbezo.pesdk.mcfloat.model;

/**
 * 药水效果：id 为游戏中的效果 id，level 为普通模式下的最高等级，
 * key 为 LauncherRuntime.getEffectIdByName 使用的效果名，drawableName 为图标的 drawable 名。
 */
public class PotionItem {
    public int id;
    public int level;
    public String name;
    public String key;
    public String drawableName;

    public PotionItem(int id, int level, String name, String key, String drawableName) {
        this.id = id;
        this.level = level;
        this.name = name;
        this.key = key;
        this.drawableName = drawableName;
    }
}
