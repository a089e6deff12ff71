package com.amazon.mas.client.iap.commonui;

public final class R {

    public static final class layout {
        public static final int first_time_password_challenge = 0x7f030072;
        public static final int settings_activity = 0x7f030171;
        public static final int iap_connectivity_fragment = 0x7f0300a2;
        public static final int iap_loading_indicator = 0x7f0300a3;
        public static final int iap_settings_fragment = 0x7f0300aa;
        public static final int loading_error = 0x7f0300bd;
        public static final int password_challenge = 0x7f0300f7;
        public static final int pin_challenge = 0x7f0300ff;
        public static final int parental_controls_enabled = 0x7f0300f4;
        public static final int purchase_not_enabled_fragment = 0x7f030105;
        public static final int purchase_activity = 0x7f030104;
    }

    public static final class id {
        public static final int cancel_button = 0x7f0704d0;
        public static final int close_button = 0x7f07025a;
        public static final int continue_button = 0x7f07009b;
        public static final int done_button = 0x7f0701c3;
        public static final int enable_button = 0x7f0704cf;
        public static final int manage_pc_label = 0x7f07049c;
        public static final int ok_button = 0x7f0704bb;
        public static final int title = 0x7f0700ba;
        public static final int text = 0x7f0703a4;
        public static final int frame_layout = 0x7f0704ce;
        public static final int purchase_enabled_check_box = 0x7f070a10;
        public static final int iapSettingsHeader = 0x7f070a11;
        public static final int purchase_enabled_description = 0x7f070a12;

        // Password and Pin Challenge Labels
        public static final int challenge_reason_label = 0x7f0704a8;
        public static final int sub_title = 0x7f07049a;

        // Password challenge constants
        public static final int item_description = 0x7f070278;
        public static final int select_description = 0x7f070279;
        public static final int enter_password_label = 0x7f070280;
        public static final int password_box = 0x7f070282;
        public static final int invalid_password_label = 0x7f070281;
        public static final int do_not_require_password_container = 0x7f07027a;
        public static final int do_not_require_password_text = 0x7f07027b;
        public static final int do_not_require_password_radio = 0x7f07027c;
        public static final int require_password_container = 0x7f07027d;
        public static final int require_password_radio = 0x7f07027f;
        public static final int require_password_text = 0x7f07027e;
        public static final int after_notice_label = 0x7f070284;
        public static final int forgot_password_label = 0x7f070283;
        public static final int notice_label = 0x7f07049b;

        // PIN challenge constants.
        public static final int pin_box0 = 0x7f0704b3;
        public static final int pin_view = 0x7f0704b1;
        public static final int enter_pin_label = 0x7f0704b2;
        public static final int pin_box1 = 0x7f0704b4;
        public static final int pin_box2 = 0x7f0704b5;
        public static final int forgot_pin_button = 0x7f0704b8;
        public static final int invalid_pin_label = 0x7f0704b7;
        public static final int pin_box3 = 0x7f0704b6;
        public static final int confirm_view = 0x7f0704b9;
        public static final int confirm_label = 0x7f0704ba;

        // Connectivity modal constants
        public static final int connectivity_refresh_button = 0x7f070315;
        public static final int connectivity_failure_message = 0x7f070314;
        public static final int connectivity_cancel_button = 0x7f070316;
    }


    public static final class color {
        public static final int pin_challenge_button_color = 0x7f080166;
        public static final int pin_challenge_button_pressed_color = 0x7f080167;
        public static final int white = 0x7f0800b9;
        public static final int divider_line_primary_color = 0x7f080149;
        public static final int iap_dialog_text_color = 0x7f08016c;
        public static final int iap_challenge_highlight = 0x7f080155;
        public static final int iap_grey = 0x7f080169;
        public static final int iap_dark_grey = 0x7f08016a;
        public static final int iap_grey_border = 0x7f08016b;
        public static final int iap_challenge_focus_color = 0x7f08015b;
        public static final int iap_orange = 0x7f080161;
        public static final int iap_dark_orange = 0x7f080162;
        public static final int iap_orange_text = 0x7f080163;
        public static final int iap_price_text = 0x7f080164;
        public static final int iap_text_color = 0x7f080165;
        public static final int iap_text_grey = 0x7f080168;
        
    }
}
