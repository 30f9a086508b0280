package com.selbezo.pesdk.mcfloat.model;

/**
 * 附魔或可附魔物品的一条数据，由 EnchantRegistry 从 xml 读入。
 * id 默认为 -1，没有 id 属性的条目（例如结束标签）因此会被丢弃。
 */
public class EnchantItem {
    public short id = -1;
    public String name;
    public String chName;
    public short level;
}
