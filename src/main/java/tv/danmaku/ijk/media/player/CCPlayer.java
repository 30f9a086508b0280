/*
 * Wraps a playback engine behind a message queue: most control calls become numbered messages
 * posted to a Handler on a dedicated HandlerThread whose callback is the CCPlayerImp engine, so
 * engine work runs off the caller's thread. Playback starts from a direct address or through
 * PlayerHelper, which resolves one and hands it to the address listener, and that listener posts
 * the start messages. The volatile state lets that listener drop addresses arriving after stop or
 * release. Engine events pass through an internal listener that may stop and switch CDN before
 * forwarding to the outside observer. After release, every handler-guarded call does nothing.
 */
package tv.danmaku.ijk.media.player;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import org.json.JSONObject;

import java.net.HttpURLConnection;

import tv.danmaku.ijk.media.player.ccplayer.CCPlayerImp;
import tv.danmaku.ijk.media.player.ccplayer.IGetVideoUrlListener;
import tv.danmaku.ijk.media.player.ccplayer.IPlayerController;
import tv.danmaku.ijk.media.player.utils.LogUtil;
import tv.danmaku.ijk.media.player.utils.PlayerHelper;

/**
 * new player
 */
public class CCPlayer implements IPlayerController {

    private final String VERSION = "2.0.3";

    /**
     * 消息循环线程名称
     */
    private final String THREAD_NAME = "BoBoplayer";

    /**
     * Volatile because changeState writes it on the caller's thread while onGetVideoUrl reads it
     * on whatever thread PlayerHelper calls back on; INIT and START let an address through,
     * STOPPED and RELEASED drop it.
     */
    private volatile PLAYER_STATE mState = PLAYER_STATE.STATE_INIT;

    /**
     * Nulled by release, which checks it first, so a second release does nothing.
     */
    private HandlerThread mHandlerThread = null;

    /**
     * 消息循环handler
     */
    private Handler mHandler = null;

    /**
     * 播放器controller
     */
    private CCPlayerImp mPlayerImp = null;

    /**
     * 获取播放地址类
     */
    private PlayerHelper mPlayerHelper;

    /**
     * 回调监听
     */
    IMediaPlayer.OnPlayerEventListener mPlayerEventObserver = null;
    /**
     * Built once in initPlayerHelper and handed to PlayerHelper, which reports resolved addresses
     * and vbr lists through it.
     */
    private IGetVideoUrlListener mVideoUrlListener;

    public CCPlayer() {
        init();
    }

    /**
     * 初始化
     */
    private void init() {

        //启动消息循环线程
        mHandlerThread = new HandlerThread(THREAD_NAME);
        // The thread must be started before getLooper below, which otherwise returns null; the
        // engine must exist before the handler because it is the handler's callback.
        mHandlerThread.start();

        //PlayerHelper
        initPlayerHelper();

        //初始化播放引擎
        mPlayerImp = new CCPlayerImp(mPlayerEventListener);

        //初始化handler
        mHandler = new Handler(mHandlerThread.getLooper(), mPlayerImp);
    }


    @Override
    public IjkMediaPlayer getIjkPlayer() {
        // Null before the engine exists and after release clears it.
        return mPlayerImp != null ? mPlayerImp.getIjkPlayer() : null;
    }

    @Override
    public void setScaleMode(int mode) {
        if (mHandler != null) {
            // The mode travels in arg1; the engine reads it on the handler thread.
            mHandler.obtainMessage(109, mode, 0, null).sendToTarget();
        }
    }

    @Override
    public void startPlay(final String playUrl) {
        if (mHandler != null) {
            // The state changes at once, before the two messages below are queued.
            changeState(PLAYER_STATE.STATE_START);
            // Handler messages are delivered in order, so the engine receives the config before
            // the address it applies to.
            mHandler.obtainMessage(103, mPlayerHelper.getPlayerConfig()).sendToTarget();
            mHandler.obtainMessage(104, playUrl).sendToTarget();
        }
    }

    @Override
    public void stopPlay() {
        stopPlayer(true);
    }

    /**
     * Passing false leaves the state at START, so an address delivered later still passes the
     * state check in onGetVideoUrl; only stopPlay marks the player stopped.
     */
    private void stopPlayer(boolean changeState) {
        if (mHandler != null) {
            if (changeState) {
                changeState(PLAYER_STATE.STATE_STOPPED);
            }
            mHandler.obtainMessage(110).sendToTarget();
        }
    }

    public void startPlay(String mobileUrl, String src, String platform,
                          int clientType, String urs, String sid, String vbrName,
                          long gameuid, String extraLog) {
        if (mPlayerHelper != null) {
            changeState(PLAYER_STATE.STATE_START);
            // Returns at once; the resolved address arrives through onGetVideoUrl, which calls
            // startPlay(url) to post the config and address messages.
            mPlayerHelper.getPlayUrl(mobileUrl, src, platform, clientType, urs, sid, vbrName, "", gameuid, extraLog);
        }
    }

    private void initPlayerHelper() {
        // Both null checks make a repeat call reuse the existing listener and helper.
        if (mVideoUrlListener == null) {
            mVideoUrlListener = new IGetVideoUrlListener() {
                /**
                 * 调用start和startUrl的回调地址
                 */
                @Override
                public boolean onGetVideoUrl(String url, int resultCode) {
                    // 如果通过协议成功拿到地址，则发送启动消息
                    if (mState != PLAYER_STATE.STATE_STOPPED && mState != PLAYER_STATE.STATE_RELEASED) {
                        // 200 with a non-empty address is the only success case; anything else
                        // stops playback and reports 100 with arg1 set to the result code.
                        if (resultCode == HttpURLConnection.HTTP_OK && !url.isEmpty()) {
                            startPlay(url);
                        } else {
                            stopPlay();
                            // 通知业务层
                            if (mPlayerEventObserver != null) {
                                // The message only carries the values and goes straight to the
                                // observer, never through the queue; for resultCode 404 the
                                // observer sees what 100, arg1 404 and the failed url as obj.
                                mPlayerEventObserver.onPlayerEvent(mHandler.obtainMessage(100, resultCode, 0, url));
                            }
                        }
                    }
                    return false;
                }


                /**
                 * vbr信息改变时的回调
                 * @param vbrInfo
                 */
                @Override
                public void onGetVbrList(JSONObject vbrInfo) {
                    if (mPlayerEventObserver != null) {
                        // Delivered directly on the calling thread, with the vbr JSON as obj.
                        mPlayerEventObserver.onPlayerEvent(mHandler.obtainMessage(302, vbrInfo));
                    }
                }
            };
        }

        if (mPlayerHelper == null) {
            mPlayerHelper = new PlayerHelper(mVideoUrlListener);
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (mHandler != null) {
            // Volumes go as integer percentages in arg1 and arg2, truncated: 0.75 becomes 75 and
            // 0.999 becomes 99.
            mHandler.obtainMessage(105, (int) (leftVolume * 100), (int) (rightVolume * 100), null).sendToTarget();
        }
    }

    @Override
    public void muteAudio(boolean mute) {
        if (mHandler != null) {
            mHandler.obtainMessage(106, Boolean.valueOf(mute)).sendToTarget();
        }
    }

    @Override
    public void pause() {
        if (mHandler != null) {
            mHandler.obtainMessage(107).sendToTarget();
        }
    }

    @Override
    public void resume() {
        if (mHandler != null) {
            mHandler.obtainMessage(108).sendToTarget();
        }
    }

    @Override
    public void setPlayerConfig(PlayerConfig config) {
        if (mPlayerHelper != null) {
            mPlayerHelper.updatePlayerConfig(config);
        }
    }

    public void setPlayerEventListener(IMediaPlayer.OnPlayerEventListener listener) {
        // Called with null by release, which stops forwarding to the old observer.
        mPlayerEventObserver = listener;
    }

    /**
     *
     * @return ms
     */
    public long getDuration() {
        // Read directly on the caller's thread rather than through the queue; 0 when there is no
        // engine.
        return (mPlayerImp != null && mPlayerImp.getIjkPlayer() != null) ? mPlayerImp.getIjkPlayer().getDuration() : 0;
    }

    /**
     *
     * @param msec the offset in milliseconds from the start to seek to(ms)
     */
    @Override
    public void seekTo(long msec) {
        if (mHandler != null) {
            // The offset travels boxed as a Long in obj.
            mHandler.obtainMessage(113, msec).sendToTarget();
        }
    }

    /**
     *
     * @return ms
     */
    public long getCurrentPosition() {
        return (mPlayerImp != null && mPlayerImp.getIjkPlayer() != null) ? mPlayerImp.getIjkPlayer().getCurrentPosition() : 0;
    }

    /**
     *
     * @return vbr
     */
    public final JSONObject getVbrInfo() {
        // Null only when no helper exists.
        return mPlayerHelper != null ? mPlayerHelper.getVbrInfo() : null;
    }

    /**
     *
     * @param vbrName vbr
     * @return true if can switch, or false if not
     */
    public boolean switchVbr(String vbrName) {
        boolean ret = false;
        // When the helper refuses the name, nothing is stopped and false is returned.
        if (mPlayerHelper != null && mPlayerHelper.canSwitchVbr(vbrName)) {
            // Stops without changing state, so the state stays as it was and an address delivered
            // afterwards to onGetVideoUrl still passes its check.
            stopPlayer(false);
            mPlayerHelper.switchVbr(vbrName);
            ret = true;
        }
        return ret;
    }


    @Override
    public void setDevMode(boolean isDev) {
        if (mHandler != null) {
            mHandler.obtainMessage(111, Boolean.valueOf(isDev)).sendToTarget();
        }
    }

    @Override
    public void setRadicalBuffer(boolean isRadical) {
        if (mHandler != null) {
            mHandler.obtainMessage(114, Boolean.valueOf(isRadical)).sendToTarget();
        }
    }

    @Override
    public void enableMediaCodec(boolean enable) {
        if (mHandler != null) {
            mHandler.obtainMessage(115, Boolean.valueOf(enable)).sendToTarget();
        }
    }

    @Override
    public void enableLog(boolean isLog) {
        // The local log switch changes immediately, while the engine's copy changes when message
        // 112 is handled.
        LogUtil.setLogEnable(isLog);
        if (mHandler != null) {
            mHandler.obtainMessage(112, Boolean.valueOf(isLog)).sendToTarget();
        }
    }

    public void release() {
        // The state is set and the release message queued while the handler still exists, since
        // changeState and releasePlayer both do nothing once it is null.
        if (mHandlerThread != null) {
            // 切换到释放状态
            changeState(PLAYER_STATE.STATE_RELEASED);
            //发送释放消息
            releasePlayer();
            // 清空
            mHandler = null;
            // quitSafely still delivers the release message already queued; quit
            // discards anything pending.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mHandlerThread.quitSafely();
            } else {
                mHandlerThread.quit();
            }

            mHandlerThread = null;
            mPlayerImp = null;
            setPlayerEventListener(null);
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (mHandler != null) {
            mHandler.obtainMessage(116, 0, 0, Boolean.valueOf(screenOn)).sendToTarget();
        }
    }

    /**
     * 发送释放消息
     */
    private void releasePlayer() {
        if (mHandler != null) {
            // Skipped silently when the handler is already null.
            mHandler.obtainMessage(102).sendToTarget();
        }
    }

    /**
     * 内部回调
     */
    private IMediaPlayer.OnPlayerEventListener mPlayerEventListener = new IMediaPlayer.OnPlayerEventListener() {

        /**
         * 回调事件
         * @param msg
         */
        @Override
        public boolean onPlayerEvent(Message msg) {
            // Only completion (2) and error (100) are intercepted; every other event is forwarded
            // unchanged. For an error, if switchCdn returns true, sendEvent becomes false and the
            // observer never sees it.
            boolean sendEvent = true;
            switch (msg.what) {
                case 2:
                    sendEvent = !handleMediaComplete();
                    break;
                case 100:
                    sendEvent = !handleMediaError(msg.arg1);
                    break;
                default:
                    break;
            }

            if (sendEvent && mPlayerEventObserver != null) {
                mPlayerEventObserver.onPlayerEvent(msg);
            }
            // Returns false on every path.
            return false;
        }
    };

    /**
     * @return true 时切换了cdn，不再向外分发事件
     */
    public boolean handleMediaError(int errorId) {
        // Stops without marking the player stopped, so an address from the switched CDN, if one
        // follows, still passes the state check in onGetVideoUrl.
        stopPlayer(false);
        return mPlayerHelper != null && mPlayerHelper.switchCdn();
    }

    /**
     * @return true 时切换了cdn，不再向外分发事件
     */
    private boolean handleMediaComplete() {
        // Same handling as an error: stop the engine and try the next CDN, swallowing the event
        // only when the switch succeeds.
        stopPlayer(false);
        return mPlayerHelper != null && mPlayerHelper.switchCdn();
    }


    private void changeState(final PLAYER_STATE state) {
        // Once release has nulled the handler, no later call can move the state off RELEASED.
        if (mHandler != null) {
            // Set at once on the caller's thread, so an address that arrives just after a stop or
            // release finds the player stopped.
            if (state != mState) {
                mState = state;
            }
        }
    }

    public enum PLAYER_STATE {
        /**
         * Only the initial value; the address listener treats it like START.
         */
        STATE_INIT,
        STATE_START,
        STATE_STOPPED,
        STATE_RELEASED
    }
}
