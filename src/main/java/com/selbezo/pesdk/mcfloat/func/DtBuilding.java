/*
 * Holds the building panel's settings and an undo history as static state shared by every caller,
 * with no instances. The setting fields are plain statics with no locking. The history list is
 * touched only through synchronized methods, so pushes and pops from different threads stay in
 * order.
 */
package com.selbezo.pesdk.mcfloat.func;

import java.util.ArrayList;
import java.util.List;

/**
 * 建筑面板的设置，游戏放置方块时读取。
 * buildType：0 不建造，1 直线，2 长方体，3 球体；lineVertical：0 水平，1 向上，2 向下；
 * cuboidType / ballType：1 实心，2 空心（长方体 3 为框架）；lineDestroy 为 1 时直线改为拆除。
 * 长度、间隔、半径从 0 起，与面板上空着的输入框一致。
 * 每次建造放下的方块记入 history，供撤销使用；音乐盒模式下放下的音符盒记入 musicBoxList。
 */
public class DtBuilding {
    public static boolean allowBuilding;
    public static boolean allowMusic;
    public static int buildType;
    public static int lineVertical;
    public static int cuboidType;
    public static int ballType;
    public static int musicData;
    public static int lineLength;
    public static int lineInterval;
    public static int lineDestroy;
    public static int cuboidLength;
    public static int cuboidWidth;
    public static int cuboidHeight;
    public static int ballRadius;

    public static List<int[]> musicBoxList = new ArrayList<int[]>();
    /**
     * Used as a stack: the last array added is the first one popped.
     */
    private static final List<int[]> history = new ArrayList<int[]>();

    /**
     * 关闭所有建造开关；长度、间隔、半径等数值保留
     */
    public static void resetSwitches() {
        // allowMusic and musicData are left as they are, along with the sizes.
        allowBuilding = false;
        buildType = 0;
        lineVertical = 0;
        cuboidType = 0;
        ballType = 0;
        lineDestroy = 0;
    }

    /**
     * Not synchronized, unlike the history methods.
     */
    public static void clearMusicBoxList() {
        musicBoxList.clear();
    }

    /**
     * 记下一次建造放下的方块（x, y, z, 原方块 id, 原数据值 …）
     */
    public static synchronized void addHistory(int[] blocks) {
        history.add(blocks);
    }

    /**
     * 取出最近一次建造，没有时为 null
     */
    public static synchronized int[] popHistory() {
        // An empty history gives null rather than throwing, so an undo must check for null first.
        return history.isEmpty() ? null : history.remove(history.size() - 1);
    }

    public static synchronized int getHistorySize() {
        return history.size();
    }

    public static synchronized void clearHistory() {
        history.clear();
    }
}
