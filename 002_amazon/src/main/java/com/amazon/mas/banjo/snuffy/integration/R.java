package com.amazon.mas.banjo.snuffy.integration;

public final class R {

    public static final class xml {
        public static final int billing_account_preferences = 0x7f050000;
        public static final int billing_authenticator = 0x7f050001;
        public static final int config = 0x7f050002;
        public static final int intent_filters = 0x7f050003;
        public static final int searchable = 0x7f050004;
        public static final int sub_authenticator = 0x7f050005;
    }

    public static final class styleable {

        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] AdsAttrs = {
            2130772002, 2130772003, 2130772004
        };

        public static final int AmazonSlidingDrawer_handle = 0;
        public static final int AmazonSlidingDrawer_content = 1;
        public static final int AmazonSlidingDrawer_orientation = 2;
        public static final int AmazonSlidingDrawer_bottomOffset = 3;
        public static final int AmazonSlidingDrawer_topOffset = 4;
        public static final int AmazonSlidingDrawer_allowSingleTap = 5;
        public static final int AmazonSlidingDrawer_animateOnClick = 6;
        public static final int AmazonSlidingDrawer_showContentAfterClose = 7;
        public static final int[] AmazonSlidingDrawer = {
            2130772054, 2130772055, 2130772056,
            2130772057, 2130772058, 2130772059,
            2130772060, 2130772061
        };

        public static final int AmazonSwitch_thumb = 0;
        public static final int AmazonSwitch_track = 1;
        public static final int AmazonSwitch_textOn = 2;
        public static final int AmazonSwitch_textOff = 3;
        public static final int AmazonSwitch_thumbTextPadding = 4;
        public static final int AmazonSwitch_switchTextAppearance = 5;
        public static final int AmazonSwitch_switchMaxWidth = 6;
        public static final int AmazonSwitch_switchPadding = 7;
        public static final int[] AmazonSwitch = {
            2130772045, 2130772046, 2130772047,
            2130772048, 2130772049, 2130772050,
            2130772051, 2130772052
        };

        public static final int AmazonTextAppearance_android_textSize = 0;
        public static final int AmazonTextAppearance_android_typeface = 1;
        public static final int AmazonTextAppearance_android_textStyle = 2;
        public static final int AmazonTextAppearance_android_textColor = 3;
        public static final int AmazonTextAppearance_android_textColorHighlight = 4;
        public static final int AmazonTextAppearance_android_textColorHint = 5;
        public static final int AmazonTextAppearance_android_textColorLink = 6;
        public static final int[] AmazonTextAppearance = {
            android.R.attr.textSize, android.R.attr.typeface, android.R.attr.textStyle, 
            android.R.attr.textColor, android.R.attr.textColorHighlight, android.R.attr.textColorHint, 
            android.R.attr.textColorLink
        };

        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_uiCompass = 6;
        public static final int MapAttrs_uiRotateGestures = 7;
        public static final int MapAttrs_uiScrollGestures = 8;
        public static final int MapAttrs_uiTiltGestures = 9;
        public static final int MapAttrs_uiZoomControls = 10;
        public static final int MapAttrs_uiZoomGestures = 11;
        public static final int MapAttrs_useViewLifecycle = 12;
        public static final int MapAttrs_zOrderOnTop = 13;
        public static final int[] MapAttrs = {
            2130772005, 2130772006, 2130772007,
            2130772008, 2130772009, 2130772010,
            2130772011, 2130772012, 2130772013,
            2130772014, 2130772015, 2130772016,
            2130772017, 2130772018
        };

        public static final int WalletFragmentOptions_theme = 0;
        public static final int WalletFragmentOptions_environment = 1;
        public static final int WalletFragmentOptions_fragmentStyle = 2;
        public static final int WalletFragmentOptions_fragmentMode = 3;
        public static final int[] WalletFragmentOptions = {
            2130772019, 2130772020, 2130772021,
            2130772022
        };

        public static final int WalletFragmentStyle_buyButtonHeight = 0;
        public static final int WalletFragmentStyle_buyButtonWidth = 1;
        public static final int WalletFragmentStyle_buyButtonText = 2;
        public static final int WalletFragmentStyle_buyButtonAppearance = 3;
        public static final int WalletFragmentStyle_maskedWalletDetailsTextAppearance = 4;
        public static final int WalletFragmentStyle_maskedWalletDetailsHeaderTextAppearance = 5;
        public static final int WalletFragmentStyle_maskedWalletDetailsBackground = 6;
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonTextAppearance = 7;
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonBackground = 8;
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoTextColor = 9;
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoImageType = 10;
        public static final int[] WalletFragmentStyle = {
            2130772023, 2130772024, 2130772025,
            2130772026, 2130772027, 2130772028,
            2130772029, 2130772030, 2130772031,
            2130772032, 2130772033
        };

        public static final int SmoothProgressBar_spbStyle = 0;
        public static final int SmoothProgressBar_spb_color = 1;
        public static final int SmoothProgressBar_spb_stroke_width = 2;
        public static final int SmoothProgressBar_spb_stroke_separator_length = 3;
        public static final int SmoothProgressBar_spb_sections_count = 4;
        public static final int SmoothProgressBar_spb_speed = 5;
        public static final int SmoothProgressBar_spb_progressiveStart_speed = 6;
        public static final int SmoothProgressBar_spb_progressiveStop_speed = 7;
        public static final int SmoothProgressBar_spb_interpolator = 8;
        public static final int SmoothProgressBar_spb_reversed = 9;
        public static final int SmoothProgressBar_spb_mirror_mode = 10;
        public static final int SmoothProgressBar_spb_colors = 11;
        public static final int SmoothProgressBar_spb_progressiveStart_activated = 12;
        public static final int SmoothProgressBar_spb_background = 13;
        public static final int SmoothProgressBar_spb_generate_background_with_colors = 14;
        public static final int SmoothProgressBar_spb_gradients = 15;
        public static final int[] SmoothProgressBar = {
            2130771968, 2130771969, 2130771970,
            2130771971, 2130771972, 2130771973,
            2130771974, 2130771975, 2130771976,
            2130771977, 2130771978, 2130771979,
            2130771980, 2130771981, 2130771982,
            2130771983
        };

        public static final int Theme_AmazonSwitchStyle = 0;
        public static final int[] Theme = {
            2130772053
        };

        public static final int com_facebook_friend_picker_fragment_multi_select = 0x00000000;
        public static final int[] com_facebook_friend_picker_fragment = {
            2130771991
        };
        public static final int com_facebook_login_view_confirm_logout = 0;
        public static final int com_facebook_login_view_fetch_user_info = 1;
        public static final int com_facebook_login_view_login_text = 2;
        public static final int com_facebook_login_view_logout_text = 3;
        public static final int[] com_facebook_login_view = {
            2130771996, 2130771997, 2130771998,
            2130771999
        };
        public static final int com_facebook_picker_fragment_done_button_background = 6;
        public static final int com_facebook_picker_fragment_done_button_text = 4;
        public static final int com_facebook_picker_fragment_extra_fields = 1;
        public static final int com_facebook_picker_fragment_show_pictures = 0;
        public static final int com_facebook_picker_fragment_show_title_bar = 2;
        public static final int com_facebook_picker_fragment_title_bar_background = 5;
        public static final int com_facebook_picker_fragment_title_text = 3;
        public static final int[] com_facebook_picker_fragment = {
            2130771984, 2130771985, 2130771986,
            2130771987, 2130771988, 2130771989,
            2130771990
        };
        public static final int com_facebook_place_picker_fragment_radius_in_meters = 0;
        public static final int com_facebook_place_picker_fragment_results_limit = 1;
        public static final int com_facebook_place_picker_fragment_search_text = 2;
        public static final int com_facebook_place_picker_fragment_show_search_box = 3;
        public static final int[] com_facebook_place_picker_fragment = {
            2130771992, 2130771993, 2130771994,
            2130771995
        };
        public static final int com_facebook_profile_picture_view_is_cropped = 1;
        public static final int com_facebook_profile_picture_view_preset_size = 0;
        public static final int[] com_facebook_profile_picture_view = {
            2130772000, 2130772001
        };
        public static final int[] Rs_Styleable = {
            2130772034, 2130772035, 2130772036, 2130772037, 2130772038
        };
        public static final int Rs_Styleable_Rs_IsStrikethroughSpan = 0;
        public static final int Rs_Styleable_Rs_IsBoldSpan = 1;
        public static final int Rs_Styleable_Rs_IsLinkSpan = 2;
        public static final int Rs_Styleable_Rs_ImageHeight = 3;
        public static final int Rs_Styleable_Rs_ImageAlign = 4;
    }
    
    public static final class style {
        public static final int AUIButton = 2131558739;
        public static final int AUIButton_Gold = 2131558740;
        public static final int AUIButton_Gold_Arrow = 2131558741;
        public static final int AUIButton_Gold_Fullscreen = 2131558742;
        public static final int AUIButton_Silver = 2131558743;
        public static final int AUIButton_Silver_Fullscreen = 2131558744;
        public static final int AVOD = 2131558697;
        public static final int AVOD_TextAppearance = 2131558665;
        public static final int AVOD_TextAppearance_Bold = 2131558675;
        public static final int AVOD_TextAppearance_Bold_Large = 2131558678;
        public static final int AVOD_TextAppearance_Bold_Medium = 2131558680;
        public static final int AVOD_TextAppearance_Bold_Regular = 2131558679;
        public static final int AVOD_TextAppearance_Bold_Small = 2131558681;
        public static final int AVOD_TextAppearance_Bold_XLarge = 2131558677;
        public static final int AVOD_TextAppearance_Bold_XSmall = 2131558682;
        public static final int AVOD_TextAppearance_Bold_XXLarge = 2131558676;
        public static final int AVOD_TextAppearance_Bold_XXSmall = 2131558683;
        public static final int AVOD_TextAppearance_Light = 2131558666;
        public static final int AVOD_TextAppearance_Light_Large = 2131558669;
        public static final int AVOD_TextAppearance_Light_Medium = 2131558671;
        public static final int AVOD_TextAppearance_Light_Regular = 2131558670;
        public static final int AVOD_TextAppearance_Light_Small = 2131558672;
        public static final int AVOD_TextAppearance_Light_XLarge = 2131558668;
        public static final int AVOD_TextAppearance_Light_XSmall = 2131558673;
        public static final int AVOD_TextAppearance_Light_XXLarge = 2131558667;
        public static final int AVOD_TextAppearance_Light_XXSmall = 2131558674;
        public static final int AVOD_TextAppearance_Roman = 2131558684;
        public static final int AVOD_TextAppearance_Roman_Large = 2131558687;
        public static final int AVOD_TextAppearance_Roman_Medium = 2131558689;
        public static final int AVOD_TextAppearance_Roman_Regular = 2131558688;
        public static final int AVOD_TextAppearance_Roman_Small = 2131558690;
        public static final int AVOD_TextAppearance_Roman_XLarge = 2131558686;
        public static final int AVOD_TextAppearance_Roman_XSmall = 2131558691;
        public static final int AVOD_TextAppearance_Roman_XXLarge = 2131558685;
        public static final int AVOD_TextAppearance_Roman_XXSmall = 2131558692;
        public static final int AVOD_Theme = 2131558700;
        public static final int AVOD_Theme_NoBackground = 2131558701;
        public static final int AVOD_Theme_NoBackground_NoTitleBar = 2131558702;
        public static final int AVOD_Theme_Transparent = 2131558703;
        public static final int AVOD_Widget = 2131558698;
        public static final int AVOD_Widget_Button = 2131558699;
        public static final int AboutText = 2131558755;
        public static final int AcvivitySwitchNoAnimation = 2131558705;
        public static final int AmazonButtonStyle = 2131558714;
        public static final int AmazonCheckBoxStyle = 2131558716;
        public static final int AmazonCustomizedSwitch = 2131558758;
        public static final int AmazonDropDownItemSpinnerStyle = 2131558711;
        public static final int AmazonEditTextStyle = 2131558712;
        public static final int AmazonListViewStyle = 2131558713;
        public static final int AmazonRadioButtonStyle = 2131558715;
        public static final int AmazonSemitransparentNoTitle = 2131558759;
        public static final int AmazonSpinnerStyle = 2131558710;
        public static final int AmazonTheme = 2131558704;
        public static final int AmazonTheme_Home = 2131558706;
        public static final int AmazonTheme_OPL = 2131558707;
        public static final int AmazonTheme_Switch = 2131558757;
        public static final int AmazonTitleBackgroundStyle = 2131558709;
        public static final int AmazonTitleStyle = 2131558708;
        public static final int AppBaseTheme = 2131558405;
        public static final int AppTheme = 2131558774;
        public static final int AppTheme_Light = 2131558406;
        public static final int AppstoreDialogTheme = 2131558791;
        public static final int AppstoreNoAnimationTheme = 2131558792;
        public static final int AppstoreTabSelected = 2131558803;
        public static final int AppstoreTabUnSelected = 2131558804;
        public static final int ArrowSelector = 2131558746;
        public static final int ArrowSelector_GrayTextColorLink = 2131558749;
        public static final int ArrowSelector_Link = 2131558748;
        public static final int ArrowSelector_ProductDetail = 2131558747;
        public static final int AutoCompleteStyle = 2131558793;
        public static final int Button = 2131558731;
        public static final int Button_Cart = 2131558762;
        public static final int Button_Gold = 2131558737;
        public static final int Button_Gold_Arrow = 2131558738;
        public static final int Button_Gray = 2131558732;
        public static final int Button_GrayOutline = 2131558733;
        public static final int Button_GrayOutline_Arrow = 2131558734;
        public static final int Button_Taupe = 2131558735;
        public static final int Button_White = 2131558736;
        public static final int CVSDBubbleSelector = 2131558752;
        public static final int ClickableLink = 2131558753;
        public static final int CommonSelector = 2131558745;
        public static final int Error = 2131558720;
        public static final int Header = 2131558717;
        public static final int HyperTextLink = 2131558763;
        public static final int IAP = 2131558807;
        public static final int IAPChallengeDialogTheme = 2131558794;
        public static final int IAPDialogActivityTheme = 2131558796;
        public static final int IAPDialogTheme = 2131558795;
        public static final int IAPTextLarge = 2131558800;
        public static final int IAPTextMedium = 2131558801;
        public static final int IAPTextSmall = 2131558802;
        public static final int IAP_FooterText = 2131558808;
        public static final int IAP_HeaderText = 2131558809;
        public static final int IapGreyButton = 2131558798;
        public static final int IapOrangeButton = 2131558797;
        public static final int IapRadioButton = 2131558799;
        public static final int ItemTitle = 2131558718;
        public static final int Label = 2131558722;
        public static final int NotificationBodyText = 2131558811;
        public static final int NotificationMultiLineBodyText = 2131558814;
        public static final int NotificationProgressBar = 2131558813;
        public static final int NotificationTimestampText = 2131558815;
        public static final int NotificationTitleText = 2131558812;
        public static final int OffsiteSelector = 2131558750;
        public static final int OffsiteSelector_Link = 2131558751;
        public static final int PageTitle = 2131558765;
        public static final int PopupDialogFragmentAnimation = 2131558418;
        public static final int PopupWindowAnimation = 2131558756;
        public static final int Price = 2131558719;
        public static final int RefinementMenuClearAllActive = 2131558419;
        public static final int RefinementMenuClearAllInactive = 2131558420;
        public static final int RelatedSearches = 2131558421;
        public static final int Results = 2131558452;
        public static final int Results_AdditionalMsgs = 2131558582;
        public static final int Results_AdditionalMsgs_Gallery = 2131558585;
        public static final int Results_AdditionalMsgs_Grid = 2131558584;
        public static final int Results_AdditionalMsgs_Immersive = 2131558587;
        public static final int Results_AdditionalMsgs_List = 2131558583;
        public static final int Results_AdditionalMsgs_Split = 2131558586;
        public static final int Results_AgeRange = 2131558565;
        public static final int Results_AgeRange_List = 2131558566;
        public static final int Results_Availability = 2131558543;
        public static final int Results_AvailabilityGeneral = 2131558547;
        public static final int Results_AvailabilityGeneral_List = 2131558548;
        public static final int Results_AvailabilityLowStock = 2131558549;
        public static final int Results_AvailabilityLowStock_Gallery = 2131558552;
        public static final int Results_AvailabilityLowStock_Grid = 2131558551;
        public static final int Results_AvailabilityLowStock_List = 2131558550;
        public static final int Results_Availability_Gallery = 2131558546;
        public static final int Results_Availability_Grid = 2131558545;
        public static final int Results_Availability_List = 2131558544;
        public static final int Results_BestSeller = 2131558597;
        public static final int Results_BestSeller_Gallery = 2131558600;
        public static final int Results_BestSeller_Grid = 2131558599;
        public static final int Results_BestSeller_List = 2131558598;
        public static final int Results_ByLine = 2131558483;
        public static final int Results_ByLine_Gallery = 2131558486;
        public static final int Results_ByLine_Grid = 2131558485;
        public static final int Results_ByLine_List = 2131558484;
        public static final int Results_ByLine_Split = 2131558487;
        public static final int Results_ConsumableMessaging = 2131558617;
        public static final int Results_ConsumableMessaging_Badge = 2131558618;
        public static final int Results_ConsumableMessaging_Label = 2131558619;
        public static final int Results_ConsumableMessaging_Message = 2131558620;
        public static final int Results_Coupon = 2131558623;
        public static final int Results_EditionLine = 2131558491;
        public static final int Results_EditionLine_Gallery = 2131558494;
        public static final int Results_EditionLine_Grid = 2131558493;
        public static final int Results_EditionLine_List = 2131558492;
        public static final int Results_EditionPriceLabelSpan = 2131558508;
        public static final int Results_EditionPriceLabelSpan_Gallery = 2131558509;
        public static final int Results_EsrbRating = 2131558592;
        public static final int Results_EsrbRating_List = 2131558593;
        public static final int Results_FastTrack = 2131558562;
        public static final int Results_FastTrack_Gallery = 2131558564;
        public static final int Results_FastTrack_List = 2131558563;
        public static final int Results_ForcedPrime = 2131558558;
        public static final int Results_ForcedPrimeLowerPriceLink = 2131558560;
        public static final int Results_ForcedPrimePrice = 2131558561;
        public static final int Results_ForcedPrime_List = 2131558559;
        public static final int Results_FreeRentalLine = 2131558532;
        public static final int Results_FreeRentalLine_Gallery = 2131558535;
        public static final int Results_FreeRentalLine_Grid = 2131558534;
        public static final int Results_FreeRentalLine_List = 2131558533;
        public static final int Results_FreshPastPurchases = 2131558624;
        public static final int Results_FreshPastPurchases_Text = 2131558625;
        public static final int Results_HeaderSection = 2131558473;
        public static final int Results_HeaderSection_Grid = 2131558475;
        public static final int Results_HeaderSection_List = 2131558474;
        public static final int Results_HeaderSection_Split = 2131558476;
        public static final int Results_Image = 2131558466;
        public static final int Results_ImageWrapper = 2131558460;
        public static final int Results_ImageWrapper_Gallery = 2131558463;
        public static final int Results_ImageWrapper_Grid = 2131558462;
        public static final int Results_ImageWrapper_List = 2131558461;
        public static final int Results_ImageWrapper_Sim = 2131558465;
        public static final int Results_ImageWrapper_Split = 2131558464;
        public static final int Results_Image_Gallery = 2131558469;
        public static final int Results_Image_Grid = 2131558468;
        public static final int Results_Image_List = 2131558467;
        public static final int Results_Image_Split = 2131558470;
        public static final int Results_InAppPurchase = 2131558525;
        public static final int Results_InAppPurchaseHighlightSpan = 2131558529;
        public static final int Results_InAppPurchasePlainSpan = 2131558530;
        public static final int Results_InAppPurchase_Gallery = 2131558528;
        public static final int Results_InAppPurchase_Grid = 2131558527;
        public static final int Results_InAppPurchase_List = 2131558526;
        public static final int Results_ListPriceSpan = 2131558510;
        public static final int Results_LoyaltyPointsHighlight = 2131558573;
        public static final int Results_LoyaltyPointsHighlight2 = 2131558574;
        public static final int Results_LoyaltyPointsPlain = 2131558575;
        public static final int Results_LoyaltyPoints_List = 2131558576;
        public static final int Results_MapPriceSpan = 2131558513;
        public static final int Results_MapPriceSpan_Gallery = 2131558514;
        public static final int Results_NewerEditionAvailable = 2131558594;
        public static final int Results_NewerEditionAvailable_Grid = 2131558596;
        public static final int Results_NewerEditionAvailable_List = 2131558595;
        public static final int Results_Offers = 2131558553;
        public static final int Results_OffersPrice = 2131558557;
        public static final int Results_Offers_Gallery = 2131558556;
        public static final int Results_Offers_Grid = 2131558555;
        public static final int Results_Offers_List = 2131558554;
        public static final int Results_Price = 2131558495;
        public static final int Results_PriceBadgeSpan = 2131558531;
        public static final int Results_PriceSpan = 2131558505;
        public static final int Results_PriceSpan_Gallery = 2131558506;
        public static final int Results_PriceSpan_MultiStore = 2131558507;
        public static final int Results_PriceText = 2131558500;
        public static final int Results_PriceText_Gallery = 2131558503;
        public static final int Results_PriceText_Grid = 2131558502;
        public static final int Results_PriceText_List = 2131558501;
        public static final int Results_PriceText_Split = 2131558504;
        public static final int Results_Price_Gallery = 2131558498;
        public static final int Results_Price_Grid = 2131558497;
        public static final int Results_Price_List = 2131558496;
        public static final int Results_Price_Split = 2131558499;
        public static final int Results_PrimeOptions = 2131558621;
        public static final int Results_PrimeOptions_Header = 2131558622;
        public static final int Results_ProductDescription = 2131558611;
        public static final int Results_ProductDescription_Immersive = 2131558612;
        public static final int Results_Promotions = 2131558580;
        public static final int Results_Promotions_List = 2131558581;
        public static final int Results_Ratings = 2131558536;
    }

}
