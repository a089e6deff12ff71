package com.amazon.mShop.fresh;

public final class R {

    public static final class dimen {
        public static final int vs_close_btn_right_margin=0x7f090017;
        /** Margin top for close button on voice modal dialog */
        public static final int vs_close_btn_top_margin=0x7f090018;
        public static final int vs_close_btn_padding=0x7f090019;
        public static final int vs_type_your_search_drawable_padding=0x7f09001a;
        /** Left drawable padding of "Try again" text in the voice modal dialog */
        public static final int vs_try_again_drawable_padding=0x7f09001b;
        /** gap between buttons in voice modal dialog. */
        public static final int vs_disambig_last_button_margin_top=0x7f09001f;
        /** The bottom margin of the text that appears above the equalizer */
        public static final int vs_text_above_equalizer_margin_bottom=0x7f09001d;
        public static final int vs_last_button_margin_bottom=0x7f09001c;
        /** Last button margin in the multiple buttons modal dialog. */
        public static final int vs_last_button_margin_top=0x7f09001e;
        /** Top padding of the speaker icon in the equalizer view in dropdown menu enabled mode */
        public static final int vs_dropdown_button_icon_top_padding=0x7f090020;
        public static final int vs_dropdown_button_icon_bottom_padding=0x7f090021;
        public static final int vs_dropdown_button_text_bottom_padding=0x7f090022;
        /** The top padding of the mic icon in the voice modal dialog */
        public static final int vs_modal_mic_icon_top_padding=0x7f090023;
        /** The right padding of the mic icon in the voice modal dialog */
        public static final int vs_modal_mic_icon_right_padding=0x7f090024;
        /** The left padding of the mic icon in the voice modal dialog */
        public static final int vs_modal_mic_icon_left_padding=0x7f090025;
        /** The text size of the title of the microhpone-initiated voice modal dialog */
        public static final int vs_modal_title_text_size=0x7f090026;
        /** The text size of the title of the keyboard-initiated voice modal dialog and extra labels in the mic dialog */
        public static final int vs_modal_title_text_size_smaller=0x7f090027;
        /** The left and right margins of the modal voice dialog. */
        public static final int vs_modal_horizontal_outside_margin=0x7f090029;
        /** The left and right padding of the modal voice dialog. */
        public static final int vs_modal_horizontal_inside_margin=0x7f09002a;
        /** The left and right safe space between the inner content of the modal voice dialog and the edge of the screen. */
        public static final int vs_modal_content_to_screen_edge_horizontal=0x7f09002b;
        /** The height of the microphone equalizer animation used in the modal voice dialogs. */
        public static final int vs_equalizer_height=0x7f09002c;
        public static final int vs_error_dialog_title_top_margin=0x7f09002d;
        public static final int vs_error_dialog_title_bottom_margin=0x7f09002e;
        /** The bottom margin in the the "we didn't hear anything" voice modal dialog. */
        public static final int vs_no_speech_dialog_title_bottom_margin=0x7f09002f;
        /** The bottom margin in the the "there was a network error" voice modal dialog. */
        public static final int vs_network_error_dialog_title_bottom_margin=0x7f090030;
        /** The bottom margin in the the "low confidence dialog" voice modal dialog. */
        public static final int vs_low_confidence_dialog_title_bottom_margin=0x7f090031;
        public static final int vs_modal_button_text_size=0x7f090032;
        /** The minimum height of the disambiguation interpretations. */
        public static final int vs_disambig_interpretation_min_height=0x7f090033;
        /** The top padding of the disambiguation interpretation. */
        public static final int vs_disambig_interpretation_top_padding=0x7f090034;
        /** The bottom padding of the disambiguation interpretation. */
        public static final int vs_disambig_interpretation_bottom_padding=0x7f090035;
        /** The size of the top and bottom margin of the disambiguation interpretation. */
        public static final int vs_disambig_interpretation_bottom_top_margin=0x7f090036;
        public static final int vs_disambig_interpretation_left_right_margin=0x7f090037;
        /** The text size of the subtitle of the modal voice dialogs. */
        public static final int vs_subtitle_text_size=0x7f090028;
        /** The left margin of the appear/disappear animation in the nav voice btn. */
        public static final int vs_nav_voice_btn_left_margin=0x7f090011;
        /** The right margin of the appear/disappear animation in the nav voice btn. */
        public static final int vs_nav_voice_btn_right_margin=0x7f090010;
        /** The height of the appear/disappear animation in the nav voice btn. */
        public static final int vs_nav_voice_btn_height=0x7f090012;
        /** The top margin of the word search mic icon. */
        public static final int vs_ws_mic_margin_top=0x7f090013;
        /** The bottom margin of the word search mic icon. */
        public static final int vs_ws_mic_margin_bottom=0x7f090014;
        /** The right margin of the word search mic icon. */
        public static final int vs_ws_mic_margin_right=0x7f090015;
        /** The left margin of the word search mic icon. */
        public static final int vs_ws_mic_margin_left=0x7f090016;
        /** The text size that is used for Type your search keyboard title and Hands-free mode manage dialog title */
        public static final int vs_manage_title_text_size=0x7f090038;
        /** The text size that is used for Type your search keyboard body and Hands-free mode manage dialog body. */
        public static final int vs_manage_body_text_size=0x7f090039;
        /** The text size that is used for "Learn more" link in Hands-free mode manage dialog */
        public static final int vs_learn_more_text_size=0x7f09003a;
        public static final int pc_text_9px=0x7f090045;
        public static final int pc_text_8_5px=0x7f090044;
        public static final int pc_text_8px=0x7f090043;
        public static final int pc_text_7px=0x7f090041;
        public static final int pc_text_7_5px=0x7f090042;
        public static final int preference_base_paddingLeft=0x7f09014a;
        public static final int preference_base_paddingRight=0x7f09014b;
        public static final int preference_base_paddingTop=0x7f09014c;
        public static final int preference_header_height=0x7f09014d;
        public static final int preference_list_marginTop=0x7f09014f;
        public static final int preference_row_height=0x7f09014e;
        public static final int product_details_similar_item_scroll_view_height=0x7f090176;
        public static final int product_detals_similar_item_max_image_dimension=0x7f090175;
        public static final int product_images_height=0x7f090173;
        public static final int product_images_spacing=0x7f090174;
        public static final int promo_loading_padding=0x7f090170;
        public static final int recommendations_button_text_size=0x7f090222;
        public static final int recs_fix_drawable_padding=0x7f0901b4;
        public static final int resolve_list_item_app_name_padding_left=0x7f0901da;
        public static final int resolve_list_item_padding_left=0x7f0901d8;
        public static final int resolve_list_item_padding_right=0x7f0901d9;
        public static final int rich_message_bullet_width=0x7f0901dc;
        public static final int rich_message_icon_dimension=0x7f0901db;
        public static final int rich_message_seperator_height=0x7f0901dd;
        public static final int rs_action_bar_clear_button_padding_left=0x7f0900e8;
        public static final int rs_amazon_corner_radius=0x7f0900f2;
        public static final int rs_entry_btn_description_size=0x7f0900fc;
        public static final int rs_entry_btn_description_top_margin=0x7f0900fb;
        public static final int rs_entry_btn_image_margin_right=0x7f0900fa;
        public static final int rs_entry_btn_padding_bottom=0x7f0900f7;
        public static final int rs_entry_btn_padding_left=0x7f0900f9;
        public static final int rs_entry_btn_padding_right=0x7f0900f8;
        public static final int rs_entry_btn_padding_top=0x7f0900f6;
        public static final int rs_fast_browse_item_selected_text_size=0x7f09007b;
        public static final int rs_fast_browse_item_text_size=0x7f09007a;
        public static final int rs_grid_cell_spacing=0x7f090112;
        public static final int rs_multi_store_image_height=0x7f09007d;
        public static final int rs_multi_store_item_height=0x7f09007f;
        public static final int rs_multi_store_item_image_price_padding_left=0x7f090082;
        public static final int rs_multi_store_item_padding_left_right=0x7f090080;
        public static final int rs_multi_store_item_padding_top_bottom=0x7f090081;
        public static final int rs_multi_store_margin_top_bottom=0x7f09007e;
        public static final int rs_orange_outline_stroke_width=0x7f0900f1;
        public static final int rs_padding_zero=0x7f0900f3;
        public static final int rs_past_pur_header_badge_height=0x7f0900d7;
        public static final int rs_past_pur_header_badge_width=0x7f0900d6;
        public static final int rs_past_purchases_image_height_list=0x7f090110;
        public static final int rs_past_purchases_image_width_list=0x7f09010f;
        public static final int rs_past_purchases_padding_bottom=0x7f09010e;
        public static final int rs_past_purchases_padding_top=0x7f09010d;
        public static final int rs_past_purchases_text_margin=0x7f090111;
        public static final int rs_refinement_menu_clear_all_height=0x7f090094;
        public static final int rs_refinement_menu_clear_all_margin_right=0x7f090097;
        public static final int rs_refinement_menu_clear_all_margin_top=0x7f090098;
        public static final int rs_refinement_menu_clear_all_padding_left=0x7f090095;
        public static final int rs_refinement_menu_clear_all_padding_right=0x7f090096;
        public static final int rs_refinement_menu_divider=0x7f090099;
        public static final int rs_refinement_menu_header_arrow_height=0x7f09008a;
        public static final int rs_refinement_menu_header_arrow_width=0x7f090089;
        public static final int rs_refinement_menu_item_bottom_border_height=0x7f090087;
        public static final int rs_refinement_menu_item_dds_address_padding_next=0x7f0900a0;
        public static final int rs_refinement_menu_item_dds_height=0x7f09009d;
        public static final int rs_refinement_menu_item_dds_location_padding_next=0x7f0900a1;
        public static final int rs_refinement_menu_item_dds_padding_left=0x7f09009e;
        public static final int rs_refinement_menu_item_dds_padding_right=0x7f09009f;
        public static final int rs_refinement_menu_item_height=0x7f090084;
        public static final int rs_refinement_menu_item_max_icon_height=0x7f090088;
        public static final int rs_refinement_menu_item_padding_left=0x7f090085;
        public static final int rs_refinement_menu_item_padding_right=0x7f090086;
        public static final int rs_refinement_menu_popup_background_padding_bottom=0x7f090092;
        public static final int rs_refinement_menu_popup_background_padding_left=0x7f09008f;
        public static final int rs_refinement_menu_popup_background_padding_right=0x7f090091;
        public static final int rs_refinement_menu_popup_background_padding_top=0x7f090090;
        public static final int rs_refinement_menu_popup_header_bottom_padding_adjustment=0x7f09008e;
        public static final int rs_refinement_menu_popup_header_height=0x7f09008d;
        public static final int rs_refinement_menu_popup_max_height=0x7f09008c;
        public static final int rs_refinement_menu_popup_shadow_padding_left=0x7f090093;
        public static final int rs_refinement_menu_popup_width=0x7f09008b;
        public static final int rs_refinement_menu_text_size=0x7f090083;
        public static final int rs_refinement_menu_text_size_address=0x7f09009c;
        public static final int rs_refinement_menu_text_size_header=0x7f09009a;
        public static final int rs_refinement_menu_text_size_subheader=0x7f09009b;
        public static final int rs_results_best_seller_image_height=0x7f0900c6;
        public static final int rs_results_default_badge_height=0x7f0900af;
        public static final int rs_results_divider_line=0x7f0900b0;
        public static final int rs_results_error_corner_radius=0x7f0900cb;
        public static final int rs_results_error_stroke_width=0x7f0900cc;
        public static final int rs_results_gallery_image_padding_bottom=0x7f0900c9;
        public static final int rs_results_gallery_product_padding_top_bottom=0x7f0900b4;
        public static final int rs_results_grid_image_padding_bottom=0x7f0900c8;
        public static final int rs_results_grid_product_padding=0x7f0900b3;
        public static final int rs_results_header_count_text_size=0x7f0900b7;
        public static final int rs_results_header_department_text_size=0x7f0900b6;
        public static final int rs_results_header_filter_drawable_padding=0x7f0900ba;
        public static final int rs_results_header_filter_text_size=0x7f0900b9;
        public static final int rs_results_header_padding=0x7f0900b8;
        public static final int rs_results_header_text_widget_height=0x7f0900bb;
        public static final int rs_results_image_height_gallery=0x7f0900c2;
        public static final int rs_results_image_height_grid=0x7f0900c0;
        public static final int rs_results_image_height_list=0x7f0900be;
        public static final int rs_results_image_height_split=0x7f0900c4;
        public static final int rs_results_image_width_gallery=0x7f0900c1;
        public static final int rs_results_image_width_grid=0x7f0900bf;
        public static final int rs_results_image_width_list=0x7f0900bd;
        public static final int rs_results_image_width_split=0x7f0900c3;
        public static final int rs_results_immersive_section_spacing=0x7f0900d0;
        public static final int rs_results_list_image_padding_top=0x7f0900c7;
        public static final int rs_results_list_product_padding_bottom=0x7f0900b2;
        public static final int rs_results_list_product_padding_top=0x7f0900b1;
        public static final int rs_results_offer_item_height=0x7f0900d1;
        public static final int rs_results_padding_bottom_base=0x7f0900a9;
        public static final int rs_results_padding_bottom_large=0x7f0900aa;
        public static final int rs_results_padding_bottom_small=0x7f0900a8;
        public static final int rs_results_sim_store_badge_max_height=0x7f0900d4;
        public static final int rs_results_sim_store_badge_max_width=0x7f0900d5;
        public static final int rs_results_split_image_padding_top=0x7f0900ca;
        public static final int rs_results_split_product_padding_top_bottom=0x7f0900b5;
        public static final int rs_results_stars_consumable_margin_bottom=0x7f0900ad;
        public static final int rs_results_stars_image_height=0x7f0900c5;
        public static final int rs_results_stars_margin_bottom=0x7f0900ac;
        public static final int rs_results_stars_margin_top=0x7f0900ab;
        public static final int rs_results_store_badge_max_height=0x7f0900d2;
        public static final int rs_results_store_badge_max_width=0x7f0900d3;
        public static final int rs_results_textsize_base=0x7f0900a4;
        public static final int rs_results_textsize_large=0x7f0900a5;
        public static final int rs_results_textsize_small=0x7f0900a3;
        public static final int rs_results_textsize_xlarge=0x7f0900a6;
        public static final int rs_results_textsize_xsmall=0x7f0900a2;
        public static final int rs_results_textsize_xxlarge=0x7f0900a7;
        public static final int rs_results_twister_padding_bottom=0x7f0900cf;
        public static final int rs_results_twister_padding_top=0x7f0900ce;
        public static final int rs_search_bar_button_margin=0x7f0900f5;
        public static final int rs_search_bar_divider_line=0x7f0900f4;
        public static final int rs_search_bar_middle_layer_offset=0x7f0900ef;
        public static final int rs_search_bar_plate_height=0x7f0900ed;
        public static final int rs_search_bar_top_layer_corner_radius=0x7f0900f0;
        public static final int rs_search_bar_top_layer_offset=0x7f0900ee;
        public static final int rs_search_dropdown_item_builder_width=0x7f0900dc;
        public static final int rs_search_dropdown_item_clear_width=0x7f0900dd;
        public static final int rs_search_dropdown_item_container_padding_left=0x7f0900d8;
        public static final int rs_search_dropdown_item_container_padding_right=0x7f0900d9;
        public static final int rs_search_dropdown_item_icon_height=0x7f0900db;
        public static final int rs_search_dropdown_item_icon_width=0x7f0900da;
        public static final int rs_search_dropdown_item_suggestions_container_height=0x7f0900e7;
        public static final int rs_search_edit_text_drawable_padding=0x7f0900e6;
        public static final int rs_search_edit_text_padding_bottom=0x7f0900e5;
        public static final int rs_search_edit_text_padding_left=0x7f0900e2;
        public static final int rs_search_edit_text_padding_right=0x7f0900e3;
        public static final int rs_search_edit_text_padding_top=0x7f0900e4;
        public static final int rs_search_gray_bg_padding_bottom=0x7f0900e1;
        public static final int rs_search_gray_bg_padding_left=0x7f0900de;
        public static final int rs_search_gray_bg_padding_right=0x7f0900df;
        public static final int rs_search_gray_bg_padding_top=0x7f0900e0;
        public static final int rs_search_layer_list_bottom_pdding=0x7f0900ec;
        public static final int rs_search_layer_list_left_pdding=0x7f0900ea;
        public static final int rs_search_layer_list_right_pdding=0x7f0900eb;
        public static final int rs_search_layer_list_top_pdding=0x7f0900e9;
        public static final int rs_sim_image_height=0x7f09007c;
        public static final int rs_split_list_right_border_background_offset=0x7f090071;
        public static final int rs_split_view_divider_bottom_margin=0x7f090072;
        public static final int rs_split_view_divider_right_margin=0x7f090070;
        public static final int rs_split_view_indicator_landscape_height=0x7f090076;
        public static final int rs_split_view_indicator_landscape_width=0x7f090075;
        public static final int rs_split_view_indicator_offset=0x7f090079;
        public static final int rs_split_view_indicator_portrait_height=0x7f090078;
        public static final int rs_split_view_indicator_portrait_width=0x7f090077;
        public static final int rs_split_view_indicator_stroke_width=0x7f090074;
        public static final int rs_split_view_land_layout_width=0x7f09006c;
        public static final int rs_split_view_port_item_width=0x7f09006e;
        public static final int rs_split_view_port_layout_height=0x7f09006d;
        public static final int rs_split_view_scroll_view_bottom_margin=0x7f090073;
        public static final int rs_split_view_without_arrow_width=0x7f09006f;
        public static final int rs_stack_row_margin=0x7f090113;
        public static final int rs_twister_badge_height=0x7f090105;
        public static final int rs_twister_chevron_margin_left=0x7f090106;
        public static final int rs_twister_close_padding_left=0x7f090101;
        public static final int rs_twister_edition_text=0x7f090103;
        public static final int rs_twister_header_padding_top_bottom=0x7f0900ff;
        public static final int rs_twister_item_padding_top_bottom=0x7f090102;
        public static final int rs_twister_menu_side_margin=0x7f0900fd;
        public static final int rs_twister_padding_left_right=0x7f0900fe;
        public static final int rs_twister_price_text=0x7f090104;
        public static final int rs_twister_title_text=0x7f090100;
        public static final int rs_view_toggle_min_height=0x7f0900cd;
        public static final int rs_widget_sparkle_content_margin=0x7f09010a;
        public static final int rs_widget_sparkle_image_height=0x7f090108;
        public static final int rs_widget_sparkle_image_width=0x7f090107;
        public static final int rs_widget_sparkle_indicator_margin_right=0x7f09010b;
        public static final int rs_widget_sparkle_layout_margin=0x7f090109;
        public static final int rs_widget_sparkle_line_width=0x7f09010c;
        public static final int search_bar_middle_layer_offset=0x7f0901b1;
        public static final int search_bar_plate_height=0x7f0901af;
        public static final int search_bar_text_size=0x7f09022e;
        public static final int search_bar_top_layer_corner_radius=0x7f0901b2;
        public static final int search_bar_top_layer_offset=0x7f0901b0;
        public static final int search_dropdown_item_container_padding_left=0x7f090185;
        public static final int search_dropdown_item_container_padding_right=0x7f090186;
        public static final int search_dropdown_item_icon_height=0x7f090188;
        public static final int search_dropdown_item_icon_width=0x7f090187;
        public static final int search_dropdown_item_suggestions_container_height=0x7f090193;
        public static final int search_edit_text_drawable_padding=0x7f090191;
        public static final int search_edit_text_padding_bottom=0x7f090190;
        public static final int search_edit_text_padding_left=0x7f09018d;
        public static final int search_edit_text_padding_right=0x7f09018e;
        public static final int search_edit_text_padding_top=0x7f09018f;
        public static final int search_go_button_layout_width=0x7f090192;
        public static final int search_go_button_text_size=0x7f090229;
        public static final int search_gray_bg_padding_bottom=0x7f09018c;
        public static final int search_gray_bg_padding_left=0x7f090189;
        public static final int search_gray_bg_padding_right=0x7f09018a;
        public static final int search_gray_bg_padding_top=0x7f09018b;
        public static final int search_layer_list_bottom_pdding=0x7f0901ae;
        public static final int search_layer_list_left_pdding=0x7f0901ac;
        public static final int search_layer_list_right_pdding=0x7f0901ad;
        public static final int search_layer_list_top_pdding=0x7f0901ab;
        public static final int signin_prompt_description_bottom_padding=0x7f09021d;
        public static final int signin_prompt_description_text=0x7f09021e;
        public static final int signin_prompt_screen_padding=0x7f090220;
        public static final int signin_prompt_title=0x7f09021c;
        public static final int signin_prompt_vertical_padding=0x7f09021f;
        public static final int sso_splash_logo_bottom_height=0x7f0901ec;
        public static final int sso_splash_logo_top_height=0x7f0901eb;
        public static final int sso_splash_padding=0x7f0901ee;
        public static final int sso_splash_screen_explicit_accept_text_size=0x7f090236;
        public static final int sso_splash_screen_larger_text_size=0x7f090233;
        public static final int sso_splash_screen_smaller_text_size=0x7f090235;
        public static final int sso_splash_screen_text_size=0x7f090234;
        public static final int sso_splash_vertical_padding=0x7f0901ed;
        public static final int sub_title_text_size=0x7f09022a;
        public static final int switch_button_button_minWidth=0x7f090129;
        public static final int tab_height=0x7f090172;
        public static final int text_size_large=0x7f09023c;
        public static final int text_size_larger=0x7f09023d;
        public static final int title_pading_left_right=0x7f09019c;
        public static final int title_pading_top_bottom=0x7f09019d;
        public static final int upgrade_dialog_button_height=0x7f0901fa;
        public static final int upgrade_dialog_button_text_size=0x7f090200;
        public static final int upgrade_dialog_layout_margin=0x7f0901fb;
        public static final int upgrade_dialog_message_text_size=0x7f0901ff;
        public static final int upgrade_dialog_title_text_size=0x7f0901fe;
        public static final int upgrade_dialog_view_margin_left_right=0x7f0901fd;
        public static final int upgrade_dialog_view_margin_top_bottom=0x7f0901fc;
        public static final int va_tooltip_button_height=0x7f090213;
        public static final int va_tooltip_button_margin_right=0x7f09020f;
        public static final int va_tooltip_button_margin_top_bottom=0x7f09020e;
        public static final int va_tooltip_button_width=0x7f090212;
        public static final int va_tooltip_close_button_padding=0x7f090211;
        public static final int va_tooltip_mic_padding=0x7f090210;
        public static final int va_tooltip_min_height=0x7f090218;
        public static final int va_tooltip_text_line_spacing_xtra=0x7f090217;
        public static final int va_tooltip_text_margin_left=0x7f090214;
        public static final int va_tooltip_text_margin_right=0x7f090215;
        public static final int va_tooltip_title_margin_bottom=0x7f090216;
        public static final int variation_item_image_dimension=0x7f090178;
        public static final int variation_item_padding_big=0x7f09017a;
        public static final int variation_item_padding_small=0x7f090179;
        public static final int variation_item_text_size=0x7f09017b;
        public static final int shop_by_department_divider=0x7f0901c1;
        public static final int shop_by_department_text_margin_right=0x7f0901c0;
        public static final int shop_by_department_text_margin_left=0x7f0901bf;
        public static final int shop_by_department_text_padding_right=0x7f0901be;
        public static final int shop_by_department_text_padding_left=0x7f0901bd;
        public static final int shop_by_department_button_min_width=0x7f0901bc;
        public static final int shop_by_department_padding_left=0x7f0901bb;
        public static final int shop_by_department_padding_bottom=0x7f0901ba;
        public static final int shop_by_department_padding_top=0x7f0901b9;
        public static final int shop_by_department_extra_width=0x7f0901b8;
        public static final int shop_by_department_height=0x7f0901b7;
        public static final int subtitle_margin_top=0x7f0901ca;
        public static final int subheader_text_size=0x7f0901cb;
        public static final int subheader_text_padding_right=0x7f0901cc;
        public static final int switch_thumb_margin=0x7f0901cf;
        public static final int switch_thumbtext_padding=0x7f0901d0;
        public static final int switch_max_width=0x7f0901d1;
        public static final int switch_padding=0x7f0901d2;
        public static final int youraccount_your_orders_button_width=0x7f0901d5;
        public static final int product_gallery_images_padding=0x7f0901d6;
        public static final int rs_results_ratings_count_margin_left=0x7f0900ae;
        public static final int rs_results_header_text_widget_font_size=0x7f0900bc;
        public static final int sns_detail_price_label_margin=0x7f0901b5;
        public static final int right_margin_on_thumbnail=0x7f09016d;
        public static final int spb_default_stroke_separator_length=0x7f090000;
        public static final int spb_default_stroke_width=0x7f090001;
        public static final int product_title_font_size=0x7f09016f;
        public static final int scanit_bottom_description_text_font_size=0x7f090225;
        public static final int scanit_description_text_font_size=0x7f090224;
        public static final int scanit_help_text_font_size=0x7f090223;
        public static final int product_header_font_size=0x7f09016e;
        public static final int right_menu_divider_height=0x7f09006b;
        public static final int subtitle_menu_marginRight=0x7f090144;
        public static final int subtitle_on_off_toggle_padding_right=0x7f090143;
        public static final int subtitle_on_off_toggle_padding_left=0x7f090142;
        public static final int subtitle_on_off_toggle_padding_top=0x7f090141;
        public static final int subtitle_on_off_toggle_padding_bottom=0x7f090140;
        public static final int subtitle_on_off_toggle_button_spacing=0x7f09013f;
        public static final int separator_height_extra=0x7f090156;
        public static final int separator_height_double=0x7f090155;
        public static final int small_padding_b=0x7f090063;
        public static final int text_big=0x7f090153;
        public static final int text_small=0x7f090152;
        public static final int separator_height=0x7f090154;
    }
}
