/*
 * Pairs an option category, an option name and a long value so a player setting can be passed
 * around as one object; the constants supply the four category codes, the option names and preset
 * values. The fields are private and have no setters, so an instance is fixed once constructed.
 * Probesize is in bytes and the analyze durations are in microseconds; the open-input timeouts
 * named 5S and 10S use that same microsecond scale.
 */
package tv.danmaku.ijk.media.player.option.format;

public final class AvFormatOptionLong {
    public static final int AV_OPT_CATEGORY_FORMAT     = 1;
    public static final int AV_OPT_CATEGORY_CODEC      = 2;
    public static final int AV_OPT_CATEGORY_SWS        = 3;
    public static final int AV_OPT_CATEGORY_PLAYER     = 4;

    public static final String AV_FORMAT_OPT_NAME_PROPER_SIZE         = "probesize";
    public static final long   AV_FORMAT_OPT_VALUE_PROPER_SIZE_DFT    = 100000l;//bytes

    public static final String AV_FORMAT_OPT_NAME_RECONNECT           = "reconnect";
    
    public static final String AV_FORMAT_OPT_NAME_TIMEOUT          = "timeout";
    
    public static final String AV_FORMAT_OPT_NAME_ANALYZE_DURATION    = "analyzeduration";
    public static final long   AV_FORMAT_OPT_VALUE_ANALYZE_DURATION_0    = 0l;//micro second,Unit: microsecond
    public static final long   AV_FORMAT_OPT_VALUE_ANALYZE_DURATION_DFT    = 200000l;//micro second,Unit: microsecond

    public static final String AV_PLAYER_OPT_MAX_OPEN_INOUT_TIME    = "max-open-input-time";
    public static final long   AV_PLAYER_OPT_VALUE_AV_OPENINPUT_TIMEOUT_5S    = 5000000l;
    public static final long   AV_PLAYER_OPT_VALUE_AV_OPENINPUT_TIMEOUT_10S    = 10000000l;
    
    /**
     * Stores the arguments unchecked: any category code, a null name or a negative value is kept
     * as given.
     */
    public AvFormatOptionLong(int category, String name, long value) {
        super();
        mCategory = category;
        mName = name;
        mValue = value;
    }

    public int getCategory() {
        return mCategory;
    }

    public String getName() {
        return mName;
    }

    public long getValue() {
        return mValue;
    }

    private int mCategory;
    private String mName;
    private long mValue;
}
