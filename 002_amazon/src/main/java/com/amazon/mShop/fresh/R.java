package com.amazon.mShop.fresh;

public final class R {

    public static final class xml {
        public static final int config = 0x7f050002;
        public static final int searchable = 0x7f050004;
    }

    public static final class styleable {
        public static final int AdsAttrs_adSize = 0x00000000;
        public static final int AdsAttrs_adSizes = 0x00000001;
        public static final int AdsAttrs_adUnitId = 0x00000002;

        public static final int AmazonSlidingDrawer_allowSingleTap = 0x00000005;
        public static final int AmazonSlidingDrawer_animateOnClick = 0x00000006;
        public static final int AmazonSlidingDrawer_bottomOffset = 0x00000003;
        public static final int AmazonSlidingDrawer_content = 0x00000001;
        public static final int AmazonSlidingDrawer_handle = 0x00000000;
        public static final int AmazonSlidingDrawer_orientation = 0x00000002;
        public static final int AmazonSlidingDrawer_showContentAfterClose = 0x00000007;
        public static final int AmazonSlidingDrawer_topOffset = 0x00000004;

        public static final int AmazonSwitch_switchMaxWidth = 0x00000006;
        public static final int AmazonSwitch_switchPadding = 0x00000007;
        public static final int AmazonSwitch_switchTextAppearance = 0x00000005;
        public static final int AmazonSwitch_textOff = 0x00000003;
        public static final int AmazonSwitch_textOn = 0x00000002;
        public static final int AmazonSwitch_thumb = 0x00000000;
        public static final int AmazonSwitch_thumbTextPadding = 0x00000004;
        public static final int AmazonSwitch_track = 0x00000001;

        public static final int AmazonTextAppearance_android_textColor = 0x00000003;
        public static final int AmazonTextAppearance_android_textColorHighlight = 0x00000004;
        public static final int AmazonTextAppearance_android_textColorHint = 0x00000005;
        public static final int AmazonTextAppearance_android_textColorLink = 0x00000006;
        public static final int AmazonTextAppearance_android_textSize = 0x00000000;
        public static final int AmazonTextAppearance_android_textStyle = 0x00000002;
        public static final int AmazonTextAppearance_android_typeface = 0x00000001;

        public static final int MapAttrs_cameraBearing = 0x00000001;
        public static final int MapAttrs_cameraTargetLat = 0x00000002;
        public static final int MapAttrs_cameraTargetLng = 0x00000003;
        public static final int MapAttrs_cameraTilt = 0x00000004;
        public static final int MapAttrs_cameraZoom = 0x00000005;
        public static final int MapAttrs_mapType = 0x00000000;
        public static final int MapAttrs_uiCompass = 0x00000006;
        public static final int MapAttrs_uiRotateGestures = 0x00000007;
        public static final int MapAttrs_uiScrollGestures = 0x00000008;
        public static final int MapAttrs_uiTiltGestures = 0x00000009;
        public static final int MapAttrs_uiZoomControls = 0x0000000a;
        public static final int MapAttrs_uiZoomGestures = 0x0000000b;
        public static final int MapAttrs_useViewLifecycle = 0x0000000c;
        public static final int MapAttrs_zOrderOnTop = 0x0000000d;

        public static final int Rs_Styleable_Rs_ImageAlign = 0x00000004;
        public static final int Rs_Styleable_Rs_ImageHeight = 0x00000003;
        public static final int Rs_Styleable_Rs_IsBoldSpan = 0x00000001;
        public static final int Rs_Styleable_Rs_IsLinkSpan = 0x00000002;
        public static final int Rs_Styleable_Rs_IsStrikethroughSpan = 0x00000000;

        public static final int SmoothProgressBar_spbStyle = 0x00000000;
        public static final int SmoothProgressBar_spb_background = 0x0000000d;
        public static final int SmoothProgressBar_spb_color = 0x00000001;
        public static final int SmoothProgressBar_spb_colors = 0x0000000b;
        public static final int SmoothProgressBar_spb_generate_background_with_colors = 0x0000000e;
        public static final int SmoothProgressBar_spb_gradients = 0x0000000f;
        public static final int SmoothProgressBar_spb_interpolator = 0x00000008;
        public static final int SmoothProgressBar_spb_mirror_mode = 0x0000000a;
        public static final int SmoothProgressBar_spb_progressiveStart_activated = 0x0000000c;
        public static final int SmoothProgressBar_spb_progressiveStart_speed = 0x00000006;
        public static final int SmoothProgressBar_spb_progressiveStop_speed = 0x00000007;
        public static final int SmoothProgressBar_spb_reversed = 0x00000009;
        public static final int SmoothProgressBar_spb_sections_count = 0x00000004;
        public static final int SmoothProgressBar_spb_speed = 0x00000005;
        public static final int SmoothProgressBar_spb_stroke_separator_length = 0x00000003;
        public static final int SmoothProgressBar_spb_stroke_width = 0x00000002;

        public static final int Theme_AmazonSwitchStyle = 0x00000000;

        public static final int WalletFragmentOptions_environment = 0x00000001;
        public static final int WalletFragmentOptions_fragmentMode = 0x00000003;
        public static final int WalletFragmentOptions_fragmentStyle = 0x00000002;
        public static final int WalletFragmentOptions_theme = 0x00000000;

        public static final int WalletFragmentStyle_buyButtonAppearance = 0x00000003;
        public static final int WalletFragmentStyle_buyButtonHeight = 0x00000000;
        public static final int WalletFragmentStyle_buyButtonText = 0x00000002;
        public static final int WalletFragmentStyle_buyButtonWidth = 0x00000001;
        public static final int WalletFragmentStyle_maskedWalletDetailsBackground = 0x00000006;
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonBackground = 0x00000008;
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonTextAppearance = 0x00000007;
        public static final int WalletFragmentStyle_maskedWalletDetailsHeaderTextAppearance = 0x00000005;
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoImageType = 0x0000000a;
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoTextColor = 0x00000009;
        public static final int WalletFragmentStyle_maskedWalletDetailsTextAppearance = 0x00000004;

        public static final int com_facebook_friend_picker_fragment_multi_select = 0x00000000;

        public static final int com_facebook_login_view_confirm_logout = 0x00000000;
        public static final int com_facebook_login_view_fetch_user_info = 0x00000001;
        public static final int com_facebook_login_view_login_text = 0x00000002;
        public static final int com_facebook_login_view_logout_text = 0x00000003;

        public static final int com_facebook_picker_fragment_done_button_background = 0x00000006;
        public static final int com_facebook_picker_fragment_done_button_text = 0x00000004;
        public static final int com_facebook_picker_fragment_extra_fields = 0x00000001;
        public static final int com_facebook_picker_fragment_show_pictures = 0x00000000;
        public static final int com_facebook_picker_fragment_show_title_bar = 0x00000002;
        public static final int com_facebook_picker_fragment_title_bar_background = 0x00000005;
        public static final int com_facebook_picker_fragment_title_text = 0x00000003;

        public static final int com_facebook_place_picker_fragment_radius_in_meters = 0x00000000;
        public static final int com_facebook_place_picker_fragment_results_limit = 0x00000001;
        public static final int com_facebook_place_picker_fragment_search_text = 0x00000002;
        public static final int com_facebook_place_picker_fragment_show_search_box = 0x00000003;

        public static final int com_facebook_profile_picture_view_is_cropped = 0x00000001;
        public static final int com_facebook_profile_picture_view_preset_size = 0x00000000;

        public static final int[] AdsAttrs = {
                0x7f010022, 0x7f010023, 0x7f010024
        };

        public static final int[] AmazonSlidingDrawer = {
                0x7f010056, 0x7f010057, 0x7f010058, 0x7f010059,
                0x7f01005a, 0x7f01005b, 0x7f01005c, 0x7f01005d
        };

        public static final int[] AmazonSwitch = {
                0x7f01004d, 0x7f01004e, 0x7f01004f, 0x7f010050,
                0x7f010051, 0x7f010052, 0x7f010053, 0x7f010054
        };

        public static final int[] AmazonTextAppearance = {
                0x01010095, 0x01010096, 0x01010097, 0x01010098,
                0x01010099, 0x0101009a, 0x0101009b
        };

        public static final int[] MapAttrs = {
                0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028,
                0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c,
                0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030,
                0x7f010031, 0x7f010032
        };

        public static final int[] Rs_Styleable = {
                0x7f010042, 0x7f010043, 0x7f010044, 0x7f010045, 0x7f010046
        };

        public static final int[] SmoothProgressBar = {
                0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
                0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
                0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
                0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f
        };

        public static final int[] Theme = {
                0x7f010055
        };

        public static final int[] WalletFragmentOptions = {
                0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036
        };

        public static final int[] WalletFragmentStyle = {
                0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a,
                0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e,
                0x7f01003f, 0x7f010040, 0x7f010041
        };

        public static final int[] com_facebook_friend_picker_fragment = {
                0x7f010017
        };

        public static final int[] com_facebook_login_view = {
                0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f
        };

        public static final int[] com_facebook_picker_fragment = {
                0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013,
                0x7f010014, 0x7f010015, 0x7f010016
        };

        public static final int[] com_facebook_place_picker_fragment = {
                0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b
        };

        public static final int[] com_facebook_profile_picture_view = {
                0x7f010020, 0x7f010021
        };
    }

    public static final class style {

        public static final int AUIButton = 0x7f0d0153;
        public static final int AUIButton_Gold = 0x7f0d0154;
        public static final int AUIButton_Gold_Arrow = 0x7f0d0155;
        public static final int AUIButton_Gold_Fullscreen = 0x7f0d0156;
        public static final int AUIButton_Silver = 0x7f0d0157;
        public static final int AUIButton_Silver_Fullscreen = 0x7f0d0158;

        public static final int AVOD = 0x7f0d0129;
        public static final int AVOD_TextAppearance = 0x7f0d0109;
        public static final int AVOD_TextAppearance_Bold = 0x7f0d0113;
        public static final int AVOD_TextAppearance_Bold_Large = 0x7f0d0116;
        public static final int AVOD_TextAppearance_Bold_Medium = 0x7f0d0118;
        public static final int AVOD_TextAppearance_Bold_Regular = 0x7f0d0117;
        public static final int AVOD_TextAppearance_Bold_Small = 0x7f0d0119;
        public static final int AVOD_TextAppearance_Bold_XLarge = 0x7f0d0115;
        public static final int AVOD_TextAppearance_Bold_XSmall = 0x7f0d011a;
        public static final int AVOD_TextAppearance_Bold_XXLarge = 0x7f0d0114;
        public static final int AVOD_TextAppearance_Bold_XXSmall = 0x7f0d011b;
        public static final int AVOD_TextAppearance_Light = 0x7f0d010a;
        public static final int AVOD_TextAppearance_Light_Large = 0x7f0d010d;
        public static final int AVOD_TextAppearance_Light_Medium = 0x7f0d010f;
        public static final int AVOD_TextAppearance_Light_Regular = 0x7f0d010e;
        public static final int AVOD_TextAppearance_Light_Small = 0x7f0d0110;
        public static final int AVOD_TextAppearance_Light_XLarge = 0x7f0d010c;
        public static final int AVOD_TextAppearance_Light_XSmall = 0x7f0d0111;
        public static final int AVOD_TextAppearance_Light_XXLarge = 0x7f0d010b;
        public static final int AVOD_TextAppearance_Light_XXSmall = 0x7f0d0112;
        public static final int AVOD_TextAppearance_Roman = 0x7f0d011c;
        public static final int AVOD_TextAppearance_Roman_Large = 0x7f0d011f;
        public static final int AVOD_TextAppearance_Roman_Medium = 0x7f0d0121;
        public static final int AVOD_TextAppearance_Roman_Regular = 0x7f0d0120;
        public static final int AVOD_TextAppearance_Roman_Small = 0x7f0d0122;
        public static final int AVOD_TextAppearance_Roman_XLarge = 0x7f0d011e;
        public static final int AVOD_TextAppearance_Roman_XSmall = 0x7f0d0123;
        public static final int AVOD_TextAppearance_Roman_XXLarge = 0x7f0d011d;
        public static final int AVOD_TextAppearance_Roman_XXSmall = 0x7f0d0124;
        public static final int AVOD_Theme = 0x7f0d012c;
        public static final int AVOD_Theme_NoBackground = 0x7f0d012d;
        public static final int AVOD_Theme_NoBackground_NoTitleBar = 0x7f0d012e;
        public static final int AVOD_Theme_Transparent = 0x7f0d012f;
        public static final int AVOD_Widget = 0x7f0d012a;
        public static final int AVOD_Widget_Button = 0x7f0d012b;

        public static final int AboutText = 0x7f0d0163;
        public static final int AcvivitySwitchNoAnimation = 0x7f0d0131;
        public static final int AmazonButtonStyle = 0x7f0d013a;
        public static final int AmazonCheckBoxStyle = 0x7f0d013c;
        public static final int AmazonCustomizedSwitch = 0x7f0d0166;
        public static final int AmazonDropDownItemSpinnerStyle = 0x7f0d0137;
        public static final int AmazonEditTextStyle = 0x7f0d0138;
        public static final int AmazonListViewStyle = 0x7f0d0139;
        public static final int AmazonRadioButtonStyle = 0x7f0d013b;
        public static final int AmazonSemitransparentNoTitle = 0x7f0d0167;
        public static final int AmazonSpinnerStyle = 0x7f0d0136;
        public static final int AmazonTheme = 0x7f0d0130;
        public static final int AmazonTheme_Home = 0x7f0d0132;
        public static final int AmazonTheme_OPL = 0x7f0d0133;
        public static final int AmazonTheme_Switch = 0x7f0d0165;
        public static final int AmazonTitleBackgroundStyle = 0x7f0d0135;
        public static final int AmazonTitleStyle = 0x7f0d0134;
        public static final int Animations = 0x7f0d0177;
        public static final int Animations_PopDownMenu;
        public static final int AppBaseTheme = 0x7f0d0005;
        public static final int AppTheme = 0x7f0d0176;
        public static final int AppTheme_Light = 0x7f0d0006;
        public static final int ArrowSelector = 0x7f0d015a;
        public static final int ArrowSelector_GrayTextColorLink = 0x7f0d015d;
        public static final int ArrowSelector_Link = 0x7f0d015c;
        public static final int ArrowSelector_ProductDetail = 0x7f0d015b;
        public static final int Button = 0x7f0d014b;
        public static final int Button_Cart = 0x7f0d016a;
        public static final int Button_Gold = 0x7f0d0151;
        public static final int Button_Gold_Arrow = 0x7f0d0152;
        public static final int Button_Gray = 0x7f0d014c;
        public static final int Button_GrayOutline = 0x7f0d014d;
        public static final int Button_GrayOutline_Arrow = 0x7f0d014e;
        public static final int Button_Taupe = 0x7f0d014f;
        public static final int Button_White = 0x7f0d0150;
        public static final int CVSDBubbleSelector = 0x7f0d0160;
        public static final int ClickableLink = 0x7f0d0161;
        public static final int CommonSelector = 0x7f0d0159;
        public static final int Error = 0x7f0d0140;
        public static final int Header = 0x7f0d013d;
        public static final int HyperTextLink = 0x7f0d016b;
        public static final int ItemTitle = 0x7f0d013e;
        public static final int Label = 0x7f0d0142;
        public static final int OffsiteSelector = 0x7f0d015e;
        public static final int OffsiteSelector_Link = 0x7f0d015f;
        public static final int PageTitle = 0x7f0d016d;
        public static final int PopupDialogFragmentAnimation = 0x7f0d0012;
        public static final int PopupWindowAnimation = 0x7f0d0164;
        public static final int Price = 0x7f0d013f;
        public static final int RefinementMenuClearAllActive = 0x7f0d0013;
        public static final int RefinementMenuClearAllInactive = 0x7f0d0014;
        public static final int RelatedSearches = 0x7f0d0015;
        public static final int Results = 0x7f0d0034;
        public static final int Results_AdditionalMsgs = 0x7f0d00b6;
        public static final int Results_AdditionalMsgs_Gallery = 0x7f0d00b9;
        public static final int Results_AdditionalMsgs_Grid = 0x7f0d00b8;
        public static final int Results_AdditionalMsgs_Immersive = 0x7f0d00bb;
        public static final int Results_AdditionalMsgs_List = 0x7f0d00b7;
        public static final int Results_AdditionalMsgs_Split = 0x7f0d00ba;
        public static final int Results_AgeRange = 0x7f0d00a5;
        public static final int Results_AgeRange_List = 0x7f0d00a6;
        public static final int Results_Availability = 0x7f0d008f;
        public static final int Results_AvailabilityGeneral = 0x7f0d0093;
        public static final int Results_AvailabilityGeneral_List = 0x7f0d0094;
        public static final int Results_AvailabilityLowStock = 0x7f0d0095;
        public static final int Results_AvailabilityLowStock_Gallery = 0x7f0d0098;
        public static final int Results_AvailabilityLowStock_Grid = 0x7f0d0097;
        public static final int Results_AvailabilityLowStock_List = 0x7f0d0096;
        public static final int Results_Availability_Gallery = 0x7f0d0092;
        public static final int Results_Availability_Grid = 0x7f0d0091;
        public static final int Results_Availability_List = 0x7f0d0090;
        public static final int Results_BestSeller = 0x7f0d00c5;
        public static final int Results_BestSeller_Gallery = 0x7f0d00c8;
        public static final int Results_BestSeller_Grid = 0x7f0d00c7;
        public static final int Results_BestSeller_List = 0x7f0d00c6;
        public static final int Results_ByLine = 0x7f0d0053;
        public static final int Results_ByLine_Gallery = 0x7f0d0056;
        public static final int Results_ByLine_Grid = 0x7f0d0055;
        public static final int Results_ByLine_List = 0x7f0d0054;
        public static final int Results_ByLine_Split = 0x7f0d0057;
        public static final int Results_ConsumableMessaging = 0x7f0d00d9;
        public static final int Results_ConsumableMessaging_Badge = 0x7f0d00da;
        public static final int Results_ConsumableMessaging_Label = 0x7f0d00db;
        public static final int Results_ConsumableMessaging_Message = 0x7f0d00dc;
        public static final int Results_Coupon = 0x7f0d00df;
        public static final int Results_EditionLine = 0x7f0d005b;
        public static final int Results_EditionLine_Gallery = 0x7f0d005e;
        public static final int Results_EditionLine_Grid = 0x7f0d005d;
        public static final int Results_EditionLine_List = 0x7f0d005c;
        public static final int Results_EditionPriceLabelSpan = 0x7f0d006c;
        public static final int Results_EditionPriceLabelSpan_Gallery = 0x7f0d006d;
        public static final int Results_EsrbRating = 0x7f0d00c0;
        public static final int Results_EsrbRating_List = 0x7f0d00c1;
        public static final int Results_FastTrack = 0x7f0d00a2;
        public static final int Results_FastTrack_Gallery = 0x7f0d00a4;
        public static final int Results_FastTrack_List = 0x7f0d00a3;
        public static final int Results_ForcedPrime = 0x7f0d009e;
        public static final int Results_ForcedPrimeLowerPriceLink = 0x7f0d00a0;
        public static final int Results_ForcedPrimePrice = 0x7f0d00a1;
        public static final int Results_ForcedPrime_List = 0x7f0d009f;
        public static final int Results_FreeRentalLine = 0x7f0d0084;
        public static final int Results_FreeRentalLine_Gallery = 0x7f0d0087;
        public static final int Results_FreeRentalLine_Grid = 0x7f0d0086;
        public static final int Results_FreeRentalLine_List = 0x7f0d0085;
        public static final int Results_FreshPastPurchases = 0x7f0d00e0;
        public static final int Results_FreshPastPurchases_Text = 0x7f0d00e1;
        public static final int Results_HeaderSection = 0x7f0d0049;
        public static final int Results_HeaderSection_Grid = 0x7f0d004b;
        public static final int Results_HeaderSection_List = 0x7f0d004a;
        public static final int Results_HeaderSection_Split = 0x7f0d004c;
        public static final int Results_Image = 0x7f0d0042;
        public static final int Results_ImageWrapper = 0x7f0d003c;
        public static final int Results_ImageWrapper_Gallery = 0x7f0d003f;
        public static final int Results_ImageWrapper_Grid = 0x7f0d003e;
        public static final int Results_ImageWrapper_List = 0x7f0d003d;
        public static final int Results_ImageWrapper_Sim = 0x7f0d0041;
        public static final int Results_ImageWrapper_Split = 0x7f0d0040;
        public static final int Results_Image_Gallery = 0x7f0d0045;
        public static final int Results_Image_Grid = 0x7f0d0044;
        public static final int Results_Image_List = 0x7f0d0043;
        public static final int Results_Image_Split = 0x7f0d0046;
        public static final int Results_InAppPurchase = 0x7f0d007d;
        public static final int Results_InAppPurchaseHighlightSpan = 0x7f0d0081;
        public static final int Results_InAppPurchasePlainSpan = 0x7f0d0082;
        public static final int Results_InAppPurchase_Gallery = 0x7f0d0080;
        public static final int Results_InAppPurchase_Grid = 0x7f0d007f;
        public static final int Results_InAppPurchase_List = 0x7f0d007e;
        public static final int Results_ListPriceSpan = 0x7f0d006e;
        public static final int Results_LoyaltyPointsHighlight = 0x7f0d00ad;
        public static final int Results_LoyaltyPointsHighlight2 = 0x7f0d00ae;
        public static final int Results_LoyaltyPointsPlain = 0x7f0d00af;
        public static final int Results_LoyaltyPoints_List = 0x7f0d00b0;
        public static final int Results_MapPriceSpan = 0x7f0d0071;
        public static final int Results_MapPriceSpan_Gallery = 0x7f0d0072;
        public static final int Results_NewerEditionAvailable = 0x7f0d00c2;
        public static final int Results_NewerEditionAvailable_Grid = 0x7f0d00c4;
        public static final int Results_NewerEditionAvailable_List = 0x7f0d00c3;
        public static final int Results_Offers = 0x7f0d0099;
        public static final int Results_OffersPrice = 0x7f0d009d;
        public static final int Results_Offers_Gallery = 0x7f0d009c;
        public static final int Results_Offers_Grid = 0x7f0d009b;
        public static final int Results_Offers_List = 0x7f0d009a;
        public static final int Results_Price = 0x7f0d005f;
        public static final int Results_PriceBadgeSpan = 0x7f0d0083;
        public static final int Results_PriceSpan = 0x7f0d0069;
        public static final int Results_PriceSpan_Gallery = 0x7f0d006a;
        public static final int Results_PriceSpan_MultiStore = 0x7f0d006b;
        public static final int Results_PriceText = 0x7f0d0064;
        public static final int Results_PriceText_Gallery = 0x7f0d0067;
        public static final int Results_PriceText_Grid = 0x7f0d0066;
        public static final int Results_PriceText_List = 0x7f0d0065;
        public static final int Results_PriceText_Split = 0x7f0d0068;
        public static final int Results_Price_Gallery = 0x7f0d0062;
        public static final int Results_Price_Grid = 0x7f0d0061;
        public static final int Results_Price_List = 0x7f0d0060;
        public static final int Results_Price_Split = 0x7f0d0063;
        public static final int Results_PrimeOptions = 0x7f0d00dd;
        public static final int Results_PrimeOptions_Header = 0x7f0d00de;
        public static final int Results_ProductDescription = 0x7f0d00d3;
        public static final int Results_ProductDescription_Immersive = 0x7f0d00d4;
        public static final int Results_Promotions = 0x7f0d00b4;
        public static final int Results_Promotions_List = 0x7f0d00b5;
        public static final int Results_Ratings = 0x7f0d0088;
        public static final int Results_Ratings_Gallery = 0x7f0d008b;
        public static final int Results_Ratings_Grid = 0x7f0d008a;
        public static final int Results_Ratings_Immersive = 0x7f0d008d;
        public static final int Results_Ratings_List = 0x7f0d0089;
        public static final int Results_Ratings_ListConsumable = 0x7f0d008e;
        public static final int Results_Ratings_Split = 0x7f0d008c;
        public static final int Results_Savings = 0x7f0d0075;
        public static final int Results_SavingsBoldHighlightSpan = 0x7f0d0077;
        public static final int Results_SavingsHighlightSpan = 0x7f0d0078;
        public static final int Results_Savings_List = 0x7f0d0076;
        public static final int Results_SomePrime = 0x7f0d0073;
        public static final int Results_SomePrime_List = 0x7f0d0074;
        public static final int Results_Sponsored = 0x7f0d00ce;
        public static final int Results_SponsoredPriceMsg = 0x7f0d0079;
        public static final int Results_SponsoredPriceMsg_Gallery = 0x7f0d007c;
        public static final int Results_SponsoredPriceMsg_Grid = 0x7f0d007b;
        public static final int Results_SponsoredPriceMsg_List = 0x7f0d007a;
        public static final int Results_Sponsored_Gallery = 0x7f0d00d1;
        public static final int Results_Sponsored_Grid = 0x7f0d00d0;
        public static final int Results_Sponsored_List = 0x7f0d00cf;
        public static final int Results_Sponsored_Split = 0x7f0d00d2;
        public static final int Results_StyledTextSpan_DATE_BY = 0x7f0d00d5;
        public static final int Results_StyledTextSpan_LINK = 0x7f0d00d8;
        public static final int Results_StyledTextSpan_STRIKETHROUGH = 0x7f0d00d7;
        public static final int Results_StyledTextSpan_TIME_LEFT = 0x7f0d00d6;
        public static final int Results_SubscribeAndSave = 0x7f0d00a7;
        public static final int Results_SubscribeAndSavePriceLabel = 0x7f0d00ab;
        public static final int Results_SubscribeAndSavePriceLabel_Gallery = 0x7f0d00ac;
        public static final int Results_SubscribeAndSave_Gallery = 0x7f0d00aa;
        public static final int Results_SubscribeAndSave_Grid = 0x7f0d00a9;
    }
}
