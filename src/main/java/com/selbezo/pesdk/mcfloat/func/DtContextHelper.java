/*
 * Static slots the game side writes and the panels read; the getters return the fields as last
 * written, and levelContext starts as an empty LevelContext rather than null.
 */
package com.selbezo.pesdk.mcfloat.func;

/**
 * 游戏当前所处的状态，由游戏一方写入：enterMapFlag 为 2 表示已进入世界，
 * gameWorldDir 为当前世界的存档目录，levelContext 为当前世界的信息。
 */
public class DtContextHelper {
    public static int enterMapFlag;
    public static String gameWorldDir;
    public static LevelContext levelContext = new LevelContext();

    public static class LevelContext {
        // 本机玩家的实体 id，未进入世界时为 0
        public long playerId;
    }

    public static int getEnterMapFlag() {
        return enterMapFlag;
    }

    public static String getGameWorldDir() {
        return gameWorldDir;
    }
}
