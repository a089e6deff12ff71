package com.amazon.mas.banjo.snuffy.integration;

public final class R {
	
	public static final class dimen {
		public static final int text_small=2131296594;
		public static final int text_big=2131296595;
		public static final int separator_height=2131296596;
		public static final int separator_height_double=2131296597;
		public static final int separator_height_extra=2131296598;
		public static final int tab_height=2131296626;
		public static final int title_pading_left_right=2131296668;
		public static final int title_pading_top_bottom=2131296669;
		public static final int sns_detail_price_label_margin=2131296693;
		public static final int search_layer_list_left_pdding=2131296684;
		public static final int search_layer_list_top_pdding=2131296683;
		public static final int search_layer_list_right_pdding=2131296685;
		public static final int search_layer_list_bottom_pdding=2131296686;
		public static final int search_bar_plate_height=2131296687;
		public static final int search_bar_top_layer_offset=2131296688;
		public static final int search_bar_middle_layer_offset=2131296689;
		public static final int search_bar_top_layer_corner_radius=2131296690;
		public static final int search_dropdown_item_container_padding_left=2131296645;
		public static final int search_dropdown_item_container_padding_right=2131296646;
		public static final int search_gray_bg_padding_left=2131296649;
		public static final int search_gray_bg_padding_right=2131296650;
		public static final int search_gray_bg_padding_top=2131296651;
		public static final int search_gray_bg_padding_bottom=2131296652;
		public static final int search_edit_text_padding_left=2131296653;
		public static final int search_edit_text_padding_right=2131296654;
		public static final int search_edit_text_padding_top=2131296655;
		public static final int search_edit_text_padding_bottom=2131296656;
		
		public static final int search_dropdown_item_icon_width=2131296647;
		public static final int search_dropdown_item_icon_height=2131296648;
		public static final int search_edit_text_drawable_padding=2131296657;
		public static final int search_dropdown_item_suggestions_container_height=2131296659;
		public static final int search_go_button_layout_width=2131296658;
		public static final int subtitle_menu_marginRight=2131296580;
		public static final int subtitle_on_off_toggle_button_spacing=2131296575;
		public static final int subtitle_on_off_toggle_padding_bottom=2131296576;
		public static final int subtitle_on_off_toggle_padding_top=2131296577;
		public static final int subtitle_on_off_toggle_padding_left=2131296578;
		public static final int subtitle_on_off_toggle_padding_right=2131296579;
		public static final int small_padding_b=2131296355;
		public static final int spb_default_stroke_separator_length=2131296256;
		public static final int spb_default_stroke_width=2131296257;
		public static final int variation_item_image_dimension=2131296632;
		public static final int variation_item_padding_small=2131296633;
		public static final int variation_item_padding_big=2131296634;
		public static final int variation_item_text_size=2131296635;
		public static final int search_suggestions_item_padding_left=2131297084;
		
		
		public static final int subtitle_margin_top=2131296714;
		public static final int subheader_text_size=2131296715;
		public static final int subheader_text_padding_right=2131296716;
		
		public static final int switch_button_button_minWidth=2131296553;
		public static final int switch_thumb_margin=2131296719;
		public static final int switch_thumbtext_padding=2131296720;
		public static final int switch_max_width=2131296721;
		public static final int switch_padding=2131296722;
		public static final int youraccount_your_orders_button_width=2131296725;
		
		
		public static final int upgrade_dialog_button_height=2131296762;
		public static final int upgrade_dialog_layout_margin=2131296763;
		public static final int upgrade_dialog_view_margin_top_bottom=2131296764;
		public static final int upgrade_dialog_view_margin_left_right=2131296765;
		public static final int upgrade_dialog_title_text_size=2131296766;
		public static final int upgrade_dialog_message_text_size=2131296767;
		public static final int upgrade_dialog_button_text_size=2131296768;
		
		public static final int sso_splash_logo_top_height=2131296747;
		public static final int sso_splash_logo_bottom_height=2131296748;
		public static final int sso_splash_vertical_padding=2131296749;
		public static final int sso_splash_padding=2131296750;
		public static final int signin_prompt_title=2131296796;
		public static final int signin_prompt_description_text=2131296798;
		public static final int signin_prompt_description_bottom_padding=2131296797;
		public static final int signin_prompt_vertical_padding=2131296799;
		public static final int signin_prompt_screen_padding=2131296800;
		
		
		public static final int va_tooltip_button_margin_top_bottom=2131296782;
		public static final int va_tooltip_button_margin_right=2131296783;
		public static final int va_tooltip_mic_padding=2131296784;
		public static final int va_tooltip_close_button_padding=2131296785;
		public static final int va_tooltip_button_width=2131296786;
		public static final int va_tooltip_button_height=2131296787;
		public static final int va_tooltip_text_margin_left=2131296788;
		public static final int va_tooltip_text_margin_right=2131296789;
		public static final int va_tooltip_title_margin_bottom=2131296790;
		public static final int va_tooltip_text_line_spacing_xtra=2131296791;
		public static final int va_tooltip_min_height=2131296792;
		public static final int sso_splash_screen_larger_text_size=2131296819;
		public static final int sso_splash_screen_text_size=2131296820;
		public static final int sso_splash_screen_smaller_text_size=2131296821;
		public static final int sso_splash_screen_explicit_accept_text_size=2131296822;
		public static final int scanit_description_text_font_size=2131296804;
		public static final int scanit_help_text_font_size=2131296803;
		public static final int scanit_bottom_description_text_font_size=2131296805;
		
		public static final int sub_title_text_size=2131296810;
		
		public static final int search_text_size=2131297081;
		public static final int search_suggestions_item_text_size=2131297082;
		public static final int search_suggestions_item_row_height=2131297083;
		
		public static final int search_ui_margin_left=2131297073;
		public static final int search_ui_margin_right=2131297074;
		public static final int search_ui_padding_right=2131297075;
		public static final int search_icon_height=2131297076;
		public static final int search_icon_width=2131297077;
		public static final int search_icon_margin_top=2131297078;
		public static final int search_icon_margin_right=2131297079;
		public static final int search_icon_padding=2131297080;
		
		public static final int welcome_button_padding=2131297067;
		public static final int welcome_footer_padding=2131297068;
		public static final int welcome_primary_text_size=2131297069;
		public static final int welcome_regular_text_size=2131297070;
		public static final int welcome_button_text_size=2131297071;
		public static final int welcome_footer_text_size=2131297072;
		
		public static final int screen_padding_h=2131297027;
		public static final int screen_padding_v=2131297028;
		public static final int screen_section_margin_top=2131297029;
		public static final int screen_section_double_margin_top=2131297030;
		
		public static final int search_bar_text_size=2131296814;
		public static final int search_go_button_text_size=2131296809;
		
		
		public static final int text_size_large=2131296828;
		public static final int text_size_larger=2131296829;
		
		public static final int settings_page_padding=2131297103;
		public static final int settings_page_section_margin_top=2131297104;
		public static final int settings_page_first_setting_margin_top=2131297105;
		public static final int settings_page_setting_description_margin_top=2131297106;
		public static final int settings_page_setting_description_padding_right=2131297107;
		public static final int settings_page_header_text_margin_top=2131297108;
		public static final int settings_page_header_text_size=2131297109;
		public static final int settings_page_primary_text_size=2131297110;
		public static final int settings_page_secondary_text_size=2131297111;
		public static final int settings_page_field_value_left_margin=2131297112;
		public static final int settings_wifi_item_row_height=2131297113;
		
		public static final int unknown_sources_bullet_padding=2131297133;
		public static final int unknown_sources_bullet_text_size=2131297134;
		public static final int unknown_sources_padding_top=2131297135;
		
		public static final int toast_padding=2131297142;
		
		public static final int rs_view_toggle_min_height=2131296461;
		public static final int shop_by_department_height=2131296695;
		public static final int shop_by_department_extra_width=2131296696;
		public static final int shop_by_department_padding_top=2131296697;
		public static final int shop_by_department_padding_bottom=2131296698;
		public static final int shop_by_department_padding_left=2131296699;
		public static final int shop_by_department_button_min_width=2131296700;
		public static final int shop_by_department_text_padding_left=2131296701;
		public static final int shop_by_department_text_padding_right=2131296702;
		public static final int shop_by_department_text_margin_left=2131296703;
		public static final int shop_by_department_text_margin_right=2131296704;
		public static final int shop_by_department_divider=2131296705;
		public static final int rs_search_layer_list_bottom_pdding=2131296492;
		public static final int rs_search_layer_list_right_pdding=2131296491;
		public static final int rs_search_layer_list_left_pdding=2131296490;
		public static final int rs_search_layer_list_top_pdding=2131296489;
		public static final int rs_search_dropdown_item_suggestions_container_height=2131296487;
		public static final int rs_search_edit_text_drawable_padding=2131296486;
		public static final int rs_search_edit_text_padding_bottom=2131296485;
		public static final int rs_search_edit_text_padding_top=2131296484;
		public static final int rs_search_edit_text_padding_right=2131296483;
		public static final int rs_search_edit_text_padding_left=2131296482;
		public static final int rs_search_dropdown_item_icon_height=2131296475;
		public static final int rs_search_dropdown_item_icon_width=2131296474;
		public static final int rs_search_gray_bg_padding_top=2131296480;
		public static final int rs_search_gray_bg_padding_bottom=2131296481;
		public static final int rs_search_gray_bg_padding_right=2131296479;
		public static final int rs_search_gray_bg_padding_left=2131296478;
		public static final int rs_sim_image_height=2131296380;
		public static final int rs_split_view_land_layout_width=2131296364;
		public static final int rs_split_view_port_layout_height=2131296365;
		public static final int rs_split_view_port_item_width=2131296366;
		public static final int rs_split_view_without_arrow_width=2131296367;
		public static final int rs_split_view_divider_right_margin=2131296368;
		public static final int rs_split_list_right_border_background_offset=2131296369;
		public static final int rs_split_view_divider_bottom_margin=2131296370;
		public static final int rs_split_view_scroll_view_bottom_margin=2131296371;
		public static final int rs_split_view_indicator_stroke_width=2131296372;
		public static final int rs_split_view_indicator_landscape_width=2131296373;
		public static final int rs_split_view_indicator_landscape_height=2131296374;
		public static final int rs_split_view_indicator_portrait_width=2131296375;
		public static final int rs_split_view_indicator_portrait_height=2131296376;
		public static final int rs_split_view_indicator_offset=2131296377;
		public static final int rs_twister_chevron_margin_left=2131296518;
		public static final int rs_twister_item_padding_top_bottom=2131296514;
		public static final int rs_twister_edition_text=2131296515;
		public static final int rs_twister_close_padding_left=2131296513;
		public static final int rs_twister_title_text=2131296512;
		public static final int rs_twister_header_padding_top_bottom=2131296511;
		public static final int rs_twister_padding_left_right=2131296510;
		public static final int rs_twister_menu_side_margin=2131296509;
		public static final int rs_twister_badge_height=2131296517;
		public static final int rs_twister_price_text=2131296516;
		public static final int rs_widget_sparkle_content_margin=2131296522;
		public static final int rs_stack_row_margin=2131296531;
		public static final int rs_widget_sparkle_indicator_margin_right=2131296523;
		public static final int rs_widget_sparkle_image_width=2131296519;
		public static final int rs_widget_sparkle_image_height=2131296520;
		public static final int rs_widget_sparkle_layout_margin=2131296521;
		public static final int rs_widget_sparkle_line_width=2131296524;
		
		
		public static final int vs_nav_voice_btn_right_margin=2131296272;
		public static final int vs_nav_voice_btn_left_margin=2131296273;
		public static final int vs_nav_voice_btn_height=2131296274;
		public static final int vs_ws_mic_margin_top=2131296275;
		public static final int vs_ws_mic_margin_bottom=2131296276;
		public static final int vs_ws_mic_margin_right=2131296277;
		public static final int vs_ws_mic_margin_left=2131296278;
		public static final int vs_close_btn_top_margin=2131296280;
		public static final int vs_close_btn_right_margin=2131296279;
		public static final int vs_close_btn_padding=2131296281;
		public static final int vs_type_your_search_drawable_padding=2131296282;
		public static final int vs_try_again_drawable_padding=2131296283;
		public static final int vs_last_button_margin_bottom=2131296284;
		public static final int vs_last_button_margin_top=2131296286;
		public static final int vs_disambig_last_button_margin_top=2131296287;
		public static final int vs_text_above_equalizer_margin_bottom=2131296285;
		public static final int vs_dropdown_button_icon_top_padding=2131296288;
		public static final int vs_dropdown_button_icon_bottom_padding=2131296289;
		public static final int vs_dropdown_button_text_bottom_padding=2131296290;
		public static final int vs_modal_mic_icon_top_padding=2131296291;
		public static final int vs_modal_mic_icon_right_padding=2131296292;
		public static final int vs_modal_mic_icon_left_padding=2131296293;
		public static final int vs_modal_title_text_size=2131296294;
		public static final int vs_modal_title_text_size_smaller=2131296295;
		public static final int vs_modal_horizontal_outside_margin=2131296297;
		public static final int vs_modal_horizontal_inside_margin=2131296298;
		public static final int vs_modal_content_to_screen_edge_horizontal=2131296299;
		public static final int vs_equalizer_height=2131296300;
		public static final int vs_no_speech_dialog_title_bottom_margin=2131296303;
		public static final int vs_network_error_dialog_title_bottom_margin=2131296304;
		public static final int vs_error_dialog_title_top_margin=2131296301;
		public static final int vs_error_dialog_title_bottom_margin=2131296302;
		public static final int vs_low_confidence_dialog_title_bottom_margin=2131296305;
		public static final int vs_modal_button_text_size=2131296306;
		public static final int vs_disambig_interpretation_min_height=2131296307;
		public static final int vs_disambig_interpretation_top_padding=2131296308;
		public static final int vs_disambig_interpretation_bottom_padding=2131296309;
		public static final int vs_disambig_interpretation_bottom_top_margin=2131296310;
		public static final int vs_disambig_interpretation_left_right_margin=2131296311;
		public static final int vs_subtitle_text_size=2131296296;
		public static final int vs_manage_title_text_size=2131296312;
		public static final int vs_manage_body_text_size=2131296313;
		public static final int vs_learn_more_text_size=2131296314;
	}
}
