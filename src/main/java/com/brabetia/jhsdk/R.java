package com.brabetia.jhsdk;

public final class R {

    private R() {
    }

    public static final class layout {
        public static final int qk_game_view_loading = 2130968576;
        public static final int shouqu_main = 2130968577;
        public static final int sqsdk_privacy_view = 2130968578;
        public static final int sqsdk_update_view = 2130968579;

        private layout() {
        }
    }

    public static final class id {
        public static final int qk_img_loading = 2130903040;
        public static final int shouqu_init = 2130903041;
        public static final int shouqu_login = 2130903042;
        public static final int shouqu_logout = 2130903043;
        public static final int shouqu_pass_create = 2130903044;
        public static final int shouqu_pass_enterGame = 2130903045;
        public static final int shouqu_pass_levelup = 2130903046;
        public static final int shouqu_pay_fen = 2130903047;
        public static final int shouqu_pay_yuan = 2130903048;
        public static final int shouqu_quit = 2130903049;
        public static final int sqsdk_is_agree = 2130903050;
        public static final int sqsdk_no_agree = 2130903051;
        public static final int sqsdk_privacy = 2130903052;
        public static final int sqsdk_update_mes = 2130903053;
        public static final int sqsdk_update_ok = 2130903054;

        private id() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837504;
        public static final int qk_game_load01 = 2130837505;
        public static final int qk_game_load02 = 2130837506;
        public static final int qk_game_load03 = 2130837507;
        public static final int qk_game_load04 = 2130837508;
        public static final int qk_game_load05 = 2130837509;
        public static final int qk_game_load06 = 2130837510;
        public static final int qk_game_load07 = 2130837511;
        public static final int qk_game_load08 = 2130837512;
        public static final int qk_game_loadbg = 2130837513;
        public static final int qk_game_loading = 2130837514;
        public static final int sqsdk_pay_static_ok_press = 2130837515;
        public static final int sqsdk_pay_static_ok_unpress = 2130837516;
        public static final int sqsdk_paystatic_view_bg = 2130837517;
        public static final int sqsdk_selector_pay_static_btn = 2130837518;

        private drawable() {
        }
    }

    public static final class string {
        public static final int app_name = 2131034112;
        public static final int sqsdk_is_agree = 2131034113;
        public static final int sqsdk_no_agree = 2131034114;
        public static final int sqsdk_update_ok_st = 2131034115;
        public static final int sqsdk_update_title_st = 2131034116;

        private string() {
        }
    }

    public static final class color {
        public static final int sqsdk_detail_c1 = 2130771968;
        public static final int sqsdk_detail_c3 = 2130771969;
        public static final int sqsdk_gainsboro = 2130771970;
        public static final int sqsdk_white = 2130771971;

        private color() {
        }
    }

    public static final class style {
        public static final int qk_game_style_loading = 2131099648;

        private style() {
        }
    }

    public static final class xml {
        public static final int file_paths = 2131165184;

        private xml() {
        }
    }
}
