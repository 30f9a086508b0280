package tv.danmaku.ijk.media.lib;

public final class R {

    public static final class layout {
        public static final int ccplayerlayout = 0x7f04001e;
    }

    public static final class id {
        public static final int gl_player_view = 2131558543;

        public static final int player_control_layout = 2131558544;
        public static final int btn_play_pause = 2131558545;
        public static final int tv_current_time = 2131558546;
        public static final int tv_duration = 2131558547;
        public static final int iv_is_live = 2131558548;
        public static final int btn_full_screen = 2131558549;
        public static final int btn_close = 2131558550;
        public static final int btn_more = 2131558551;

    }

}
