package com.amazon.mas.client.iap.challenge;

public final class R {
    public static final class id {
        public static final int title = 2131165370;
        public static final int sub_title = 2131166362;

        public static final int notice_label = 2131166363;
        public static final int manage_pc_label = 2131166364;
        public static final int challenge_reason_label = 2131166376;

        public static final int done_button = 2131165635;
        public static final int continue_button = 2131165339;
        public static final int close_button = 2131165786;

        public static final int item_description = 2131165816;
        public static final int select_description = 2131165817;

        public static final int do_not_require_password_container = 2131165818;
        public static final int require_password_container = 2131165821;

        public static final int do_not_require_password_radio = 2131165820;
        public static final int do_not_require_password_text = 2131165819;
        public static final int require_password_radio = 2131165823;
        public static final int require_password_text = 2131165822;

        public static final int enter_password_label = 2131165824;
        public static final int password_box = 2131165826;
        public static final int invalid_password_label = 2131165825;
        public static final int forgot_password_label = 2131165827;
        public static final int after_notice_label = 2131165828;


        public static final int pin_view = 2131166385;
        public static final int enter_pin_label = 2131166386;

        public static final int pin_box0 = 2131166387;
        public static final int pin_box1 = 2131166388;
        public static final int pin_box2 = 2131166389;
        public static final int pin_box3 = 2131166390;

        public static final int invalid_pin_label = 2131166391;
        public static final int forgot_pin_button = 2131166392;

        public static final int confirm_view = 2131166393;
        public static final int confirm_label = 2131166394;
        public static final int ok_button = 2131166395;
    }

    public static final class color {
        public static final int divider_line_primary_color = 2131231049;
        public static final int iap_orange = 2131231073;
        public static final int iap_dark_orange = 2131231074;
        public static final int iap_challenge_focus_color = 2131231067;
        public static final int iap_challenge_highlight = 2131231061;
        public static final int iap_orange_text = 2131231075;
        public static final int iap_price_text = 2131231076;
        public static final int iap_text_color = 2131231077;
        public static final int pin_challenge_button_color = 2131231078;
        public static final int pin_challenge_button_pressed_color = 2131231079;
        public static final int iap_text_grey = 2131231080;
        public static final int iap_grey = 2131231081;
        public static final int iap_dark_grey = 2131231082;
        public static final int iap_grey_border = 2131231083;
    }

    public static final class layout {
        public static final int first_time_password_challenge = 2130903154;
        public static final int password_challenge = 2130903287;
        public static final int pin_challenge = 2130903295;
        public static final int parental_controls_enabled = 2130903284;
    }

}
