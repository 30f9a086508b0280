/*
 * Builds a lazily filled table of stack limits keyed by item id and data value, and answers
 * lookups by trying the exact data value first and then data value 0. loadData must run before any
 * lookup, or every query returns -1.
 */
package com.selbezo.pesdk.mcfloat.func;

import java.util.HashMap;
import java.util.Map;

/**
 * 每次添加物品的数量上限（即该物品一组最多能叠放的数量）。
 * 没有单独列出数据值的物品，各数据值都用数据值 0 的上限；不在表中的物品返回 -1，表示不限。
 */
public class DtItemLimit {
    private static Map<Integer, Integer> limits = new HashMap<Integer, Integer>();

    public static synchronized void loadData() {
        // Returns early once the table is filled, so repeated calls do not rebuild it.
        if (!limits.isEmpty()) {
            return;
        }
        // 只能叠放 16 个的物品：告示牌、桶、雪球、鸡蛋、末影珍珠
        int[] stack16 = {323, 325, 332, 344, 368};
        // 不能叠放的物品：弓、剑、镐、皮革帽子、铁和钻石盔甲、鞍、蛋糕、药水、三叉戟、弩
        int[] stack1 = {261, 267, 276, 278, 298, 306, 307, 308, 309, 310, 311, 312, 313, 329, 354, 373, 455, 471};
        for (int id : stack16) {
            limits.put(key(id, 0), 16);
        }
        for (int id : stack1) {
            limits.put(key(id, 0), 1);
        }
    }

    public static synchronized int getLimitNum(int id, int damage) {
        Integer limit = limits.get(key(id, damage));
        if (limit == null) {
            limit = limits.get(key(id, 0));
        }
        return limit == null ? -1 : limit;
    }

    private static int key(int id, int damage) {
        // Example: id 323 with damage 0 gives 323 << 16 = 21168128.
        return (id << 16) + damage;
    }
}
