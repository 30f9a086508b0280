package com.netease.g5.kxd.mi;

public final class R {
    public static final class style {
        public static final int unisdk_protocol_dialog = 2131362179;
        public static final int unisdk_webview_dialog = 2131362180;
    }

    public static final class string {
        public static final int unisdk_protocol_accept = 2131231192;
        public static final int unisdk_protocol_confirm = 2131231193;
        public static final int unisdk_protocol_reject = 2131231194;
        public static final int unisdk_protocol_title = 2131231195;
    }

    public static final class layout {
        public static final int mio_activity_paylist = 2130968686;
        public static final int mio_item_pay = 2130968687;
        public static final int mio_login_item_method_square = 2130968688;
        public static final int unisdk_protocol_view = 2130968683;
        public static final int unisdk_webview_progressdialog = 2130968684;
    }

    public static final class integer {
        public static final int MiLinkGroupAppID = 2131623942;
    }

    public static final class id {
        public static final int act_item_arrow = 2131558978;
        public static final int iv_logo = 2131558977;
        public static final int ll_container = 2131558973;
        public static final int lv_pay = 2131558976;
        public static final int mio_method_square_item_icon = 2131558980;
        public static final int mio_method_square_item_title = 2131558981;
        public static final int mipay_method_square = 2131558979;
        public static final int progressBar1 = 2131558961;
        public static final int protocol_agree_tv = 2131558956;
        public static final int protocol_center_layout = 2131558957;
        public static final int tv_name = 2131558568;
        public static final int tv_price = 2131558975;
        public static final int tv_purchase_name = 2131558974;
        public static final int unisdk_protocol_accept_btn = 2131558955;
        public static final int unisdk_protocol_accept_ll = 2131558954;
        public static final int unisdk_protocol_botttom_layout = 2131558949;
        public static final int unisdk_protocol_confirm_btn = 2131558951;
        public static final int unisdk_protocol_confirm_ll = 2131558950;
        public static final int unisdk_protocol_left_btn = 2131558958;
        public static final int unisdk_protocol_logo_iv = 2131558946;
        public static final int unisdk_protocol_page_tv = 2131558948;
        public static final int unisdk_protocol_reject_btn = 2131558953;
        public static final int unisdk_protocol_reject_ll = 2131558952;
        public static final int unisdk_protocol_right_btn = 2131558959;
        public static final int unisdk_protocol_title_tv = 2131558947;
        public static final int unisdk_protocol_top_layout = 2131558945;
        public static final int unisdk_protocol_tv = 2131558960;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837892;
        public static final int mio_btn_bg = 2130837893;
        public static final int mio_btn_bg_click = 2130837894;
        public static final int mio_btn_change_account_nor = 2130837895;
        public static final int mio_btn_change_account_sel = 2130837896;
        public static final int mio_close = 2130837897;
        public static final int mio_icon_login_wait = 2130837898;
        public static final int mio_img_title = 2130837899;
        public static final int mio_list_item_single_bg_60_n = 2130837900;
        public static final int mio_list_item_single_bg_60_p = 2130837901;
        public static final int mio_login_third_account_mi = 2130837902;
        public static final int mio_login_third_account_mi_pure = 2130837903;
        public static final int mio_login_third_account_qq = 2130837904;
        public static final int mio_login_third_account_qq_pure = 2130837905;
        public static final int mio_login_third_account_wb = 2130837906;
        public static final int mio_login_third_account_wx = 2130837907;
        public static final int mio_mipay_payment_alipay = 2130837908;
        public static final int mio_mipay_payment_arrow = 2130837909;
        public static final int mio_mipay_payment_wx = 2130837910;
        public static final int mio_pad_bg_float_win = 2130837911;
        public static final int mio_selector_login_item = 2130837888;
        public static final int mio_selector_mipayment_item = 2130837889;
        public static final int mio_shape_login_normal = 2130837890;
        public static final int mio_shape_login_press = 2130837891;
        public static final int unisdk_protocol_green_btn_selector = 2130837848;
        public static final int unisdk_protocol_left = 2130837849;
        public static final int unisdk_protocol_left_white = 2130837850;
        public static final int unisdk_protocol_line = 2130837851;
        public static final int unisdk_protocol_logo = 2130837852;
        public static final int unisdk_protocol_red_btn_selector = 2130837853;
        public static final int unisdk_protocol_right = 2130837854;
        public static final int unisdk_protocol_right_white = 2130837855;
        public static final int unisdk_webview_close = 2130837856;
    }

    public static final class dimen {
        public static final int unisdk_protocol_view_bottom_height = 2131296401;
        public static final int unisdk_protocol_view_btn_width = 2131296402;
        public static final int unisdk_protocol_view_top_height = 2131296403;
    }

    public static final class color {
        public static final int unisdk_protocol_color_dark_green = 2131492962;
        public static final int unisdk_protocol_color_dark_red = 2131492963;
        public static final int unisdk_protocol_color_light_green = 2131492964;
        public static final int unisdk_protocol_color_light_red = 2131492965;
        public static final int unisdk_protocol_color_white = 2131492966;
    }

    public static final class bool {
        public static final int unisdk_common_isTablet = 2131427329;
    }

    public static final class attr {
    }
}
