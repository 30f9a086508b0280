/*
 * Mutable set of session, user, client and network parameters passed to the engine at start, with
 * copy taking most fields from another config.
 */
package tv.danmaku.ijk.media.player;

import tv.danmaku.ijk.media.player.utils.JitterBufferSetting;

public class PlayerConfig {
    public static final int NET_TYPE_UNKNOW = 0;
    public static final int NET_TYPE_WIFI = 1;
    public static final int NET_TYPE_2G = 2;
    public static final int NET_TYPE_3G = 3;
    /**
     * Values for netType, which defaults to NET_TYPE_UNKNOW.
     */
    public static final int NET_TYPE_4G = 4;


    public int ccid;
    public int anchorCCid;
    public int templateType;
    public int gametype = 0;
    public int eid;
    public long uid;
    public int context;
    public int subId;
    public String videoUrl;
    public int roomId;
    public int panorama; // 是否为全景直播
    public String identity;
    public String version;
    public String sid;
    public String src;
    public String urs;
    public String udid;
    public int netType = NET_TYPE_UNKNOW;
    /**
     * Defaults to -2 until a caller sets it.
     */
    public int clientType = -2;
    public boolean isPortrait = false;
    public String strLogExtraInfo;// 日志统计使用
    public String cdn; // 启动播放时传入cdn的名字
    /**
     * Separate jitter buffer settings for Wi-Fi and cellular networks, each created with its
     * defaults.
     */
    public JitterBufferSetting wifiSetting = new JitterBufferSetting();
    public JitterBufferSetting cellSetting = new JitterBufferSetting();

    public String platform = "";

    /**
     * Leaves cdn, wifiSetting and cellSetting untouched; String fields are shared by reference,
     * which is harmless because Strings are immutable.
     */
    public void copy(final PlayerConfig config) {
        this.eid = config.eid;
        this.uid = config.uid;
        this.ccid = config.ccid;
        this.anchorCCid = config.anchorCCid;
        this.templateType = config.templateType;
        this.roomId = config.roomId;
        this.subId = config.subId;
        this.context = config.context;
        this.panorama = config.panorama;

        this.identity = config.identity;
        this.videoUrl = config.videoUrl;

        this.sid = config.sid;
        this.version = config.version;
        this.src = config.src;
        this.urs = config.urs;
        this.gametype = config.gametype;
        this.udid = config.udid;
        this.netType = config.netType;
        this.clientType = config.clientType;
        this.platform = config.platform;
        this.isPortrait = config.isPortrait;
        this.strLogExtraInfo = config.strLogExtraInfo;
    }

}
