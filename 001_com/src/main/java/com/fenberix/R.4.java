package com.fenberix;

public final class R {
	
	public static final class id {
		public static final int account_email_phone_number_rbtn = 2131166688;
		public static final int account_email_rbtn = 2131166687;
		public static final int account_phone_number_option = 2131166685;
		public static final int account_phone_number_option_rgrpbtn = 2131166686;
		public static final int account_weblab_rbtn = 2131166689;

		public static final int action_bar_burger = 2131165328;
		public static final int action_bar_burger_icon = 2131165329;
		public static final int action_bar_cart = 2131165323;
		public static final int action_bar_cart_count = 2131165325;
		public static final int action_bar_cart_image = 2131165324;
		public static final int action_bar_home = 2131165330;
		public static final int action_bar_home_logo = 2131165331;
		public static final int action_bar_itself = 2131165327;
		public static final int action_bar_search = 2131165332;
		public static final int action_bar_separator = 2131165333;
		public static final int action_bar_separator_image = 2131165334;
		public static final int action_bar_view = 2131165326;

		public static final int add_on_detailed_message = 2131166154;
		public static final int add_on_detailed_message_block_separator = 2131166155;
		public static final int add_on_prominent_message = 2131166162;

		public static final int add_storage_layout = 2131165552;

		public static final int agree_with_tos_text = 2131165591;

		public static final int aiv_settings_container = 2131165340;

		public static final int align_baseline = 2131165225;
		public static final int align_bottom = 2131165224;

		public static final int amazon_image_view_thumbnail = 2131165349;
		public static final int amazon_logo = 2131165350;

		public static final int amazon_logo_stub = 2131166142;

		public static final int amazon_webview = 2131165289;
		public static final int amazon_webview_container = 2131165291;
		public static final int amazon_webview_progress_bar_container = 2131165290;

		public static final int amazonpoints_about = 2131165355;
		public static final int amazonpoints_about_title = 2131165356;
		public static final int amazonpoints_sign_in_to_check_points = 2131165353;
		public static final int amazonpoints_summary = 2131165351;
		public static final int amazonpoints_summary_row_amount = 2131165358;
		public static final int amazonpoints_summary_row_name = 2131165357;
		public static final int amazonpoints_summary_table = 2131165354;
		public static final int amazonpoints_summary_title = 2131165352;

		public static final int app_install_id = 2131165774;
		public static final int application_id = 2131165771;

		public static final int appstore_root = 2131165381;
		public static final int appstore_uninstalled_fragment = 2131165387;

		public static final int arrow_selection_indicator_icon = 2131166679;

		public static final int auto_save_label = 2131165571;
		public static final int auto_save_layout = 2131165570;
		public static final int auto_save_ok_button = 2131165590;
		public static final int auto_save_settings_layout = 2131165555;
		public static final int auto_save_splash_layout = 2131165584;
		public static final int auto_save_toggle_button = 2131165572;
		public static final int autosave_paused_layout = 2131165551;

		public static final int back_button = 2131165794;
		public static final int beta_env_selected = 2131166597;
		public static final int book_now = 2131165206;
		public static final int bottom_tool_bar = 2131165466;
		public static final int bottom_toolbar_search_choose_department = 2131165284;
		public static final int bottom_toolbar_search_refine_clear_all_refinements = 2131165287;
		public static final int bottom_toolbar_search_refine_filter = 2131165285;
		public static final int bottom_toolbar_search_refine_sort = 2131165286;

		public static final int button = 2131165373;

		public static final int buyButton = 2131165200;

		public static final int buy_box = 2131165467;
		public static final int buy_box_add_buttons_container = 2131165475;
		public static final int buy_box_buy_buttons_container = 2131165474;
		public static final int buy_box_status_message = 2131165468;
		public static final int buy_box_status_message_above_buy_buttons = 2131165473;
		public static final int buy_button = 2131165478;

		public static final int buy_now = 2131165205;
		public static final int buy_with_google = 2131165204;
		public static final int cancel_order_url_edit_text = 2131166860;
		public static final int cancel_order_url_label = 2131166859;

		public static final int cart_alternate_button = 2131165486;

		public static final int cart_checkout_button = 2131165503;
		public static final int cart_checkout_button_top = 2131165483;

		public static final int cart_continue_shopping_button = 2131165488;

		public static final int cart_debug_environment_setting = 2131166848;

		public static final int cart_delete_button = 2131165517;
		public static final int cart_empty_group = 2131165487;
		public static final int cart_estimated_price = 2131165482;
		public static final int cart_estimated_price_group = 2131165480;
		public static final int cart_estimated_price_label = 2131165481;

		public static final int cart_header = 2131165518;
		public static final int cart_item_amazonpoints = 2131165512;
		public static final int cart_item_amazonpoints_label = 2131165513;
		public static final int cart_item_amazonpoints_value = 2131165514;

		public static final int cart_item_checkout_timer = 2131165515;
		public static final int cart_item_price = 2131165509;
		public static final int cart_item_quantity = 2131165508;
		public static final int cart_item_title = 2131165507;

		public static final int cart_items_bottom_group = 2131165495;
		public static final int cart_items_count = 2131165499;
		public static final int cart_items_count_text = 2131165498;
		public static final int cart_items_empty = 2131165493;
		public static final int cart_items_header = 2131165491;
		public static final int cart_items_header_quantity = 2131165492;
		public static final int cart_items_list = 2131165494;
		public static final int cart_messages_list = 2131165485;
		public static final int cart_move_button = 2131165516;
		public static final int cart_scroll_view = 2131165484;
		public static final int cart_sign_in_button = 2131165490;
		public static final int cart_sign_in_button_group = 2131165489;

		public static final int cart_subtotal_amazonpoints = 2131165500;
		public static final int cart_subtotal_amazonpoints_value = 2131165501;
		public static final int cart_subtotal_price = 2131165496;
		public static final int cart_subtotal_text = 2131165497;
		public static final int cart_top_checkout_group = 2131165479;
		public static final int cart_update_button = 2131165502;
		public static final int cart_url_edit_text = 2131166850;
		public static final int cart_url_label = 2131166849;

		public static final int category_browse_list = 2131165520;
		public static final int category_browse_page_content = 2131165521;
		public static final int category_browse_search_bar = 2131165522;
		public static final int category_product_gallery = 2131165525;
		public static final int category_product_gallery_scroll_view = 2131165524;

		public static final int category_subitem = 2131165519;
		public static final int category_subitems_list = 2131165526;

		/* Credit card scanner IDs */
		public static final int cc_scan_outer_layout;

		public static final int cc_scan_inner_layout;

		public static final int cc_scan_border_layout;

		public static final int cc_scan_border;

		public static final int cc_scan_save_text;

		public static final int cc_scan_ghost;

		public static final int cc_scan_lock;

		public static final int cc_scan_status_text;

		public static final int cc_scan_progress_layout;

		public static final int cc_scan_progress;

		public static final int cc_scan_torch_button;

		public static final int cc_scan_help_button;

		public static final int cc_scan_secure_text;

		public static final int change_email_preference = 2131166128;

		public static final int change_wishlist = 2131165281;

		public static final int check_mark = 2131165633;

		public static final int check_upgrade_button = 2131165308;
		public static final int checkbox = 2131165785;

		public static final int checkbox_dont_show_again = 2131165589;

		public static final int checkout_url_edit_text = 2131166851;

		public static final int choose_default_address_and_payment_title = 2131166255;
		public static final int classic = 2131165207;

		public static final int clear_session_data_checkbox = 2131165770;

		public static final int close_button = 2131165786;
		public static final int cloud_drive_fragment = 2131165592;
		public static final int cloud_drive_manage_storage_fragment = 2131165545;
		public static final int cloud_drive_title_bar = 2131165528;
		public static final int cn_getui_vcid = 2131165779;
		public static final int cn_getui_vcid_title = 2131165778;
		public static final int cna_duplicate_password_edit = 2131165644;
		public static final int cna_email_edit = 2131165642;
		public static final int cna_furigana_edit = 2131165641;
		public static final int cna_legal_information = 2131165647;
		public static final int cna_name_edit = 2131165640;
		public static final int cna_password_edit = 2131165643;
		public static final int cna_registration_agreement = 2131165645;
		public static final int cna_top_label = 2131165639;

		public static final int com_facebook_body_frame = 2131165611;

		public static final int com_facebook_button_xout = 2131165613;

		public static final int com_facebook_login_activity_progress_bar = 2131165595;
		public static final int com_facebook_picker_activity_circle = 2131165594;

		public static final int com_facebook_picker_checkbox = 2131165597;

		public static final int com_facebook_picker_checkbox_stub = 2131165601;

		public static final int com_facebook_picker_divider = 2131165605;

		public static final int com_facebook_picker_done_button = 2131165604;

		public static final int com_facebook_picker_image = 2131165598;

		public static final int com_facebook_picker_list_section_header = 2131165602;

		public static final int com_facebook_picker_list_view = 2131165593;

		public static final int com_facebook_picker_profile_pic_stub = 2131165599;

		public static final int com_facebook_picker_row_activity_circle = 2131165596;

		public static final int com_facebook_picker_search_text = 2131165610;

		public static final int com_facebook_picker_title = 2131165600;

		public static final int com_facebook_picker_title_bar = 2131165607;

		public static final int com_facebook_picker_title_bar_stub = 2131165606;

		public static final int com_facebook_picker_top_bar = 2131165603;

		public static final int com_facebook_search_bar_view = 2131165609;

		public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131165615;

		public static final int com_facebook_tooltip_bubble_view_text_body = 2131165614;

		public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131165612;

		public static final int com_facebook_usersettingsfragment_login_button = 2131165618;

		public static final int com_facebook_usersettingsfragment_logo_image = 2131165616;

		public static final int com_facebook_usersettingsfragment_profile_name = 2131165617;

		public static final int content_frame = 2131165878;

		public static final int continue_button = 2131165339;

		public static final int crash_simulation = 2131165776;

		public static final int create_account_button = 2131165646;

		public static final int customerFeedbackButton = 2131165894;

		public static final int cvsd_address = 2131165682;

		public static final int cvsd_address_edit = 2131165683;

		public static final int cvsd_current_location_button = 2131165676;

		public static final int cvsd_landmark_edit = 2131165686;

		public static final int cvsd_landmark_title = 2131165685;

		public static final int cvsd_list_item_text = 2131165673;

		public static final int cvsd_search_by_address_jp_states_container = 2131165680;

		public static final int cvsd_search_by_landmark_jp_states_container = 2131165684;

		public static final int cvsd_search_by_zip_fr_container = 2131165690;

		public static final int cvsd_search_by_zip_jp_container = 2131165687;

		public static final int cvsd_search_option_button = 2131165677;

		public static final int cvsd_states_spinner = 2131165681;

		public static final int cvsd_top_bar = 2131165675;

		public static final int cvsd_zip1_edit = 2131165688;

		public static final int cvsd_zip2_edit = 2131165689;

		public static final int cvsd_zip_edit = 2131165691;

		public static final int deal_choose_department = 2131165282;

		public static final int deals_url_edit_text = 2131166846;

		public static final int debug_contact_us_url_edit_text = 2131166839;

		public static final int debug_kiang_applicationVersion = 2131166081;
		public static final int debug_kiang_associate = 2131166082;

		public static final int debug_kiang_enable_receiver = 2131166083;
		public static final int debug_kiang_hardwareIdentifier = 2131166079;
		public static final int debug_kiang_osversion = 2131166080;
		public static final int debug_kiang_ubid = 2131166078;
		public static final int debug_settings_feature_switch_table = 2131166838;
		public static final int debug_settings_feature_version_switch_table = 2131166837;
		public static final int default_service_secure_url_label = 2131165768;
		public static final int default_service_url_label = 2131165767;
		public static final int description = 2131165791;
		public static final int dialogLink1 = 2131165233;
		public static final int dialogLink2 = 2131165234;
		public static final int dialog_msg = 2131165338;
		public static final int dialog_title = 2131165337;
		public static final int did_you_mean_detailed_text = 2131166460;
		public static final int did_you_mean_text = 2131166459;
		public static final int digital_oneclick_explanation = 2131166249;

		public static final int dismiss_forever = 2131165789;
		public static final int dismiss_forever_hint = 2131165790;
		public static final int divider = 2131166486;
		public static final int done_button = 2131165635;

		public static final int dont_show_again = 2131165588;

		public static final int dp_show_price = 2131166072;
		public static final int dp_show_price_button = 2131166650;
		public static final int dp_show_price_stub = 2131166071;
		public static final int drawer_item_coin_number = 2131165885;

		public static final int drawer_item_coin_text = 2131165886;
		public static final int drawer_item_sub_view_container = 2131165884;
		public static final int drawer_item_title = 2131165883;

		public static final int drawer_layout = 2131165877;
		public static final int drawer_list = 2131166481;
		public static final int embedded_browser_spinner = 2131165797;

		public static final int embedded_browser_toolbar = 2131165793;
		public static final int embedded_browser_toolbar_header = 2131165798;
		public static final int empty_notification_text = 2131166219;
		public static final int error_box_action_box = 2131165341;
		public static final int error_box_action_button = 2131165343;
		public static final int error_box_message = 2131165342;

		public static final int error_box_placeholder = 2131165344;

		public static final int eula_text = 2131165802;

		public static final int expanded_mark = 2131166617;

		public static final int fast_browse_drawer = 2131166480;

		public static final int fast_browse_stub = 2131165881;

		public static final int fastbrowse_view = 2131165815;

		public static final int feature_menu_deals = 2131165269;

		public static final int feature_menu_home = 2131165267;

		public static final int feature_menu_manage_your_subscription = 2131165278;

		public static final int feature_menu_recommendations = 2131165270;

		public static final int feature_menu_shop_by_department = 2131165268;

		public static final int feature_menu_signin = 2131165274;

		public static final int feature_menu_signout = 2131165275;

		public static final int feature_menu_sso_signin = 2131165276;

		public static final int feature_menu_sso_signout = 2131165277;

		public static final int feature_menu_wish_list = 2131165271;
		public static final int feature_menu_your_account = 2131165272;
		public static final int feature_menu_your_orders = 2131165273;
		public static final int files_summary = 2131165541;
		public static final int fix_this_recommendation = 2131166419;

		public static final int forward_button = 2131165795;

		public static final int full_tax_include_message = 2131166073;
		public static final int gamma_env_selected = 2131166598;
		public static final int gno_debug_anim_collapse_duration = 2131165876;
		public static final int gno_debug_anim_expand_duration = 2131165875;
		public static final int gno_debug_save = 2131165872;

		public static final int gno_debug_url_override = 2131165873;

		public static final int gno_debug_url_toast = 2131165874;
		public static final int gno_drawer_item = 2131165882;
		public static final int gno_drawer_item_divider = 2131165887;
		public static final int gno_drawer_list = 2131165880;
		public static final int gno_menu_drawer = 2131165879;

		public static final int grayscale = 2131165208;
		public static final int grid_description_area = 2131165891;
		public static final int grid_item_content = 2131165890;
		public static final int group_item_expandable_arrow = 2131165889;
		public static final int group_item_vertical_divider = 2131165888;
		public static final int group_subtitle = 2131166616;
		public static final int group_title = 2131166615;

		public static final int help_about = 2131165931;
		public static final int help_aiv_contact_us = 2131165909;
		public static final int help_aiv_group = 2131165919;
		public static final int help_aiv_legal_notices = 2131165910;
		public static final int help_aiv_not_prime_member = 2131165896;
		public static final int help_aiv_prime_instant_video = 2131165895;
		public static final int help_aiv_prime_instant_video_button = 2131165897;
		public static final int help_aiv_sign_in = 2131165901;
		public static final int help_aiv_sign_out = 2131165902;
		public static final int help_aiv_your_video_library_button = 2131165898;
		public static final int help_aiv_your_watchlist_button = 2131165899;
		public static final int help_amazon_instant_video = 2131165920;
		public static final int help_amazon_instant_video_layout = 2131165900;
		public static final int help_appstore = 2131165922;
		public static final int help_appstore_group = 2131165921;
		public static final int help_atoz_guarantee_group = 2131165923;
		public static final int help_call_customer_service_button = 2131165620;
		public static final int help_closed_captions = 2131165911;
		public static final int help_email_customer_service_button = 2131165619;
		public static final int help_fba_button = 2131165912;
		public static final int help_fba_group = 2131165915;
		public static final int help_issues_watching_videos = 2131165908;
		public static final int help_manage_mobile_data_usage = 2131165907;
		public static final int help_more_amazon_apps = 2131165367;
		public static final int help_more_amazon_apps_group = 2131165366;
		public static final int help_parental_controls = 2131165906;
		public static final int help_prime_instant_video = 2131165903;
		public static final int help_provide_app_feadback_button = 2131165621;
		public static final int help_root_atoz_guarantee = 2131165924;
		public static final int help_root_contacting_us_button = 2131165930;
		public static final int help_root_eula = 2131165929;
		public static final int help_root_fba = 2131165916;
		public static final int help_root_shipping_and_delivery_button = 2131165917;
		public static final int help_root_shipping_and_delivery_button_no_free_super_saver_shipping = 2131165918;
		public static final int help_root_shopping_and_ordering_button = 2131165913;
		public static final int help_root_using_amazon_remembers_button = 2131165927;
		public static final int help_root_viewing_and_changing_orders_button = 2131165914;
		public static final int help_root_your_account_and_settings_button = 2131165925;
		public static final int help_root_your_account_and_settings_button_no_prime = 2131165926;
		public static final int help_shipping_and_delivery_free_super_saver_shipping_button = 2131165934;
		public static final int help_shipping_and_delivery_shipping_rates_and_times_button = 2131165932;
		public static final int help_shipping_and_delivery_tracking_packages_button = 2131165933;
		public static final int help_shopping_and_ordering_add_new_address_button = 2131165939;
		public static final int help_shopping_and_ordering_buy_an_item_button = 2131165936;
		public static final int help_shopping_and_ordering_find_an_item_button = 2131165935;
		public static final int help_shopping_and_ordering_payment_options_button = 2131165942;
		public static final int help_shopping_and_ordering_select_gift_options_button = 2131165940;
		public static final int help_shopping_and_ordering_view_or_edit_shopping_cart_button = 2131165937;
		public static final int help_shopping_and_ordering_view_or_edit_wish_list_button = 2131165938;
		public static final int help_subscribe_and_save_ordering_button = 2131165941;
		public static final int help_subscribe_and_save_subscriptions_button = 2131165947;
		public static final int help_subscribe_and_save_subscriptions_managing_your_subscriptions_button = 2131165943;
		public static final int help_using_amazon_remembers_help_with_barcode_scans_button = 2131165928;
		public static final int help_viewing_and_changing_orders_cancel_an_item_or_order_button = 2131165944;
		public static final int help_viewing_and_changing_orders_combine_orders_button = 2131165945;
		public static final int help_viewing_and_changing_orders_return_an_item_button = 2131165948;
		public static final int help_viewing_and_changing_orders_view_recent_orders_button = 2131165946;
		public static final int help_your_account_and_settings_access_your_account_button = 2131165949;
		public static final int help_your_account_and_settings_amazon_prime_membership_button = 2131165951;
		public static final int help_your_account_and_settings_get_password_help_button = 2131165950;
		public static final int help_your_video_library = 2131165905;
		public static final int help_your_watchlist = 2131165904;
		public static final int history_clear_all = 2131165283;
		public static final int history_delete_button = 2131165960;
		public static final int history_empty_group = 2131165966;
		public static final int history_empty_message = 2131165967;
		public static final int history_item_group = 2131165952;
		public static final int history_list_group = 2131165964;
		public static final int history_removed_item = 2131165962;
		public static final int history_search_link = 2131165969;
		public static final int history_undo_button = 2131165963;
		public static final int history_undo_group = 2131165961;
		public static final int history_viewed_time = 2131165953;
		public static final int holo_dark = 2131165195;

		public static final int holo_light = 2131165196;
		public static final int horizontal = 2131165235;
		public static final int horizontal_listview_item_background_status = 2131165288;
		public static final int html_feature_env_debug_settings_button = 2131166874;
		public static final int html_gateway_setting_debug_environment = 2131166864;
		public static final int html_gateway_setting_url_edit_text = 2131166866;

		public static final int html_gateway_setting_url_label = 2131166865;
		public static final int html_go_button = 2131165971;
		public static final int html_notifications_setting_debug_environment = 2131166867;

		public static final int html_notifications_setting_url_edit_text = 2131166869;

		public static final int html_notifications_setting_url_label = 2131166868;

		public static final int html_recommendations_setting_debug_environment = 2131166870;
		public static final int html_recommendations_setting_url_edit_text = 2131166872;

		public static final int html_recommendations_setting_url_label = 2131166871;
		public static final int html_sandbox_button = 2131166873;
		public static final int html_sandbox_url = 2131165970;
		public static final int http_password = 2131165758;
		public static final int http_username = 2131165757;
		public static final int hybrid = 2131165194;
		public static final int images = 2131166405;
		public static final int info_text_view_id = 2131166032;
		public static final int ingress_buttons = 2131166033;

		public static final int integ_env_selected = 2131166596;

		public static final int intersitial_cart_add_on_items_header = 2131166049;

		public static final int intersitial_cart_add_on_items_list = 2131166051;

		public static final int intersitial_cart_add_on_items_message = 2131166050;

		public static final int intersitial_cart_top_checkout_button = 2131166040;

		public static final int intersitial_cart_valid_items_bottom_group = 2131166044;

	}

}
