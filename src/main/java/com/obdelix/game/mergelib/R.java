package com.obdelix.game.mergelib;

public final class R {

    public static final class color {
        public static final int fuse19_color_black = 2131034114;
        public static final int fuse19_color_gray_light = 2131034112;
        public static final int fuse19_color_orange = 2131034115;
        public static final int fuse19_color_white = 2131034113;
    }

    public static final class drawable {
        public static final int fuse19_img_login_et = 2130837588;
        public static final int fuse19_pay_title_back = 2130837589;
        public static final int fuse19_selector_btn_left = 2130837590;
        public static final int fuse19_selector_btn_right = 2130837591;
    }

    public static final class id {
        public static final int fuse19_btn_cancel = 2131296413;
        public static final int fuse19_btn_ok = 2131296414;
        public static final int fuse19_btn_oneok = 2131296411;
        public static final int fuse19_double_btn = 2131296412;
        public static final int fuse19_ll_msg = 2131296405;
        public static final int fuse19_msg = 2131296406;
        public static final int fuse19_pay_black = 2131296417;
        public static final int fuse19_pay_llTitle = 2131296415;
        public static final int fuse19_pay_progressBar = 2131296419;
        public static final int fuse19_pay_title = 2131296416;
        public static final int fuse19_pay_webView = 2131296418;
        public static final int fuse19_realname_btn_cancel = 2131296425;
        public static final int fuse19_realname_btn_ok = 2131296426;
        public static final int fuse19_realname_linerlayout = 2131296420;
        public static final int fuse19_realname_msg = 2131296422;
        public static final int fuse19_realname_name = 2131296423;
        public static final int fuse19_realname_nameid = 2131296424;
        public static final int fuse19_realname_title = 2131296421;
        public static final int fuse19_single_btn = 2131296410;
        public static final int fuse19_title = 2131296404;
        public static final int lv_update_progress = 2131296407;
        public static final int update_progress = 2131296408;
        public static final int update_progress_text = 2131296409;
    }

    public static final class layout {
        public static final int fuse19_down_dialog = 2130968600;
        public static final int fuse19_init_dialog = 2130968601;
        public static final int fuse19_layout_webview = 2130968602;
        public static final int fuse19_realname_dialog = 2130968603;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131099650;
        public static final int AppTheme = 2131099651;
        public static final int fuse19_style_Dialog = 2131099648;
        public static final int fuse19_style_dialog_title = 2131099649;
        public static final int oneninegame_splash_dialog = 2131099652;
    }
}
