/*
 * One static switch gates debug and info output; volatile makes a change made on one thread, such
 * as the player's command 112, visible to the others.
 */
package tv.danmaku.ijk.media.player.utils;

import android.util.Log;

/**
 * 播放器日志开关，关闭时不输出调试与信息日志，错误日志始终输出
 */
public class LogUtil {
    private static volatile boolean sLogEnable = false;

    public static void setLogEnable(boolean enable) {
        sLogEnable = enable;
    }

    public static void LOGD(String tag, String msg) {
        if (sLogEnable) {
            Log.d(tag, msg);
        }
    }

    public static void LOGI(String tag, String msg) {
        if (sLogEnable) {
            Log.i(tag, msg);
        }
    }

    public static void LOGE(String tag, String msg) {
        Log.e(tag, msg);
    }
}
