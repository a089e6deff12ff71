package com.amazon.mas.banjo.snuffy.integration;

public final class R {

	public static final class integer {
		
		public static final int spb_default_sections_count = 2131361792;
		public static final int spb_default_interpolator = 2131361793;
		
		public static final int vs_loading_indicator_end_to_end_time = 2131361794;
		
		public static final int google_play_services_version=2131361795;
		
		public static final int config_rs_max_sims = 2131361805;
		public static final int config_rs_atf_product_count_list = 2131361796;
		public static final int config_rs_atf_product_count_grid = 2131361797;
		public static final int config_rs_atf_product_count_gallery = 2131361798;
		public static final int config_rs_grid_columns_landscape = 2131361799;
		public static final int config_rs_grid_columns_portrait = 2131361800;
		public static final int config_rs_gallery_columns_landscape = 2131361801;
		public static final int config_rs_gallery_columns_portrait = 2131361802;
		public static final int config_rs_list_columns_landscape = 2131361803;
		public static final int config_rs_list_columns_portrait = 2131361804;
		
		public static final int subtitle_font_scale_percent_xsmall = 2131361806;
		public static final int subtitle_font_scale_percent_small = 2131361807;
		public static final int subtitle_font_scale_percent_regular = 2131361808;
		public static final int subtitle_font_scale_percent_large = 2131361809;
		public static final int subtitle_font_scale_percent_xlarge = 2131361810;
		
		public static final int config_maskAll = 2131361811;
		public static final int config_maskLocaleOrientationKeyboardKeyboardHiddenLayoutDirectionScreenSize = 2131361812;
        public static final int config_maskLocaleOrientationLayoutDirectionScreenSize = 2131361813;
        public static final int config_maskLocaleKeyboardHiddenLayoutDirectionScreenSize = 2131361814;
        public static final int config_maskLocaleOrientationKeyboardHiddenLayoutDirectionScreenSize = 2131361815;
		
        public static final int config_HomePromoAspectRatioWidth = 2131361816;
        public static final int config_HomePromoAspectRatioHeight = 2131361817;
        public static final int config_HomePromoAdSizeWidth = 2131361818;
        public static final int config_HomePromoAdSizeHeight = 2131361819;
        
        public static final int config_wait_time_de_de = 2131361820;
        public static final int config_connect_time_de_de = 2131361821;
        public static final int config_read_time_de_de = 2131361822;
        public static final int config_wait_time_en_ca = 2131361823;
        public static final int config_connect_time_en_ca = 2131361824;
        public static final int config_read_time_en_ca = 2131361825;
        public static final int config_wait_time_en_gb = 2131361826;
        public static final int config_connect_time_en_gb = 2131361827;
        public static final int config_read_time_en_gb = 2131361828;
        public static final int config_wait_time_en_in = 2131361829;
        public static final int config_connect_time_en_in = 2131361830;
        public static final int config_read_time_en_in = 2131361831;
        public static final int config_wait_time_en_us = 2131361832;
        public static final int config_connect_time_en_us = 2131361833;
        public static final int config_read_time_en_us = 2131361834;
        public static final int config_wait_time_es_es = 2131361835;
        public static final int config_connect_time_es_es = 2131361836;
        public static final int config_read_time_es_es = 2131361837;
        public static final int config_wait_time_es_mx = 2131361838;
        public static final int config_connect_time_es_mx = 2131361839;
        public static final int config_read_time_es_mx = 2131361840;
        public static final int config_wait_time_fr_ca = 2131361841;
        public static final int config_connect_time_fr_ca = 2131361842;
        public static final int config_read_time_fr_ca = 2131361843;
        public static final int config_wait_time_fr_fr = 2131361844;
        public static final int config_connect_time_fr_fr = 2131361845;
        public static final int config_read_time_fr_fr = 2131361846;
        public static final int config_wait_time_it_it = 2131361847;
        public static final int config_connect_time_it_it = 2131361848;
        public static final int config_read_time_it_it = 2131361849;
        public static final int config_wait_time_ja_jp = 2131361850;
        public static final int config_connect_time_ja_jp = 2131361851;
        public static final int config_read_time_ja_jp = 2131361852;
        public static final int config_wait_time_pt_br = 2131361853;
        public static final int config_connect_time_pt_br = 2131361854;
        public static final int config_read_time_pt_br = 2131361855;
        public static final int config_wait_time_zh_cn = 2131361856;
        public static final int config_connect_time_zh_cn = 2131361857;
        public static final int config_read_time_zh_cn = 2131361858;
        
        public static final int weinre_server_default_port = 2131361859;
        public static final int text_min_lines_buy_button = 2131361860;
        public static final int error_dialog_msg_weight_landscape = 2131361861;
        public static final int error_dialog_positive_button_weight_landscape = 2131361862;
        
        public static final int web_debug_settings_feature_name_weight = 2131361863;
        public static final int web_debug_settings_checkbox_weight = 2131361864;
        
    	public static final int animation_default_duration = 2131361865;
    	public static final int animation_gno_expand_duration_per_item = 2131361866;
    	public static final int animation_gno_collapse_duration_per_item = 2131361867;
    	
    	public static final int iap_dialog_margin_weight = 2131361868;
        public static final int iap_dialog_weight = 2131361869;
        public static final int iap_button_margin_weight = 2131361870;
        public static final int iap_button_weight = 2131361871;
        public static final int iap_divider_weight = 2131361872;
        public static final int iap_product_image_weight = 2131361873;
        public static final int iap_product_description_weight = 2131361874;
        public static final int iap_thank_you_image_weight = 2131361875;
        public static final int iap_thank_you_description_weight = 2131361876;
    }

    public static final class id {
    	
    	public static final int ContainerVolume = 2131165228;
    	public static final int VolumeButton = 2131165229;
        public static final int VolumeSeekbar = 2131165230;
        public static final int NavigateBack = 2131165231;
        public static final int NavigateHome = 2131165232;
        public static final int Find_purchase = 2131166655;
    	
        public static final int align_baseline = 2131165225;
    	public static final int align_bottom = 2131165224;
    	
    	public static final int appstore_root = 2131165381;
    	public static final int appstore_logo_container = 2131166030;
    	public static final int appupdates = 2131166238;
    	
    	public static final int background = 2131165664;
    	public static final int action_bar_layout = 2131165309;
    	
    	// Action bar
    	
    	public static final int action_bar_burger = 2131165328;
    	public static final int action_bar_burger_icon = 2131165329;
    	public static final int action_bar_cart = 2131165323;
        public static final int action_bar_cart_image = 2131165324;
        public static final int action_bar_cart_count = 2131165325;
        public static final int action_bar_divider = 2131166213;
        public static final int action_bar_view = 2131165326;
        public static final int action_bar_itself = 2131165327;
        public static final int action_bar_home = 2131165330;
        public static final int action_bar_home_logo = 2131165331;
        public static final int action_bar_search = 2131165332;
        public static final int action_bar_separator = 2131165333;
        public static final int action_bar_separator_image = 2131165334;
        
        public static final int aiv_settings_container = 2131165340;
        public static final int amazon_image_view_thumbnail = 2131165349;
        public static final int amazon_logo = 2131165350;
        public static final int amazon_logo_stub = 2131166142;
        public static final int amazon_webview = 2131165289;
        public static final int amazon_webview_progress_bar_container = 2131165290;
        public static final int amazon_webview_container = 2131165291;
        
        public static final int amazonpoints_summary = 2131165351;
        public static final int amazonpoints_summary_title = 2131165352;
        public static final int amazonpoints_sign_in_to_check_points = 2131165353;
        public static final int amazonpoints_summary_table = 2131165354;
        public static final int amazonpoints_about = 2131165355;
        public static final int amazonpoints_about_title = 2131165356;
        public static final int amazonpoints_summary_row_name = 2131165357;
        public static final int amazonpoints_summary_row_amount = 2131165358;
        
        public static final int anywhere_web_view = 2131165976;
        public static final int anywhere_web_view_close_button = 2131165977;
        
        public static final int app_chooser_window = 2131165359;
        public static final int app_chooser_title = 2131165360;
        public static final int app_chooser_list = 2131165361;
        public static final int app_chooser_icon = 2131165363;
        public static final int app_chooser_label = 2131165364;
        public static final int app_chooser_subtitle = 2131165365;
        public static final int button = 2131165373;
    	
    	public static final int cancel = 2131165379;
        public static final int appstore_uninstalled_fragment = 2131165387;
    	public static final int app_logo = 2131165392;
    	public static final int app_content = 2131165665;
    	public static final int app_icon_holder = 2131165666;
    	public static final int app_container = 2131165667;
    	public static final int app_title = 2131165669;
    	public static final int app_dev = 2131165670;
    	public static final int app_rating = 2131165671;
    	public static final int app_price = 2131165672;
    	public static final int button_spinner = 2131165396;
    	public static final int auto_updates_enabled = 2131165401;
    	public static final int auto_updates_label = 2131165402;
    	public static final int auto_updates_text = 2131165403;

		public static final int book_now = 2131165206;
		public static final int buyButton = 2131165200;
		public static final int buy_now = 2131165205;
		public static final int buy_with_google = 2131165204;
		public static final int classic = 2131165207;
	
	    public static final int cloud_drive_title_bar = 2131165528;
	    public static final int cloud_drive_fragment = 2131165592;
	    public static final int cloud_drive_manage_storage_fragment = 2131165545;
	    public static final int add_storage_layout = 2131165552;
	    public static final int auto_save_splash_layout = 2131165584;
	    public static final int auto_save_settings_layout = 2131165555;
	    public static final int autosave_paused_layout = 2131165551;
	    public static final int auto_save_layout = 2131165570;
	    public static final int auto_save_label = 2131165571;
	    public static final int auto_save_toggle_button = 2131165572;
	    public static final int auto_save_ok_button = 2131165590;
	    public static final int checkbox_dont_show_again = 2131165589;
		
		public static final int com_facebook_login_activity_progress_bar = 2131165595;
		public static final int com_facebook_picker_list_view = 2131165593;
		public static final int com_facebook_picker_checkbox = 2131165597;
		public static final int com_facebook_picker_image = 2131165598;
		public static final int com_facebook_picker_title = 2131165600;
		public static final int com_facebook_picker_checkbox_stub = 2131165601;
		public static final int com_facebook_picker_list_section_header = 2131165602;
		public static final int com_facebook_picker_top_bar = 2131165603;
		public static final int com_facebook_picker_title_bar_stub = 2131165606;
		public static final int com_facebook_picker_title_bar = 2131165607;
		public static final int com_facebook_search_bar_view = 2131165609;
		public static final int com_facebook_picker_search_text = 2131165610;
		public static final int com_facebook_body_frame = 2131165611;
		public static final int com_facebook_button_xout = 2131165613;
		public static final int com_facebook_tooltip_bubble_view_text_body = 2131165614;
		public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131165612;
		public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131165615;
		public static final int com_facebook_usersettingsfragment_logo_image = 2131165616;
		public static final int com_facebook_usersettingsfragment_profile_name = 2131165617;
		
		public static final int clear_session_data_checkbox=2131165770;
		
		public static final int com_facebook_picker_divider=2131165605;
    	public static final int com_facebook_usersettingsfragment_login_button=2131165618;
		public static final int com_facebook_picker_done_button=2131165604;
		public static final int agree_with_tos_text = 2131165591;
		
	    public static final int com_facebook_picker_profile_pic_stub=2131165599;
	    public static final int account_email_phone_number_rbtn = 2131166688;
	    public static final int account_weblab_rbtn = 2131166689;
	    public static final int account_email_rbtn = 2131166687;
	    public static final int account_phone_number_option = 2131166685;
	    public static final int account_phone_number_option_rgrpbtn = 2131166686;
	    public static final int arrow_selection_indicator_icon = 2131166679;
	    
	    public static final int accountText=2131165980;
	    
	    public static final int cancelButton=2131166004;
	    
	    public static final int buyWithCoins=2131165985;
	    public static final int closeErrorButton=2131166014;
	    public static final int closeThankYouButton=2131166026;
	    public static final int coinsBalanceText=2131165994;
	    public static final int coinsBorder=2131165991;
	    public static final int coinsInfoContainer=2131165993;
	    public static final int coinsRewardText=2131165995;
	    public static final int create_account_button=2131165646;
	    public static final int createAccount_button=2131166136;
	    public static final int buyWithOneClick=2131165988;

	    public static final int cna_top_label=2131165639;
	    public static final int cna_name_edit=2131165640; 
	    public static final int cna_email_edit=2131165642;
	    public static final int cna_duplicate_password_edit=2131165644;
	    public static final int cna_furigana_edit = 2131165641;
	    public static final int cna_password_edit = 2131165643;
	    public static final int cna_registration_agreement = 2131165645;
	    public static final int coins_layout=2131165623;
	    public static final int coins_balance=2131165624;
	    public static final int coins_label=2131165625;
	    public static final int cna_legal_information=2131165647;
	    public static final int create_shortcut_enabled=2131165648;
	    public static final int create_shortcut_label = 2131165649;
	    public static final int create_shortcut_description=2131165650;
	    public static final int crash_simulation = 2131165776;
	    public static final int cn_getui_vcid_title = 2131165778;
	    public static final int cn_getui_vcid=2131165779;
	    public static final int confirm_view=2131166393;
	    public static final int confirm_label=2131166394;
	    
	    public static final int connectivity_failure_message = 2131165972;
	    public static final int connectivity_refresh_button = 2131165973;
	    public static final int connectivity_cancel_button = 2131165974;
	    
	    public static final int change_wishlist = 2131165281;
	    
	    public static final int application_id = 2131165771;
	    public static final int app_install_id = 2131165774;
	    
	    public static final int debug_settings_feature_switch_table=2131166838;
        public static final int debug_contact_us_url_edit_text=2131166839;
        
        public static final int debug_kiang_ubid = 2131166078;
        public static final int debug_kiang_hardwareIdentifier = 2131166079;
        public static final int debug_kiang_osversion = 2131166080;
        public static final int debug_kiang_applicationVersion = 2131166081;
        public static final int debug_kiang_associate = 2131166082;
        public static final int debug_kiang_enable_receiver = 2131166083;
        
        public static final int beta_env_selected = 2131166597;
        
        public static final int change_email_preference = 2131166128;
        
        //cart element
        public static final int cart_debug_environment_setting = 2131166848;
        public static final int cart_url_label = 2131166849;
        public static final int cart_url_edit_text = 2131166850;
        public static final int checkout_url_edit_text = 2131166851;
      //Bambergui
        public static final int bambergui_appheader = 2131165407;
        public static final int bambergui_appheader_upper_block = 2131165408;
        public static final int bambergui_appheader_logo = 2131165409;
        public static final int bambergui_appheader_info_block = 2131165410;
        public static final int bambergui_appheader_info_block_details = 2131165411;
        public static final int bambergui_appheader_title = 2131165412;
        public static final int bambergui_appheader_category = 2131165413;
        public static final int bambergui_appheader_star_rating = 2131165414;
        public static final int bambergui_appheader_review_count = 2131165415;
        public static final int bambergui_appheader_reason = 2131165416;
        public static final int bambergui_appheader_action_button = 2131165417;
        public static final int bambergui_appheader_progress_wheel_layout = 2131165418;
        public static final int bambergui_appheader_progress_wheel = 2131165419;
        public static final int bambergui_appheader_price = 2131165420;
        public static final int bambergui_appheader_strikethrough_and_reward_block = 2131165421;
        public static final int bambergui_appheader_strikethrough_price = 2131165422;
        public static final int bambergui_appheader_banjo_price = 2131165423;
        public static final int bambergui_appheader_coins_reward = 2131165424;
        public static final int bambergui_appheader_banjo_free_iap = 2131165425;
        public static final int bambergui_appheader_has_iap = 2131165426;
        public static final int bambergui_appheader_progress_block = 2131165427;
        public static final int bambergui_appheader_progress_title = 2131165428;
        public static final int bambergui_appheader_progress_status = 2131165429;
        public static final int bambergui_appheader_progress_details = 2131165430;
        public static final int bambergui_appheader_progress_percentage = 2131165431;
        public static final int bambergui_appheader_progress_bar = 2131165432;
        public static final int bambergui_appheader_cancel = 2131165433;
        public static final int bambergui_appheader_coins_balance = 2131165434;
        public static final int bambergui_appheader_banjo_sash = 2131165435;
        public static final int bambergui_appheader_banjo_message = 2131165436;
        public static final int bambergui_appheader_divider_line_primary = 2131165437;
        public static final int bambergui_appheader_divider_line_secondary = 2131165438;
        public static final int bambergui_approw_banjo_sash = 2131165380;
    	
        public static final int bottom_tool_bar = 2131165466;
        public static final int bottom_toolbar_search_choose_department = 2131165284;
    	public static final int bottom_toolbar_search_refine_filter = 2131165285;
    	public static final int bottom_toolbar_search_refine_sort = 2131165286;
    	public static final int bottom_toolbar_search_refine_clear_all_refinements = 2131165287;
    	
    	public static final int cancel_order_url_label = 2131166859;
    	public static final int cancel_order_url_edit_text = 2131166860;
        
        public static final int deal_choose_department = 2131165282;
        public static final int deals_url_edit_text = 2131166846;
        
        public static final int billboard_carousel = 2131165461;
        public static final int banjo_carousel_message = 2131165462;
        public static final int banjo_carousel_message_image = 2131165463;
        public static final int banjo_carousel_message_text = 2131165464;
        public static final int banjo_tab_bar = 2131165440;
        public static final int banjo_gateway = 2131165442;
        public static final int banjo_gateway_tab_container = 2131165441;
        public static final int all_apps_gateway = 2131165444;
        public static final int all_apps_gateway_tab_container = 2131165443;
        
        public static final int app_header_container = 2131165445;
        public static final int after_notice_label=2131165828;
        public static final int category_browse_list=2131165520;
        public static final int category_browse_page_content=2131165521;
        public static final int category_browse_search_bar=2131165522;
        public static final int category_product_gallery=2131165525;
        public static final int category_product_gallery_scroll_view=2131165524;
        public static final int category_subitem = 2131165519;
        public static final int category_subitems_list = 2131165526;
    	
        public static final int cancel_button=2131166416;
        
        public static final int change_pin=2131166372;
        public static final int change_pin_label=2131166374;
        public static final int chevron=2131166373;
        public static final int choose_default_address_and_payment_title=2131166255;
        
        public static final int cvsd_list_item_text = 2131165673;
        public static final int cvsd_address = 2131165682;
        public static final int cvsd_address_edit = 2131165683;
        public static final int cvsd_search_by_landmark_jp_states_container = 2131165684;
        public static final int cvsd_landmark_title = 2131165685;
        public static final int cvsd_landmark_edit = 2131165686;
        public static final int cvsd_search_by_zip_jp_container = 2131165687;
        public static final int cvsd_zip1_edit = 2131165688;
        public static final int cvsd_zip2_edit = 2131165689;
        public static final int cvsd_search_by_zip_fr_container = 2131165690;
        public static final int cvsd_zip_edit = 2131165691;
        public static final int cvsd_top_bar = 2131165675;
        public static final int cvsd_current_location_button = 2131165676;
        public static final int cvsd_search_option_button = 2131165677;
        public static final int cvsd_search_by_address_jp_states_container = 2131165680;
        public static final int cvsd_states_spinner = 2131165681;

        public static final int challenge_reason_label=2131166376;
        
        public static final int check_mark=2131165633; 
        public static final int checkupdates_button=2131166750;
        public static final int check_upgrade_button=2131165308;
        public static final int continue_button=2131165339;
        
        public static final int com_facebook_picker_row_activity_circle=2131165596;
        public static final int com_facebook_picker_activity_circle=2131165594;
        
        public static final int checkbox=2131165785;
        public static final int close_button=2131165786;
        
        
        public static final int cart_items_count_text = 2131165498;
    	public static final int cart_subtotal_price = 2131165496;
    	public static final int cart_subtotal_amazonpoints_value = 2131165501;
    	public static final int cart_items_count = 2131165499;
    	public static final int cart_subtotal_amazonpoints = 2131165500;
    	
    	public static final int content_frame=2131165878;
        
        public static final int back_button = 2131165794;
      
        //customer feedback
        public static final int customerFeedbackButton = 2131165894;
        
        public static final int add_on_detailed_message = 2131166154;
        public static final int add_on_detailed_message_block_separator = 2131166155;
        public static final int add_on_prominent_message = 2131166162;
        
        public static final int balanceGiftCard=2131166641;
        
        //apk version element
        public static final int apk_version_text = 2131166749;
        
        public static final int blocked_message = 2131166639;
        
        //R.id about
        
        public static final int about_app_info = 2131165302;
        public static final int about_description = 2131165303;
        public static final int about_version = 2131165304;
    	public static final int about_build = 2131165305;
    	public static final int about_copyright = 2131165306;
    	public static final int about_legal_information_button = 2131165307;
        public static final int app_icon = 2131165668;
        
        public static final int buy_box_buy_buttons_container=2131165474;
        public static final int buy_box_add_buttons_container=2131165475;
        
        public static final int cart_delete_button = 2131165517;
        public static final int cart_move_button = 2131165516;
        public static final int cart_items_list = 2131165494;
        public static final int cart_items_empty = 2131165493;
        public static final int cart_top_checkout_group = 2131165479;
        public static final int buy_box_status_message = 2131165468;
        public static final int buy_box_status_message_above_buy_buttons = 2131165473;
        public static final int buy_box = 2131165467;
        public static final int buy_button = 2131165478;

        public static final int cart_messages_list = 2131165485;
        public static final int cart_estimated_price_group = 2131165480;
        public static final int cart_estimated_price_label = 2131165481;
        public static final int cart_estimated_price = 2131165482;
        public static final int cart_header = 2131165518;
        public static final int cart_checkout_button_top = 2131165483;
        public static final int cart_scroll_view = 2131165484;
        public static final int cart_alternate_button = 2131165486;
        public static final int cart_empty_group = 2131165487;
        public static final int cart_continue_shopping_button = 2131165488;
        public static final int cart_sign_in_button_group = 2131165489;
        public static final int cart_sign_in_button = 2131165490;
        public static final int cart_items_header = 2131165491;
        public static final int cart_items_header_quantity = 2131165492;
        public static final int cart_items_bottom_group = 2131165495;
        public static final int cart_subtotal_text = 2131165497;
        public static final int cart_checkout_button = 2131165503;
        public static final int cart_update_button = 2131165502;
        public static final int cart_item_title = 2131165507;
        public static final int cart_item_quantity = 2131165508;
        public static final int cart_item_price = 2131165509;
        public static final int cart_item_amazonpoints = 2131165512;
        public static final int cart_item_amazonpoints_label = 2131165513;
        public static final int cart_item_amazonpoints_value = 2131165514;
        public static final int cart_item_checkout_timer = 2131165515;

    }
    
}
