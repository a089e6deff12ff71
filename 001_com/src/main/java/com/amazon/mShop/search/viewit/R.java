package com.amazon.mShop.search.viewit;

/**
 * Generated resource class. This part holds the styleable attribute indexes
 * and the string resource ids; the other parts of the class declare the
 * remaining resource types.
 */
public final class R {

    public static final class styleable {
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int AmazonSlidingDrawer_allowSingleTap = 5;
        public static final int AmazonSlidingDrawer_animateOnClick = 6;
        public static final int AmazonSlidingDrawer_bottomOffset = 3;
        public static final int AmazonSlidingDrawer_content = 1;
        public static final int AmazonSlidingDrawer_handle = 0;
        public static final int AmazonSlidingDrawer_orientation = 2;
        public static final int AmazonSlidingDrawer_showContentAfterClose = 7;
        public static final int AmazonSlidingDrawer_topOffset = 4;
        public static final int AmazonSwitch_switchMaxWidth = 6;
        public static final int AmazonSwitch_switchPadding = 7;
        public static final int AmazonSwitch_switchTextAppearance = 5;
        public static final int AmazonSwitch_textOff = 3;
        public static final int AmazonSwitch_textOn = 2;
        public static final int AmazonSwitch_thumb = 0;
        public static final int AmazonSwitch_thumbTextPadding = 4;
        public static final int AmazonSwitch_track = 1;
        public static final int AmazonTextAppearance_android_textColor = 3;
        public static final int AmazonTextAppearance_android_textColorHighlight = 4;
        public static final int AmazonTextAppearance_android_textColorHint = 5;
        public static final int AmazonTextAppearance_android_textColorLink = 6;
        public static final int AmazonTextAppearance_android_textSize = 0;
        public static final int AmazonTextAppearance_android_textStyle = 2;
        public static final int AmazonTextAppearance_android_typeface = 1;
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 6;
        public static final int MapAttrs_uiRotateGestures = 7;
        public static final int MapAttrs_uiScrollGestures = 8;
        public static final int MapAttrs_uiTiltGestures = 9;
        public static final int MapAttrs_uiZoomControls = 10;
        public static final int MapAttrs_uiZoomGestures = 11;
        public static final int MapAttrs_useViewLifecycle = 12;
        public static final int MapAttrs_zOrderOnTop = 13;
        public static final int Rs_Styleable_Rs_ImageAlign = 0x00000004;
        public static final int Rs_Styleable_Rs_ImageHeight = 0x00000003;
        public static final int Rs_Styleable_Rs_IsBoldSpan = 0x00000001;
        public static final int Rs_Styleable_Rs_IsLinkSpan = 0x00000002;
        public static final int Rs_Styleable_Rs_IsStrikethroughSpan = 0x00000000;
        public static final int SmoothProgressBar_spbStyle = 0;
        public static final int SmoothProgressBar_spb_background = 13;
        public static final int SmoothProgressBar_spb_color = 1;
        public static final int SmoothProgressBar_spb_colors = 11;
        public static final int SmoothProgressBar_spb_generate_background_with_colors = 14;
        public static final int SmoothProgressBar_spb_gradients = 15;
        public static final int SmoothProgressBar_spb_interpolator = 8;
        public static final int SmoothProgressBar_spb_mirror_mode = 10;
        public static final int SmoothProgressBar_spb_progressiveStart_activated = 12;
        public static final int SmoothProgressBar_spb_progressiveStart_speed = 6;
        public static final int SmoothProgressBar_spb_progressiveStop_speed = 7;
        public static final int SmoothProgressBar_spb_reversed = 9;
        public static final int SmoothProgressBar_spb_sections_count = 4;
        public static final int SmoothProgressBar_spb_speed = 5;
        public static final int SmoothProgressBar_spb_stroke_separator_length = 3;
        public static final int SmoothProgressBar_spb_stroke_width = 2;
        public static final int Theme_AmazonSwitchStyle = 0;
        public static final int WalletFragmentOptions_environment = 1;
        public static final int WalletFragmentOptions_fragmentMode = 3;
        public static final int WalletFragmentOptions_fragmentStyle = 2;
        public static final int WalletFragmentOptions_theme = 0;
        public static final int WalletFragmentStyle_buyButtonAppearance = 3;
        public static final int WalletFragmentStyle_buyButtonHeight = 0;
        public static final int WalletFragmentStyle_buyButtonText = 2;
        public static final int WalletFragmentStyle_buyButtonWidth = 1;
        public static final int WalletFragmentStyle_maskedWalletDetailsBackground = 6;
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonBackground = 8;
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonTextAppearance = 7;
        public static final int WalletFragmentStyle_maskedWalletDetailsHeaderTextAppearance = 5;
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoImageType = 10;
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoTextColor = 9;
        public static final int WalletFragmentStyle_maskedWalletDetailsTextAppearance = 4;
        public static final int com_facebook_friend_picker_fragment_multi_select = 0;
        public static final int com_facebook_login_view_confirm_logout = 0;
        public static final int com_facebook_login_view_fetch_user_info = 1;
        public static final int com_facebook_login_view_login_text = 2;
        public static final int com_facebook_login_view_logout_text = 3;
        public static final int com_facebook_picker_fragment_done_button_background = 6;
        public static final int com_facebook_picker_fragment_done_button_text = 4;
        public static final int com_facebook_picker_fragment_extra_fields = 1;
        public static final int com_facebook_picker_fragment_show_pictures = 0;
        public static final int com_facebook_picker_fragment_show_title_bar = 2;
        public static final int com_facebook_picker_fragment_title_bar_background = 5;
        public static final int com_facebook_picker_fragment_title_text = 3;
        public static final int com_facebook_place_picker_fragment_radius_in_meters = 0;
        public static final int com_facebook_place_picker_fragment_results_limit = 1;
        public static final int com_facebook_place_picker_fragment_search_text = 2;
        public static final int com_facebook_place_picker_fragment_show_search_box = 3;
        public static final int com_facebook_profile_picture_view_is_cropped = 1;
        public static final int com_facebook_profile_picture_view_preset_size = 0;

        public static final int[] AdsAttrs = {2130772002, 2130772003, 2130772004};
        public static final int[] AmazonSlidingDrawer = {
                2130772054, 2130772055, 2130772056, 2130772057, 2130772058,
                2130772059, 2130772060, 2130772061
        };
        public static final int[] AmazonSwitch = {
                2130772045, 2130772046, 2130772047, 2130772048, 2130772049,
                2130772050, 2130772051, 2130772052
        };
        public static final int[] AmazonTextAppearance = {
                16842901, 16842902, 16842903, 16842904, 16842905, 16842906, 16842907
        };
        public static final int[] MapAttrs = {
                2130772005, 2130772006, 2130772007, 2130772008, 2130772009, 2130772010,
                2130772011, 2130772012, 2130772013, 2130772014, 2130772015, 2130772016,
                2130772017, 2130772018
        };
        public static final int[] Rs_Styleable = {
                2130772034, 2130772035, 2130772036, 2130772037, 2130772038
        };
        public static final int[] SmoothProgressBar = {
                2130771968, 2130771969, 2130771970, 2130771971, 2130771972,
                2130771973, 2130771974, 2130771975, 2130771976, 2130771977,
                2130771978, 2130771979, 2130771980, 2130771981, 2130771982,
                2130771983
        };
        public static final int[] Theme = {2130772053};
        public static final int[] WalletFragmentOptions = {2130772019, 2130772020, 2130772021, 2130772022};
        public static final int[] WalletFragmentStyle = {
                2130772023, 2130772024, 2130772025, 2130772026, 2130772027,
                2130772028, 2130772029, 2130772030, 2130772031, 2130772032,
                2130772033
        };
        public static final int[] com_facebook_friend_picker_fragment = {2130771991};
        public static final int[] com_facebook_login_view = {2130771996, 2130771997, 2130771998, 2130771999};
        public static final int[] com_facebook_picker_fragment = {
                2130771984, 2130771985, 2130771986, 2130771987,
                2130771988, 2130771989, 2130771990
        };
        public static final int[] com_facebook_place_picker_fragment = {2130771992, 2130771993, 2130771994, 2130771995};
        public static final int[] com_facebook_profile_picture_view = {2130772000, 2130772001};
    }

    public static final class string {
        public static final int about = 2131428444;
        public static final int about_build = 2131428447;
        public static final int about_copyright = 2131428449;
        public static final int about_description = 2131428445;
        public static final int about_missing_placeholder = 2131428448;
        public static final int about_version = 2131428446;

        public static final int account_phone_number_option = 2131428015;
        public static final int addon = 2131427421;

        public static final int address_format_CN = 2131429070;
        public static final int address_format_FR = 2131429071;
        public static final int address_format_JP = 2131429072;
        public static final int address_format_default = 2131429073;

        public static final int adrive_lib_android_accept = 2131427549;
        public static final int adrive_lib_android_account_status_error_message = 2131427496;
        public static final int adrive_lib_android_account_status_help_text = 2131427497;
        public static final int adrive_lib_android_account_storage_details_message = 2131427498;
        public static final int adrive_lib_android_account_upgrade_storage_message = 2131427499;
        public static final int adrive_lib_android_activity_indicator_loading = 2131427550;

        public static final int adrive_lib_android_amazon_cloud_drive = 2131427480;
        public static final int adrive_lib_android_app_manages_backups = 2131427504;
        public static final int adrive_lib_android_autosave_info = 2131427493;
        public static final int adrive_lib_android_autosave_label = 2131427481;
        public static final int adrive_lib_android_autosave_not_supported = 2131427492;
        public static final int adrive_lib_android_autosave_paused_country = 2131427500;
        public static final int adrive_lib_android_backup_and_view = 2131427491;
        public static final int adrive_lib_android_backup_your_photos = 2131427490;
        public static final int adrive_lib_android_breadcrumb_photo_counter = 2131427484;
        public static final int adrive_lib_android_button_buy_more_space = 2131427532;
        public static final int adrive_lib_android_camera_folder = 2131427580;
        public static final int adrive_lib_android_cancel = 2131427508;
        public static final int adrive_lib_android_close = 2131427509;
        public static final int adrive_lib_android_cloud_drive_almost_full = 2131427485;
        public static final int adrive_lib_android_cloud_drive_almost_full_message = 2131427487;
        public static final int adrive_lib_android_cloud_drive_full_message = 2131427486;
        public static final int adrive_lib_android_dont_show_me = 2131427505;
        public static final int adrive_lib_android_error_uri_parse = 2131427516;
        public static final int adrive_lib_android_files_summary_label = 2131427541;
        public static final int adrive_lib_android_free_space_quota_details_header = 2131427538;

        public static final int adrive_lib_android_full_storage_dialog_message = 2131427524;
        public static final int adrive_lib_android_full_storage_dialog_message_prime = 2131427525;

        public static final int adrive_lib_android_gb_amount = 2131427528;
        public static final int adrive_lib_android_get_cdp_app = 2131427592;

        public static final int adrive_lib_android_images_upload_base_directory_au = 2131427591;
        public static final int adrive_lib_android_images_upload_base_directory_br = 2131427590;
        public static final int adrive_lib_android_images_upload_base_directory_ca = 2131427589;
        public static final int adrive_lib_android_images_upload_base_directory_cn = 2131427588;
        public static final int adrive_lib_android_images_upload_base_directory_de = 2131427583;
        public static final int adrive_lib_android_images_upload_base_directory_es = 2131427586;
        public static final int adrive_lib_android_images_upload_base_directory_fr = 2131427584;
        public static final int adrive_lib_android_images_upload_base_directory_it = 2131427585;
        public static final int adrive_lib_android_images_upload_base_directory_jp = 2131427587;
        public static final int adrive_lib_android_images_upload_base_directory_uk = 2131427582;
        public static final int adrive_lib_android_images_upload_base_directory_us = 2131427581;

        public static final int adrive_lib_android_low_storage_dialog_message = 2131427530;
        public static final int adrive_lib_android_low_storage_dialog_message_prime = 2131427531;

        public static final int adrive_lib_android_manage_storage_settings_summary = 2131427533;
        public static final int adrive_lib_android_manage_storage_summary_available = 2131427534;
        public static final int adrive_lib_android_manage_storage_summary_gb_available = 2131427536;
        public static final int adrive_lib_android_manage_storage_summary_mb_available = 2131427535;

        public static final int adrive_lib_android_mb_amount = 2131427529;
        public static final int adrive_lib_android_media_no_number_summary_label = 2131427540;
        public static final int adrive_lib_android_media_summary_label = 2131427539;
        public static final int adrive_lib_android_no_network_error = 2131427551;
        public static final int adrive_lib_android_not_enough_space_for_uploads = 2131427546;
        public static final int adrive_lib_android_notification_tap_for_details = 2131427593;
        public static final int adrive_lib_android_notification_upload_complete = 2131427510;
        public static final int adrive_lib_android_notification_upload_complete_message_mixed = 2131427512;
        public static final int adrive_lib_android_notification_upload_complete_message_success = 2131427511;
        public static final int adrive_lib_android_notification_uploading = 2131427513;
        public static final int adrive_lib_android_ok = 2131427547;
        public static final int adrive_lib_android_open_cdp_app = 2131427506;
        public static final int adrive_lib_android_photo_backup_from_acd = 2131427503;
        public static final int adrive_lib_android_photo_size_limit_desc = 2131427558;
        public static final int adrive_lib_android_photo_size_limit_title = 2131427557;
        public static final int adrive_lib_android_photo_summary_label = 2131427545;
        public static final int adrive_lib_android_photos_summary_label = 2131427544;
        public static final int adrive_lib_android_plan = 2131427537;
        public static final int adrive_lib_android_retry = 2131427548;
        public static final int adrive_lib_android_snuffy_interstitial_button = 2131427502;
        public static final int adrive_lib_android_snuffy_interstitial_message = 2131427501;
        public static final int adrive_lib_android_terms_of_use = 2131427495;
        public static final int adrive_lib_android_tos_agree_statement = 2131427494;
        public static final int adrive_lib_android_transfer_no_wifi_title = 2131427517;
        public static final int adrive_lib_android_turn_on_autosave = 2131427482;

        public static final int adrive_lib_android_upgrade_storage = 2131427507;

        public static final int adrive_lib_android_upload_error_low_battery_desc = 2131427571;
        public static final int adrive_lib_android_upload_error_no_network_desc = 2131427570;
        public static final int adrive_lib_android_upload_error_no_wifi_desc = 2131427569;
        public static final int adrive_lib_android_upload_error_prime_storage_full_desc = 2131427573;
        public static final int adrive_lib_android_upload_error_storage_full_desc = 2131427572;

        public static final int adrive_lib_android_upload_full_notification_subtitle = 2131427520;
        public static final int adrive_lib_android_upload_full_notification_subtitle_prime = 2131427521;
        public static final int adrive_lib_android_upload_full_notification_tap_for_details = 2131427522;
        public static final int adrive_lib_android_upload_full_notification_tap_for_details_prime = 2131427523;
        public static final int adrive_lib_android_upload_full_notification_title = 2131427519;
        public static final int adrive_lib_android_upload_generic_error_status_desc = 2131427568;

        public static final int adrive_lib_android_upload_information_desc_checked_other_day = 2131427576;
        public static final int adrive_lib_android_upload_information_desc_checked_today = 2131427574;
        public static final int adrive_lib_android_upload_information_desc_checked_yesterday = 2131427575;
        public static final int adrive_lib_android_upload_information_desc_uploaded_other_day = 2131427579;
        public static final int adrive_lib_android_upload_information_desc_uploaded_today = 2131427577;
        public static final int adrive_lib_android_upload_information_desc_uploaded_yesterday = 2131427578;

        public static final int adrive_lib_android_upload_information_header_1_saved = 2131427563;
        public static final int adrive_lib_android_upload_information_header_autosave_everything_saved = 2131427596;
        public static final int adrive_lib_android_upload_information_header_autosave_nothing_saved = 2131427565;
        public static final int adrive_lib_android_upload_information_header_autosave_off = 2131427566;
        public static final int adrive_lib_android_upload_information_header_autosave_on = 2131427567;
        public static final int adrive_lib_android_upload_information_header_x_saved = 2131427564;

        public static final int adrive_lib_android_upload_low_storage_remaining = 2131427527;
        public static final int adrive_lib_android_upload_low_storage_title = 2131427526;
        public static final int adrive_lib_android_upload_no_wifi_message = 2131427518;
        public static final int adrive_lib_android_upload_progress_already_saved_text = 2131427561;
        public static final int adrive_lib_android_upload_progress_progress_percent_text = 2131427560;
        public static final int adrive_lib_android_upload_progress_queued_text = 2131427562;
        public static final int adrive_lib_android_upload_will_resume_message = 2131427559;

        public static final int adrive_lib_android_uploading = 2131427515;
        public static final int adrive_lib_android_uploading_short_text = 2131427514;
        public static final int adrive_lib_android_uploads_paused_low_battery_subtitle = 2131427554;
        public static final int adrive_lib_android_uploads_paused_user = 2131427553;
        public static final int adrive_lib_android_uploads_queued_message = 2131427552;
        public static final int adrive_lib_android_video_length_limit_desc = 2131427556;
        public static final int adrive_lib_android_video_length_limit_title = 2131427555;
        public static final int adrive_lib_android_video_limit = 2131427483;
        public static final int adrive_lib_android_video_summary_label = 2131427543;
        public static final int adrive_lib_android_videos_summary_label = 2131427542;

        public static final int adrive_lib_android_view_and_manage_info = 2131427488;
        public static final int adrive_lib_android_view_your_photos = 2131427489;

        public static final int adrive_photos_android_upload_full_notification_tap_for_details = 2131427594;
        public static final int adrive_photos_android_upload_full_notification_tap_for_details_prime = 2131427595;

        public static final int ads_action_learn_more = 2131427599;

        public static final int age_verification_continue = 2131428440;
        public static final int age_verification_continue_shopping = 2131428443;
        public static final int age_verification_edit_if_incorrect = 2131428442;
        public static final int age_verification_explanation = 2131428436;
        public static final int age_verification_explanation_title = 2131428721;
        public static final int age_verification_please_enter = 2131428438;
        public static final int age_verification_privacy = 2131428439;
        public static final int age_verification_title = 2131428435;
        public static final int age_verification_wrong_age = 2131428441;
        public static final int age_verification_wrong_age_title = 2131428722;
        public static final int age_verification_your_birthday = 2131428437;

        public static final int aiv_companion_app_installation_button = 2131428940;
        public static final int aiv_companion_app_not_installed = 2131428942;
        public static final int aiv_companion_app_not_installed_title = 2131428941;
        public static final int aiv_companion_app_upgrade = 2131428945;
        public static final int aiv_companion_app_upgrade_button = 2131428943;
        public static final int aiv_companion_app_upgrade_title = 2131428944;
        public static final int aiv_gateway_url = 2131428938;
        public static final int aiv_unavailable = 2131428939;

        public static final int alert_cancel_button = 2131428993;
        public static final int alert_dialog_ok_button = 2131428297;
        public static final int alert_error_client_problem = 2131428996;
        public static final int alert_error_network_error = 2131428995;
        public static final int alert_error_network_error_socket_timeout = 2131429080;
        public static final int alert_error_network_error_unknownhost = 2131429081;
        public static final int alert_error_service_please_try_again = 2131428997;
        public static final int alert_network_failure_message = 2131429083;
        public static final int alert_network_failure_message_wifi = 2131429084;
        public static final int alert_network_failure_title = 2131429082;
        public static final int alert_ok_button;
        public static final int alert_one_click_change_button = 2131428994;

        public static final int amazon_appstore_browse_node = 2131428741;
        public static final int amazon_appstore_info = 2131428736;
        public static final int amazon_appstore_landing_page_url = 2131428740;
        public static final int amazon_appstore_learn_more_text = 2131428737;
        public static final int amazon_appstore_learn_more_url = 2131428738;
        public static final int amazon_appstore_package_name = 2131428739;
        public static final int amazon_appstore_search_field = 2131428742;
        public static final int amazon_chooser_activity_choose_appliaction = 2131429090;
        public static final int amazon_chooser_activity_no_application = 2131429089;
        public static final int amazon_kindle_info = 2131428743;
        public static final int amazon_kindle_info_update = 2131428744;
        public static final int amazon_mp3_info = 2131428745;
        public static final int amazon_mp3_info_update = 2131428746;
        public static final int amazon_mp3_package_name = 2131428747;
        public static final int amazon_store = 2131428991;
        public static final int amazon_store_header = 2131428990;
        public static final int amazon_video_info = 2131428748;
        public static final int amazon_video_info_update = 2131428749;

        public static final int app_label = 2131428314;
        public static final int app_lite_label = 2131428315;
        public static final int app_name = 2131428313;
        public static final int app_start_indication_dialog_button_agree = 2131428863;
        public static final int app_start_indication_dialog_button_check = 2131428862;
        public static final int app_start_indication_dialog_button_disagree = 2131428864;
        public static final int app_start_indication_dialog_msg = 2131428861;
        public static final int app_start_indication_dialog_title = 2131428860;
        public static final int apps_program_eligible = 2131427436;

        public static final int art_support_warning_dialog_accept_button = 2131427608;
        public static final int art_support_warning_dialog_message = 2131427609;
        public static final int art_support_warning_dialog_title = 2131427610;
        public static final int authentication_debug_setting_title = 2131427956;

        public static final int authportal = 2131428775;
        public static final int auto_rip_eligible = 2131427435;
        public static final int average_customer_review = 2131428393;

        public static final int bc_picture_format_unspport_message = 2131428964;
        public static final int bc_search_bad_match;
        public static final int bc_search_bad_match_acknowledgement;
        public static final int bc_search_bad_match_prompt;
        public static final int bc_search_button = 2131428963;
        public static final int bc_search_help_bullet = 2131429243;
        public static final int bc_search_help_getting_started_title = 2131428956;
        public static final int bc_search_help_info_title = 2131428959;
    }
}
