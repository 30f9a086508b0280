/*
 * Carries one inventory slot between the game and the panels. id and data value are fixed after
 * construction, while count, name and enchantments have setters so a slot can be changed in place
 * before it is written back; name can also be assigned directly.
 */
package com.selbezo.pesdk.mcfloat.model;

/**
 * 玩家背包中的一格物品，由游戏通过 LauncherRuntime.getUserBag() 给出，
 * 修改后经 refreshUserBag() 写回。name 为自定义显示名（含格式代码），可为空。
 */
public class BagItem {
    private int id;
    private int data;
    private int count;
    public String name;
    private int[] enchantData;

    public BagItem(int id, int data, int count, String name, int[] enchantData) {
        this.id = id;
        this.data = data;
        this.count = count;
        this.name = name;
        this.enchantData = enchantData;
    }

    public int getId() {
        return id;
    }

    public int getData() {
        return data;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * 显示用的名字：去掉格式代码（每个 "§" 及其后一个字符）
     */
    public String getShowName() {
        // Example: "§aSword" becomes "Sword"; a lone "§" at the end is dropped too, because the
        // following character is optional.
        return name == null ? null : name.replaceAll("§.?", "");
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 附魔 id 与等级成对排列：id, level, id, level ...；无附魔时为 null
     */
    public int[] getEnchantData() {
        return enchantData;
    }

    public void setEnchantData(int[] enchantData) {
        this.enchantData = enchantData;
    }
}
