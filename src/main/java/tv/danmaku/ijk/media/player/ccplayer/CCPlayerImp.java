/*
 * Owns one IjkMediaPlayer and applies numbered commands to it as a Handler.Callback, so each
 * command runs on the thread of that handler's looper. Config, aggressive buffering and hardware
 * decoding are only stored when they arrive and take effect at the next open. Volume, mute, pause,
 * start, stop, seek and scale mode act at once. Command 102 releases the player and sets it to
 * null, after which every message is swallowed.
 */
package tv.danmaku.ijk.media.player.ccplayer;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.PlayerConfig;
import tv.danmaku.ijk.media.player.option.format.AvFormatOptionLong;
import tv.danmaku.ijk.media.player.utils.JitterBufferSetting;
import tv.danmaku.ijk.media.player.utils.LogUtil;

/**
 * 播放引擎：在播放线程上依次执行 CCPlayer 发来的命令（102-116），
 * 播放器的完成（what 2）与错误（what 100，arg1 错误码）事件回报给监听者
 */
public class CCPlayerImp implements Handler.Callback {
    private static final String TAG = "CCPlayerImp";

    private IjkMediaPlayer mPlayer;
    private PlayerConfig mConfig;
    private float mLeftVolume = 1.0f;
    private float mRightVolume = 1.0f;
    private boolean mMute = false;
    private boolean mDevMode = false;
    private boolean mRadicalBuffer = false;
    private boolean mMediaCodec = false;

    public CCPlayerImp(IMediaPlayer.OnPlayerEventListener listener) {
        mPlayer = new IjkMediaPlayer();
        mPlayer.setOnPlayerEventListener(listener);
    }

    public IjkMediaPlayer getIjkPlayer() {
        return mPlayer;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning true swallows the message, so the handler's own handleMessage does not run for
        // it either.
        if (mPlayer == null) {
            // 已释放
            return true;
        }
        if (mDevMode) {
            // Even in dev mode this line prints only if LogUtil logging has been switched on by
            // command 112.
            LogUtil.LOGD(TAG, "handle msg:" + msg.what + " arg1:" + msg.arg1 + " obj:" + msg.obj);
        }
        switch (msg.what) {
            case 102:
                mPlayer.release();
                mPlayer = null;
                break;
            case 103:
                mConfig = (PlayerConfig) msg.obj;
                break;
            case 104:
                open((String) msg.obj);
                break;
            case 105:
                // arg1 and arg2 are percentages: 50 and 100 give a left volume of 0.5 and a right
                // volume of 1.0.
                mLeftVolume = msg.arg1 / 100.0f;
                mRightVolume = msg.arg2 / 100.0f;
                applyVolume();
                break;
            case 106:
                // Mute leaves the stored volumes untouched, so unmuting restores them.
                mMute = (Boolean) msg.obj;
                applyVolume();
                break;
            case 107:
                mPlayer.pause();
                break;
            case 108:
                mPlayer.start();
                break;
            case 109:
                mPlayer.setScaleMode(msg.arg1);
                break;
            case 110:
                mPlayer.stop();
                break;
            case 111:
                mDevMode = (Boolean) msg.obj;
                break;
            case 112:
                LogUtil.setLogEnable((Boolean) msg.obj);
                break;
            case 113:
                // obj must be a Long; the cast unboxes it to the seek position.
                mPlayer.seekTo((Long) msg.obj);
                break;
            case 114:
                // Stored only; open reads it when the next source is opened.
                mRadicalBuffer = (Boolean) msg.obj;
                break;
            case 115:
                mMediaCodec = (Boolean) msg.obj;
                break;
            case 116:
                mPlayer.setScreenOnWhilePlaying((Boolean) msg.obj);
                break;
            default:
                // Returning false lets the Handler fall back to its own handleMessage for a
                // command not listed here.
                return false;
        }
        return true;
    }

    /**
     * 以当前设置打开播放地址，打开失败由播放器以错误事件回报
     */
    private void open(String url) {
        List<AvFormatOptionLong> options = new ArrayList<AvFormatOptionLong>();
        options.add(new AvFormatOptionLong(AvFormatOptionLong.AV_OPT_CATEGORY_FORMAT,
                AvFormatOptionLong.AV_FORMAT_OPT_NAME_PROPER_SIZE, AvFormatOptionLong.AV_FORMAT_OPT_VALUE_PROPER_SIZE_DFT));
        // 激进缓冲不分析输入，尽快出画面
        options.add(new AvFormatOptionLong(AvFormatOptionLong.AV_OPT_CATEGORY_FORMAT,
                AvFormatOptionLong.AV_FORMAT_OPT_NAME_ANALYZE_DURATION,
                mRadicalBuffer ? AvFormatOptionLong.AV_FORMAT_OPT_VALUE_ANALYZE_DURATION_0 : AvFormatOptionLong.AV_FORMAT_OPT_VALUE_ANALYZE_DURATION_DFT));
        options.add(new AvFormatOptionLong(AvFormatOptionLong.AV_OPT_CATEGORY_FORMAT,
                AvFormatOptionLong.AV_FORMAT_OPT_NAME_RECONNECT, 1));
        options.add(new AvFormatOptionLong(AvFormatOptionLong.AV_OPT_CATEGORY_FORMAT,
                AvFormatOptionLong.AV_FORMAT_OPT_NAME_TIMEOUT, AvFormatOptionLong.AV_PLAYER_OPT_VALUE_AV_OPENINPUT_TIMEOUT_10S));
        options.add(new AvFormatOptionLong(AvFormatOptionLong.AV_OPT_CATEGORY_PLAYER,
                AvFormatOptionLong.AV_PLAYER_OPT_MAX_OPEN_INOUT_TIME, AvFormatOptionLong.AV_PLAYER_OPT_VALUE_AV_OPENINPUT_TIMEOUT_5S));
        options.add(new AvFormatOptionLong(AvFormatOptionLong.AV_OPT_CATEGORY_PLAYER, "mediacodec", mMediaCodec ? 1 : 0));
        // Without a config, no jitter or buffer-time options are passed to the player.
        if (mConfig != null) {
            // 2G/3G/4G 用 cell 设置，其余用 default（wifi）设置
            boolean cell = mConfig.netType >= PlayerConfig.NET_TYPE_2G && mConfig.netType <= PlayerConfig.NET_TYPE_4G;
            // Any netType from NET_TYPE_2G to NET_TYPE_4G inclusive picks cellSetting; every other
            // value, including unknown ones, picks wifiSetting.
            JitterBufferSetting setting = cell ? mConfig.cellSetting : mConfig.wifiSetting;
            options.add(new AvFormatOptionLong(AvFormatOptionLong.AV_OPT_CATEGORY_PLAYER, "minjitter", setting.minjitter));
            options.add(new AvFormatOptionLong(AvFormatOptionLong.AV_OPT_CATEGORY_PLAYER, "maxjitter", setting.maxjitter));
            options.add(new AvFormatOptionLong(AvFormatOptionLong.AV_OPT_CATEGORY_PLAYER, "buffertime", setting.buffertime));
        }

        // reset returns the player to its idle state so a new source can be set, and the options
        // come after it so they apply to this source.
        mPlayer.reset();
        for (AvFormatOptionLong option : options) {
            mPlayer.setOption(option.getCategory(), option.getName(), option.getValue());
        }
        // Volume is applied again so that a mute or a level set before this open also holds for
        // the new source.
        applyVolume();
        mPlayer.setDataSource(url);
        // Returns at once; readiness, completion and errors arrive later through the listener.
        mPlayer.prepareAsync();
    }

    private void applyVolume() {
        if (mMute) {
            // Mute takes priority over the stored levels.
            mPlayer.setVolume(0.0f, 0.0f);
        } else {
            mPlayer.setVolume(mLeftVolume, mRightVolume);
        }
    }
}
