package com.amazon.shopapp.voice;

public final class R {
    public static final class anim {
        public static final int vs_fade_in = 2130968603;
        public static final int vs_fade_out = 2130968604;
        public static final int vs_slide_down_fade_out = 2130968605;
        public static final int vs_slide_up_fade_in = 2130968606;
    }

    public static final class color {
        public static final int vs_background_gray = 2131230745;
        public static final int vs_dark_text = 2131230742;
        public static final int vs_disambig_box_background = 2131230734;
        public static final int vs_disambig_box_border = 2131230733;
        public static final int vs_disambig_divider = 2131230738;
        public static final int vs_gray_text_alt = 2131230740;
        public static final int vs_gray_text_main = 2131230739;
        public static final int vs_green = 2131230746;
        public static final int vs_indicator_bar_base = 2131230747;
        public static final int vs_indicator_bar_highlight = 2131230748;
        public static final int vs_link_blue = 2131230744;
        public static final int vs_modal_button_border = 2131230737;
        public static final int vs_modal_button_gradient_bottom = 2131230735;
        public static final int vs_modal_button_gradient_top = 2131230736;
        public static final int vs_search_suggestions = 2131230741;
        public static final int vs_searchbar_dropdown_gradient_bottom = 2131230729;
        public static final int vs_searchbar_dropdown_gradient_top = 2131230728;
        public static final int vs_searchbar_dropdown_horizontal_border = 2131230730;
        public static final int vs_searchbar_dropdown_text = 2131230732;
        public static final int vs_searchbar_dropdown_vertical_border = 2131230731;
        public static final int vs_white = 2131230743;
    }

    public static final class dimen {
        public static final int vs_close_btn_padding = 2131296281;
        public static final int vs_close_btn_right_margin = 2131296279;
        public static final int vs_close_btn_top_margin = 2131296280;
        public static final int vs_disambig_interpretation_bottom_padding = 2131296309;
        public static final int vs_disambig_interpretation_bottom_top_margin = 2131296310;
        public static final int vs_disambig_interpretation_left_right_margin = 2131296311;
        public static final int vs_disambig_interpretation_min_height = 2131296307;
        public static final int vs_disambig_interpretation_top_padding = 2131296308;
        public static final int vs_disambig_last_button_margin_top = 2131296287;
        public static final int vs_dropdown_button_icon_bottom_padding = 2131296289;
        public static final int vs_dropdown_button_icon_top_padding = 2131296288;
        public static final int vs_dropdown_button_text_bottom_padding = 2131296290;
        public static final int vs_equalizer_height = 2131296300;
        public static final int vs_error_dialog_title_bottom_margin = 2131296302;
        public static final int vs_error_dialog_title_top_margin = 2131296301;
        public static final int vs_last_button_margin_bottom = 2131296284;
        public static final int vs_last_button_margin_top = 2131296286;
        public static final int vs_learn_more_text_size = 2131296314;
        public static final int vs_low_confidence_dialog_title_bottom_margin = 2131296305;
        public static final int vs_manage_body_text_size = 2131296313;
        public static final int vs_manage_title_text_size = 2131296312;
        public static final int vs_modal_button_text_size = 2131296306;
        public static final int vs_modal_content_to_screen_edge_horizontal = 2131296299;
        public static final int vs_modal_horizontal_inside_margin = 2131296298;
        public static final int vs_modal_horizontal_outside_margin = 2131296297;
        public static final int vs_modal_mic_icon_left_padding = 2131296293;
        public static final int vs_modal_mic_icon_right_padding = 2131296292;
        public static final int vs_modal_mic_icon_top_padding = 2131296291;
        public static final int vs_modal_title_text_size = 2131296294;
        public static final int vs_modal_title_text_size_smaller = 2131296295;
        public static final int vs_nav_voice_btn_height = 2131296274;
        public static final int vs_nav_voice_btn_left_margin = 2131296273;
        public static final int vs_nav_voice_btn_right_margin = 2131296272;
        public static final int vs_network_error_dialog_title_bottom_margin = 2131296304;
        public static final int vs_no_speech_dialog_title_bottom_margin = 2131296303;
        public static final int vs_subtitle_text_size = 2131296296;
        public static final int vs_text_above_equalizer_margin_bottom = 2131296285;
        public static final int vs_try_again_drawable_padding = 2131296283;
        public static final int vs_type_your_search_drawable_padding = 2131296282;
        public static final int vs_ws_mic_margin_bottom = 2131296276;
        public static final int vs_ws_mic_margin_left = 2131296278;
        public static final int vs_ws_mic_margin_right = 2131296277;
        public static final int vs_ws_mic_margin_top = 2131296275;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837865;
        public static final int vs_action_bar_microphone = 2130838218;
        public static final int vs_btn_ic_modal_mic = 2130838219;
        public static final int vs_btn_ic_modal_typesearch = 2130838220;
        public static final int vs_btn_navbar_mic_normal = 2130838221;
        public static final int vs_btn_navbar_mic_pressed = 2130838222;
        public static final int vs_close_btn = 2130838223;
        public static final int vs_disambig_interpretations_box = 2130838224;
        public static final int vs_ic_forward_arrow = 2130838225;
        public static final int vs_ic_modal_microphone_glow = 2130838226;
        public static final int vs_ic_modal_microphone_listening = 2130838227;
        public static final int vs_ic_modal_microphone_off = 2130838228;
        public static final int vs_loading_indicator = 2130838232;
        public static final int vs_modal_bg = 2130838236;
        public static final int vs_modal_btn_bg_normal = 2130838237;
        public static final int vs_modal_btn_bg_pressed = 2130838238;
        public static final int vs_modal_button = 2130838239;
    }

    public static final class id {
        public static final int vs_action_bar_microphone = 2131166831;
        public static final int vs_button_try_again = 2131166816;
        public static final int vs_button_type_your_search = 2131166830;
        public static final int vs_close_button = 2131166834;
        public static final int vs_dialog_network_error = 2131166809;
        public static final int vs_dialog_search = 2131166824;
        public static final int vs_did_you_mean = 2131166810;
        public static final int vs_disambig_box = 2131166811;
        public static final int vs_disambig_divider_2 = 2131166814;
        public static final int vs_equalizer = 2131166828;
        public static final int vs_interpretation_1 = 2131166812;
        public static final int vs_interpretation_2 = 2131166813;
        public static final int vs_interpretation_3 = 2131166815;
        public static final int vs_loading_indicator = 2131166829;
        public static final int vs_low_confidence_consec_subtitle = 2131166819;
        public static final int vs_low_confidence_consec_title = 2131166818;
        public static final int vs_low_confidence_title = 2131166817;
        public static final int vs_modal_microphone = 2131166825;
        public static final int vs_nav_voice_btn = 2131166833;
        public static final int vs_nav_voice_btn_stub = 2131166832;
        public static final int vs_network_error_title = 2131166820;
        public static final int vs_no_speech_title = 2131166821;
        public static final int vs_processing_title = 2131166827;
        public static final int vs_search_suggestions = 2131166823;
        public static final int vs_search_suggestions_prompt = 2131166822;
        public static final int vs_searching_title = 2131166826;
        public static final int vs_ws_voice_nav_btn = 2131166835;
    }

    public static final class integer {
        public static final int vs_loading_indicator_end_to_end_time = 2131361794;
    }

    public static final class layout {
        public static final int vs_dialog_disambig = 2130903475;
        public static final int vs_dialog_low_confidence = 2130903476;
        public static final int vs_dialog_low_confidence_consecutive = 2130903477;
        public static final int vs_dialog_network_error = 2130903478;
        public static final int vs_dialog_no_speech = 2130903479;
        public static final int vs_dialog_searching = 2130903480;
        public static final int vs_dialog_wrong_time = 2130903481;
        public static final int vs_nav_voice_btn = 2130903482;
        public static final int vs_nav_voice_btn_stub = 2130903483;
        public static final int vs_voice_close_btn = 2130903484;
        public static final int vs_voice_tryagain_type_btn = 2130903485;
        public static final int vs_ws_voice_nav_btn = 2130903486;
    }

    public static final class raw {
        public static final int vs_system_state_mshop_cancel = 2131099663;
        public static final int vs_system_state_mshop_endpointing = 2131099664;
        public static final int vs_system_state_mshop_listening = 2131099665;
        public static final int vs_system_state_mshop_results_delivered = 2131099666;
    }

    public static final class menu {
        public static final int main = 2131755008;
    }

    public static final class string {
        public static final int demo_app_name = 2131427357;
        public static final int vs_active_mic_content_desc = 2131427370;
        public static final int vs_bluefront_endpoint = 2131427380;
        public static final int vs_cancel = 2131427377;
        public static final int vs_close_button_content_desc = 2131427369;
        public static final int vs_delete = 2131427376;
        public static final int vs_delete_body_text = 2131427378;
        public static final int vs_delete_confirmation = 2131427379;
        public static final int vs_delete_recordings = 2131427375;
        public static final int vs_did_you_mean = 2131427361;
        public static final int vs_learn_more = 2131427374;
        public static final int vs_manage_body = 2131427372;
        public static final int vs_manage_voice_search = 2131427371;
        public static final int vs_network_error_text = 2131427366;
        public static final int vs_say_something_like = 2131427359;
        public static final int vs_search_suggestions = 2131427362;
        public static final int vs_searching = 2131427360;
        public static final int vs_still_not_getting_that = 2131427364;
        public static final int vs_try_again = 2131427367;
        public static final int vs_try_typing_or_rephrasing = 2131427365;
        public static final int vs_type_your_search = 2131427368;
        public static final int vs_we_didnt_get_that = 2131427363;
        public static final int vs_what_searching_for = 2131427358;
        public static final int vs_wrong_time_message = 2131427373;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131558405;
        public static final int AppTheme_Light = 2131558406;
        public static final int dialog_animation_slide_and_fade = 2131558407;
        public static final int dialog_crossfade = 2131558408;
        public static final int dialog_no_background = 2131558409;
    }
}
