package com.amazon.clouddrive.uploadlibrary;

public final class R {
    public static final class anim {
        public static final int disable_anim = 2130968582;
        public static final int enable_anim = 2130968583;
    }

    public static final class bool {
        public static final int config_hasOemConfigFile = 2131492867;
    }

    public static final class color {
        public static final int amznBlack = 2131230858;
        public static final int amznBlue = 2131230861;
        public static final int amznDarkGrey = 2131230856;
        public static final int amznDivider = 2131230860;
        public static final int amznGrey = 2131230855;
        public static final int amznGreyBorder = 2131230862;
        public static final int amznGreyButtonBorder = 2131230867;
        public static final int amznGreyButtonGradientBottom = 2131230866;
        public static final int amznGreyButtonGradientTop = 2131230865;
        public static final int amznGreyFillColor = 2131230863;
        public static final int amznGreyWarningColor = 2131230864;
        public static final int amznLightGrey = 2131230854;
        public static final int amznOrange = 2131230857;
        public static final int amznOrangeButtonBorder = 2131230870;
        public static final int amznOrangeButtonGradientBottom = 2131230869;
        public static final int amznOrangeButtonGradientTop = 2131230868;
        public static final int amznShadow = 2131230859;
        public static final int amznWhite = 2131230853;
        public static final int manageStorageBlue = 2131230872;
        public static final int manageStorageGreen = 2131230871;
        public static final int manageStoragePurple = 2131230873;
    }

    public static final class drawable {
        public static final int autosave_phone = 2130837584;
        public static final int cloud_logo = 2130837693;
        public static final int frame_rounded_grey_border_grey_bg = 2130837800;
        public static final int frame_rounded_grey_border_white_bg = 2130837801;
        public static final int grey_gradient_button = 2130837828;
        public static final int ic_checked = 2130837862;
        public static final int ic_info = 2130837864;
        public static final int ic_off = 2130837866;
        public static final int ic_on = 2130837867;
        public static final int ic_unchecked = 2130837875;
        public static final int manage_storage_files_space_drawable = 2130837907;
        public static final int manage_storage_photos_space_drawable = 2130837908;
        public static final int manage_storage_upgrade_option_background = 2130837909;
        public static final int manage_storage_videos_space_drawable = 2130837910;
        public static final int orange_checkbox = 2130837941;
        public static final int orange_gradient_button = 2130837942;
        public static final int progress_bar = 2130837961;
        public static final int progress_bar_files_space = 2130837962;
        public static final int progress_bar_photos_space = 2130837963;
        public static final int progress_bar_videos_space = 2130837964;
        public static final int stat_sys_autoupload = 2130838162;
        public static final int stat_sys_upload_anim0 = 2130838163;
        public static final int stat_sys_upload_anim1 = 2130838164;
        public static final int stat_sys_upload_anim2 = 2130838165;
        public static final int stat_sys_upload_anim3 = 2130838166;
        public static final int stat_sys_upload_anim4 = 2130838167;
        public static final int stat_sys_upload_anim5 = 2130838168;
        public static final int stat_sys_warning = 2130838169;
        public static final int title_bar_shadow = 2130838185;
        public static final int upload_notification_icon = 2130838209;
        public static final int upload_text_separator_drawable = 2130838210;
    }

    public static final class id {
        public static final int add_storage_layout = 2131165552;
        public static final int agree_with_tos_text = 2131165591;
        public static final int auto_save_label = 2131165571;
        public static final int auto_save_layout = 2131165570;
        public static final int auto_save_ok_button = 2131165590;
        public static final int auto_save_settings_layout = 2131165555;
        public static final int auto_save_splash_layout = 2131165584;
        public static final int auto_save_toggle_button = 2131165572;
        public static final int autosave_paused_layout = 2131165551;
        public static final int checkbox_dont_show_again = 2131165589;
        public static final int cloud_drive_fragment = 2131165592;
        public static final int cloud_drive_manage_storage_fragment = 2131165545;
        public static final int cloud_drive_title_bar = 2131165528;
        public static final int dont_show_again = 2131165588;
        public static final int files_summary = 2131165541;
        public static final int main_content_area = 2131165530;
        public static final int manage_storage_subscription_header_desc = 2131165533;
        public static final int manage_storage_subscription_header_layout = 2131165531;
        public static final int manage_storage_subscription_header_title = 2131165532;
        public static final int manage_storage_upgrade_layout = 2131165542;
        public static final int not_enough_space_text = 2131165543;
        public static final int notification_upload_status_icon = 2131166226;
        public static final int notification_upload_status_progress = 2131166228;
        public static final int notification_upload_status_text = 2131166227;
        public static final int photos_checkbox = 2131165575;
        public static final int photos_enable_layout = 2131165573;
        public static final int photos_summary = 2131165539;
        public static final int photos_text = 2131165574;
        public static final int progress_already_saved = 2131165563;
        public static final int progress_bar_files_space = 2131165538;
        public static final int progress_bar_photos_space = 2131165537;
        public static final int progress_bar_videos_space = 2131165536;
        public static final int progress_percentage = 2131165561;
        public static final int progress_queued = 2131165565;
        public static final int progress_separator1 = 2131165562;
        public static final int progress_separator2 = 2131165564;
        public static final int settings_layout = 2131165569;
        public static final int splash_body = 2131165586;
        public static final int splash_phone_image = 2131165587;
        public static final int splash_title = 2131165585;
        public static final int spinner = 2131165720;
        public static final int storage_available_details = 2131165534;
        public static final int storage_available_free_space_details = 2131165535;
        public static final int storage_details_layout = 2131165579;
        public static final int storage_details_message = 2131165581;
        public static final int storage_warning_text = 2131165553;
        public static final int terms_of_use_accept = 2131165549;
        public static final int terms_of_use_buttons = 2131165547;
        public static final int terms_of_use_cancel = 2131165550;
        public static final int terms_of_use_web_view = 2131165546;
        public static final int title_bar_shadow = 2131165529;
        public static final int tou_spinner = 2131165548;
        public static final int upgrade_storage_button = 2131165544;
        public static final int upgrade_storage_message = 2131165554;
        public static final int upload_information_desc = 2131165568;
        public static final int upload_information_header = 2131165567;
        public static final int upload_information_layout = 2131165566;
        public static final int upload_progress_bar = 2131165558;
        public static final int upload_progress_bar_status_desc = 2131165560;
        public static final int upload_progress_bar_status_header = 2131165559;
        public static final int upload_progress_layout = 2131165557;
        public static final int upload_status_layout = 2131165556;
        public static final int videos_checkbox = 2131165578;
        public static final int videos_enable_layout = 2131165576;
        public static final int videos_limit_text = 2131165580;
        public static final int videos_summary = 2131165540;
        public static final int videos_text = 2131165577;
        public static final int view_your_photos_button = 2131165583;
        public static final int view_your_photos_layout = 2131165582;
    }

    public static final class layout {
        public static final int cloud_drive_fragment_activity = 2130903089;
        public static final int cloud_drive_manage_storage_fragment = 2130903090;
        public static final int cloud_drive_manage_storage_view = 2130903091;
        public static final int cloud_drive_terms_of_use_activity = 2130903092;
        public static final int cloud_drive_upload_fragment = 2130903093;
        public static final int cloud_drive_upload_view = 2130903094;
        public static final int notification_upload = 2130903254;
        public static final int notification_upload_complete = 2130903255;
        public static final int sign_in_loading_layout = 2130903417;
    }

    public static final class raw {
        public static final int associate_tag = 2131099648;
        public static final int cloud_drive_configuration = 2131099651;
        public static final int distribution = 2131099654;
    }

    public static final class string {
        public static final int adrive_lib_android_account_status_error_message = 2131427496;
        public static final int adrive_lib_android_account_status_help_text = 2131427497;
        public static final int adrive_lib_android_accept = 2131427549;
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
        public static final int config_associateTagPrefix = 2131427356;
        public static final int config_oemConfigFileName = 2131427355;
    }

    public static final class style {
        public static final int Theme_Amazon_CheckBox = 2131558664;
    }
}
