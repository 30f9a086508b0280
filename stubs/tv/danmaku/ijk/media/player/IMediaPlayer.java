package tv.danmaku.ijk.media.player;

/*
 * Stand-in for the player interface of the native ijkplayer engine, which cannot be had here:
 * only the two callbacks that the library uses.
 */

import android.os.Message;

public interface IMediaPlayer {

    /**
     * 播放器事件：what 2 播放完成，what 100 错误（arg1 错误码）
     */
    interface OnPlayerEventListener {
        boolean onPlayerEvent(Message msg);
    }

    /**
     * 有新画面时请求重绘，可在任意线程调用
     */
    interface OnRequestRedraw {
        void onRequestRedraw();
    }
}
