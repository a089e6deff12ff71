package com.amazon.mShop.fresh;

public final class R {

    public static final class bool {
        public static final int config_hasRemembers_ja_jp = 0x7f0c021d;

        public static final int config_hasRemembers_pt_br = 0x7f0c0251;

        public static final int config_hasRemembers_zh_cn = 0x7f0c027f;

        public static final int config_hasSalesTaxDeclaration_de_de = 0x7f0c0036;

        public static final int config_hasSalesTaxDeclaration_en_ca = 0x7f0c0067;

        public static final int config_hasSalesTaxDeclaration_en_gb = 0x7f0c0099;

        public static final int config_hasSalesTaxDeclaration_en_in = 0x7f0c00cd;

        public static final int config_hasSalesTaxDeclaration_en_us = 0x7f0c00dc;

        public static final int config_hasSalesTaxDeclaration_es_es = 0x7f0c0133;

        public static final int config_hasSalesTaxDeclaration_es_mx = 0x7f0c0143;

        public static final int config_hasSalesTaxDeclaration_fr_ca = 0x7f0c0198;

        public static final int config_hasSalesTaxDeclaration_fr_fr = 0x7f0c01cb;

        public static final int config_hasSalesTaxDeclaration_it_it = 0x7f0c01fd;

        public static final int config_hasSalesTaxDeclaration_ja_jp = 0x7f0c0232;

        public static final int config_hasSalesTaxDeclaration_pt_br = 0x7f0c0240;

        public static final int config_hasSalesTaxDeclaration_zh_cn = 0x7f0c0293;

        public static final int config_hasSharingProduct_de_de = 0x7f0c0023;

        public static final int config_hasSharingProduct_en_ca = 0x7f0c0053;

        public static final int config_hasSharingProduct_en_gb = 0x7f0c0086;

        public static final int config_hasSharingProduct_en_in = 0x7f0c00b9;

        public static final int config_hasSharingProduct_en_us = 0x7f0c00ee;

        public static final int config_hasSharingProduct_es_es = 0x7f0c011f;

        public static final int config_hasSharingProduct_es_mx = 0x7f0c0155;

        public static final int config_hasSharingProduct_fr_ca = 0x7f0c0184;

        public static final int config_hasSharingProduct_fr_fr = 0x7f0c01b7;

        public static final int config_hasSharingProduct_it_it = 0x7f0c01e9;

        public static final int config_hasSharingProduct_ja_jp = 0x7f0c021e;

        public static final int config_hasSharingProduct_pt_br = 0x7f0c0252;

        public static final int config_hasSharingProduct_zh_cn = 0x7f0c0280;

        public static final int config_hasShovelerInThankYouPage_de_de = 0x7f0c0016;

        public static final int config_hasShovelerInThankYouPage_en_ca = 0x7f0c0046;

        public static final int config_hasShovelerInThankYouPage_en_gb = 0x7f0c0079;

        public static final int config_hasShovelerInThankYouPage_en_in = 0x7f0c00ac;

        public static final int config_hasShovelerInThankYouPage_en_us = 0x7f0c00e1;

        public static final int config_hasShovelerInThankYouPage_es_es = 0x7f0c0112;

        public static final int config_hasShovelerInThankYouPage_es_mx = 0x7f0c0148;

        public static final int config_hasShovelerInThankYouPage_fr_ca = 0x7f0c0177;

        public static final int config_hasShovelerInThankYouPage_fr_fr = 0x7f0c01aa;

        public static final int config_hasShovelerInThankYouPage_it_it = 0x7f0c01dc;

        public static final int config_hasShovelerInThankYouPage_ja_jp = 0x7f0c0211;

        public static final int config_hasShovelerInThankYouPage_pt_br = 0x7f0c0245;

        public static final int config_hasShovelerInThankYouPage_zh_cn = 0x7f0c0274;

        public static final int config_hasSns_de_de = 0x7f0c0014;

        public static final int config_hasSns_en_ca = 0x7f0c0069;

        public static final int config_hasSns_en_gb = 0x7f0c0077;

        public static final int config_hasSns_en_in = 0x7f0c00aa;

        public static final int config_hasSns_en_us = 0x7f0c00df;

        public static final int config_hasSns_es_es = 0x7f0c0135;

        public static final int config_hasSns_es_mx = 0x7f0c0146;

        public static final int config_hasSns_fr_ca = 0x7f0c019a;

        public static final int config_hasSns_fr_fr = 0x7f0c01a8;

        public static final int config_hasSns_it_it = 0x7f0c01ff;

        public static final int config_hasSns_ja_jp = 0x7f0c020f;

        public static final int config_hasSns_pt_br = 0x7f0c0243;

        public static final int config_hasSns_zh_cn = 0x7f0c0272;

        public static final int config_hasWebCart_de_de = 0x7f0c0037;

        public static final int config_hasWebCart_en_ca = 0x7f0c006a;

        public static final int config_hasWebCart_en_gb = 0x7f0c009c;

        public static final int config_hasWebCart_en_in = 0x7f0c00d0;

        public static final int config_hasWebCart_en_us = 0x7f0c0101;

        public static final int config_hasWebCart_es_es = 0x7f0c0136;

        public static final int config_hasWebCart_es_mx = 0x7f0c0168;

        public static final int config_hasWebCart_fr_ca = 0x7f0c019b;

        public static final int config_hasWebCart_fr_fr = 0x7f0c01ce;

        public static final int config_hasWebCart_it_it = 0x7f0c0200;

        public static final int config_hasWebCart_ja_jp = 0x7f0c0233;

        public static final int config_hasWebCart_pt_br = 0x7f0c0264;

        public static final int config_hasWebCart_zh_cn = 0x7f0c0295;

        public static final int config_hasWeblabForUDP_de_de = 0x7f0c003b;

        public static final int config_hasWeblabForUDP_en_ca = 0x7f0c006e;

        public static final int config_hasWeblabForUDP_en_gb = 0x7f0c00a0;

        public static final int config_hasWeblabForUDP_en_in = 0x7f0c00d4;

        public static final int config_hasWeblabForUDP_en_us = 0x7f0c0105;

        public static final int config_hasWeblabForUDP_es_es = 0x7f0c013a;

        public static final int config_hasWeblabForUDP_es_mx = 0x7f0c016c;

        public static final int config_hasWeblabForUDP_fr_ca = 0x7f0c019f;

        public static final int config_hasWeblabForUDP_fr_fr = 0x7f0c01d2;

        public static final int config_hasWeblabForUDP_it_it = 0x7f0c0204;

        public static final int config_hasWeblabForUDP_ja_jp = 0x7f0c0237;

        public static final int config_hasWeblabForUDP_pt_br = 0x7f0c0268;

        public static final int config_hasWeblabForUDP_zh_cn = 0x7f0c0299;

        public static final int config_hasWeddingRegistry_de_de = 0x7f0c001f;

        public static final int config_hasWeddingRegistry_en_ca = 0x7f0c004f;

        public static final int config_hasWeddingRegistry_en_gb = 0x7f0c0082;

        public static final int config_hasWeddingRegistry_en_in = 0x7f0c00b5;

        public static final int config_hasWeddingRegistry_en_us = 0x7f0c00ea;

        public static final int config_hasWeddingRegistry_es_es = 0x7f0c011b;

        public static final int config_hasWeddingRegistry_es_mx = 0x7f0c0151;

        public static final int config_hasWeddingRegistry_fr_ca = 0x7f0c0180;

        public static final int config_hasWeddingRegistry_fr_fr = 0x7f0c01b3;

        public static final int config_hasWeddingRegistry_it_it = 0x7f0c01e5;

        public static final int config_hasWeddingRegistry_ja_jp = 0x7f0c021a;

        public static final int config_hasWeddingRegistry_pt_br = 0x7f0c024e;

        public static final int config_hasWeddingRegistry_zh_cn = 0x7f0c027c;

        public static final int config_hasWishlist_de_de = 0x7f0c001a;

        public static final int config_hasWishlist_en_ca = 0x7f0c004a;

        public static final int config_hasWishlist_en_gb = 0x7f0c007d;

        public static final int config_hasWishlist_en_in = 0x7f0c00b0;

        public static final int config_hasWishlist_en_us = 0x7f0c00e5;

        public static final int config_hasWishlist_es_es = 0x7f0c0116;

        public static final int config_hasWishlist_es_mx = 0x7f0c014c;

        public static final int config_hasWishlist_fr_ca = 0x7f0c017b;

        public static final int config_hasWishlist_fr_fr = 0x7f0c01ae;

        public static final int config_hasWishlist_it_it = 0x7f0c01e0;

        public static final int config_hasWishlist_ja_jp = 0x7f0c0215;

        public static final int config_hasWishlist_pt_br = 0x7f0c0249;

        public static final int config_hasWishlist_zh_cn = 0x7f0c0278;

        public static final int config_has_cvsd_de_de = 0x7f0c002f;

        public static final int config_has_cvsd_en_ca = 0x7f0c0060;

        public static final int config_has_cvsd_en_gb = 0x7f0c0092;

        public static final int config_has_cvsd_en_in = 0x7f0c00c6;

        public static final int config_has_cvsd_en_us = 0x7f0c00fa;

        public static final int config_has_cvsd_es_es = 0x7f0c012c;

        public static final int config_has_cvsd_es_mx = 0x7f0c0161;

        public static final int config_has_cvsd_fr_ca = 0x7f0c0191;

        public static final int config_has_cvsd_fr_fr = 0x7f0c01c4;

        public static final int config_has_cvsd_it_it = 0x7f0c01f6;

        public static final int config_has_cvsd_ja_jp = 0x7f0c022b;

        public static final int config_has_cvsd_pt_br = 0x7f0c025d;

        public static final int config_has_cvsd_zh_cn = 0x7f0c028c;

        public static final int config_has_one_click_de_de = 0x7f0c002b;

        public static final int config_has_one_click_en_ca = 0x7f0c005b;

        public static final int config_has_one_click_en_gb = 0x7f0c008e;

        public static final int config_has_one_click_en_in = 0x7f0c00c1;

        public static final int config_has_one_click_en_us = 0x7f0c00f6;

        public static final int config_has_one_click_es_es = 0x7f0c0127;

        public static final int config_has_one_click_es_mx = 0x7f0c015d;

        public static final int config_has_one_click_fr_ca = 0x7f0c018c;

        public static final int config_has_one_click_fr_fr = 0x7f0c01bf;

        public static final int config_has_one_click_it_it = 0x7f0c01f1;

        public static final int config_has_one_click_ja_jp = 0x7f0c0226;

        public static final int config_has_one_click_pt_br = 0x7f0c0259;

        public static final int config_has_one_click_zh_cn = 0x7f0c0288;

        public static final int config_isAmazonKindleSupported_de_de = 0x7f0c0035;

        public static final int config_isAmazonKindleSupported_en_ca = 0x7f0c0066;

        public static final int config_isAmazonKindleSupported_en_gb = 0x7f0c0098;

        public static final int config_isAmazonKindleSupported_en_in = 0x7f0c00cc;

        public static final int config_isAmazonKindleSupported_en_us = 0x7f0c0100;

        public static final int config_isAmazonKindleSupported_es_es = 0x7f0c0132;

        public static final int config_isAmazonKindleSupported_es_mx = 0x7f0c0167;

        public static final int config_isAmazonKindleSupported_fr_ca = 0x7f0c0197;

        public static final int config_isAmazonKindleSupported_fr_fr = 0x7f0c01ca;

        public static final int config_isAmazonKindleSupported_it_it = 0x7f0c01fc;

        public static final int config_isAmazonKindleSupported_ja_jp = 0x7f0c0231;

        public static final int config_isAmazonKindleSupported_pt_br = 0x7f0c0263;

        public static final int config_isAmazonKindleSupported_zh_cn = 0x7f0c0292;

        public static final int config_isAmazonVideoSupported_de_de = 0x7f0c0034;

        public static final int config_isAmazonVideoSupported_en_ca = 0x7f0c0065;

        public static final int config_isAmazonVideoSupported_en_gb = 0x7f0c0097;

        public static final int config_isAmazonVideoSupported_en_in = 0x7f0c00cb;

        public static final int config_isAmazonVideoSupported_en_us = 0x7f0c00ff;

        public static final int config_isAmazonVideoSupported_es_es = 0x7f0c0131;

        public static final int config_isAmazonVideoSupported_es_mx = 0x7f0c0166;

        public static final int config_isAmazonVideoSupported_fr_ca = 0x7f0c0196;

        public static final int config_isAmazonVideoSupported_fr_fr = 0x7f0c01c9;

        public static final int config_isAmazonVideoSupported_it_it = 0x7f0c01fb;

        public static final int config_isAmazonVideoSupported_ja_jp = 0x7f0c0230;

        public static final int config_isAmazonVideoSupported_pt_br = 0x7f0c0262;

        public static final int config_isAmazonVideoSupported_zh_cn = 0x7f0c0291;

        public static final int config_isSupportPinchZoom = 0x7f0c000f;

        public static final int config_need_cookie_terms_de_de = 0x7f0c0044;

        public static final int config_need_cookie_terms_en_ca = 0x7f0c0076;

        public static final int config_need_cookie_terms_en_gb = 0x7f0c00a9;

        public static final int config_need_cookie_terms_en_in = 0x7f0c00db;

        public static final int config_need_cookie_terms_en_us = 0x7f0c0110;

        public static final int config_need_cookie_terms_es_es = 0x7f0c0142;

        public static final int config_need_cookie_terms_es_mx = 0x7f0c0173;

        public static final int config_need_cookie_terms_fr_ca = 0x7f0c01a7;

        public static final int config_need_cookie_terms_fr_fr = 0x7f0c01da;

        public static final int config_need_cookie_terms_it_it = 0x7f0c020c;

        public static final int config_need_cookie_terms_ja_jp = 0x7f0c023f;

        public static final int config_need_cookie_terms_pt_br = 0x7f0c0270;

        public static final int config_need_cookie_terms_zh_cn = 0x7f0c02a0;

        public static final int config_oneclick_hasContinueButton = 0x7f0c000b;

        public static final int config_opl_has_credit_card_type_picker_de_de = 0x7f0c0031;

        public static final int config_opl_has_credit_card_type_picker_en_ca = 0x7f0c0062;

        public static final int config_opl_has_credit_card_type_picker_en_gb = 0x7f0c0094;

        public static final int config_opl_has_credit_card_type_picker_en_in = 0x7f0c00c8;

        public static final int config_opl_has_credit_card_type_picker_en_us = 0x7f0c00fc;

        public static final int config_opl_has_credit_card_type_picker_es_es = 0x7f0c012e;

        public static final int config_opl_has_credit_card_type_picker_es_mx = 0x7f0c0163;

        public static final int config_opl_has_credit_card_type_picker_fr_ca = 0x7f0c0193;

        public static final int config_opl_has_credit_card_type_picker_fr_fr = 0x7f0c01c6;

        public static final int config_opl_has_credit_card_type_picker_it_it = 0x7f0c01f8;

        public static final int config_opl_has_credit_card_type_picker_ja_jp = 0x7f0c022d;

        public static final int config_opl_has_credit_card_type_picker_pt_br = 0x7f0c025f;

        public static final int config_opl_has_credit_card_type_picker_zh_cn = 0x7f0c028e;

        public static final int config_opl_show_payment_after_shipments_de_de = 0x7f0c0030;

        public static final int config_opl_show_payment_after_shipments_en_ca = 0x7f0c0061;

        public static final int config_opl_show_payment_after_shipments_en_gb = 0x7f0c0093;

        public static final int config_opl_show_payment_after_shipments_en_in = 0x7f0c00c7;

        public static final int config_opl_show_payment_after_shipments_en_us = 0x7f0c00fb;

        public static final int config_opl_show_payment_after_shipments_es_es = 0x7f0c012d;

        public static final int config_opl_show_payment_after_shipments_es_mx = 0x7f0c0162;

        public static final int config_opl_show_payment_after_shipments_fr_ca = 0x7f0c0192;

        public static final int config_opl_show_payment_after_shipments_fr_fr = 0x7f0c01c5;

        public static final int config_opl_show_payment_after_shipments_it_it = 0x7f0c01f7;

        public static final int config_opl_show_payment_after_shipments_ja_jp = 0x7f0c022c;

        public static final int config_opl_show_payment_after_shipments_pt_br = 0x7f0c025e;

        public static final int config_opl_show_payment_after_shipments_zh_cn = 0x7f0c028d;

        public static final int config_postRefMarker = 0x7f0c0009;

        public static final int config_prime_upsell_support = 0x7f0c0010;

        public static final int config_prime_upsell_support_de_de = 0x7f0c003e;

        public static final int config_prime_upsell_support_en_ca = 0x7f0c0071;

        public static final int config_prime_upsell_support_en_gb = 0x7f0c00a3;

        public static final int config_prime_upsell_support_en_us = 0x7f0c0108;

        public static final int config_prime_upsell_support_es_es = 0x7f0c013d;

        public static final int config_prime_upsell_support_fr_ca = 0x7f0c01a2;

        public static final int config_prime_upsell_support_fr_fr = 0x7f0c01d5;

        public static final int config_prime_upsell_support_it_it = 0x7f0c0207;

        public static final int config_prime_upsell_support_ja_jp = 0x7f0c023a;

        public static final int config_reportErrorExceptionMetricsToPmet = 0x7f0c0008;

        public static final int config_rs_prefetching_enabled = 0x7f0c0006;

        public static final int config_rs_show_inline_results_count = 0x7f0c0005;

        public static final int config_rs_support_immersive_view_gallery = 0x7f0c0004;

        public static final int config_shortcut_install_de_de = 0x7f0c003f;

        public static final int config_shortcut_install_en_ca = 0x7f0c0072;

        public static final int config_shortcut_install_en_gb = 0x7f0c00a4;

        public static final int config_shortcut_install_en_in = 0x7f0c00d7;

        public static final int config_shortcut_install_en_us = 0x7f0c010a;

        public static final int config_shortcut_install_es_es = 0x7f0c013e;

        public static final int config_shortcut_install_es_mx = 0x7f0c016f;

        public static final int config_shortcut_install_fr_ca = 0x7f0c01a3;

        public static final int config_shortcut_install_fr_fr = 0x7f0c01d6;

        public static final int config_shortcut_install_it_it = 0x7f0c0208;

        public static final int config_shortcut_install_ja_jp = 0x7f0c023b;

        public static final int config_shortcut_install_pt_br = 0x7f0c026b;

        public static final int config_shortcut_install_zh_cn = 0x7f0c029c;

        public static final int config_social_connect_support = 0x7f0c0011;

        public static final int config_social_connect_support_en_us = 0x7f0c0109;

        public static final int config_sso_support_de_de = 0x7f0c003c;

        public static final int config_sso_support_en_ca = 0x7f0c006f;

        public static final int config_sso_support_en_gb = 0x7f0c00a1;

        public static final int config_sso_support_en_in = 0x7f0c00d5;

        public static final int config_sso_support_en_us = 0x7f0c0106;

        public static final int config_sso_support_es_es = 0x7f0c013b;

        public static final int config_sso_support_es_mx = 0x7f0c016d;

        public static final int config_sso_support_fr_ca = 0x7f0c01a0;

        public static final int config_sso_support_fr_fr = 0x7f0c01d3;

        public static final int config_sso_support_it_it = 0x7f0c0205;

        public static final int config_sso_support_ja_jp = 0x7f0c0238;

        public static final int config_sso_support_pt_br = 0x7f0c0269;

        public static final int config_sso_support_zh_cn = 0x7f0c029a;

        public static final int config_supports_non_latin_1_characters_de_de = 0x7f0c002d;

        public static final int config_supports_non_latin_1_characters_en_ca = 0x7f0c005d;

        public static final int config_supports_non_latin_1_characters_en_gb = 0x7f0c0090;

        public static final int config_supports_non_latin_1_characters_en_in = 0x7f0c00c3;

        public static final int config_supports_non_latin_1_characters_en_us = 0x7f0c00f8;

        public static final int config_supports_non_latin_1_characters_es_es = 0x7f0c0129;

        public static final int config_supports_non_latin_1_characters_es_mx = 0x7f0c015f;

        public static final int config_supports_non_latin_1_characters_fr_ca = 0x7f0c018e;

        public static final int config_supports_non_latin_1_characters_fr_fr = 0x7f0c01c1;

        public static final int config_supports_non_latin_1_characters_it_it = 0x7f0c01f3;

        public static final int config_supports_non_latin_1_characters_ja_jp = 0x7f0c0228;

        public static final int config_supports_non_latin_1_characters_pt_br = 0x7f0c025b;

        public static final int config_supports_non_latin_1_characters_zh_cn = 0x7f0c028a;

        public static final int config_ten_years_anniversary_logo_de_de = 0x7f0c0040;

        public static final int config_ten_years_anniversary_logo_en_ca = 0x7f0c0073;

        public static final int config_ten_years_anniversary_logo_en_gb = 0x7f0c00a5;

        public static final int config_ten_years_anniversary_logo_en_in = 0x7f0c00d8;

        public static final int config_ten_years_anniversary_logo_en_us = 0x7f0c010b;

        public static final int config_ten_years_anniversary_logo_es_es = 0x7f0c013f;

        public static final int config_ten_years_anniversary_logo_es_mx = 0x7f0c0170;

        public static final int config_ten_years_anniversary_logo_fr_ca = 0x7f0c01a4;

        public static final int config_ten_years_anniversary_logo_fr_fr = 0x7f0c01d7;

        public static final int config_ten_years_anniversary_logo_it_it = 0x7f0c0209;

        public static final int config_ten_years_anniversary_logo_ja_jp = 0x7f0c023e;

        public static final int config_ten_years_anniversary_logo_pt_br = 0x7f0c026c;

        public static final int config_ten_years_anniversary_logo_zh_cn = 0x7f0c029d;

        public static final int config_youraccount_hasSignInButton = 0x7f0c000c;

        public static final int is_device_xhdpi = 0x7f0c02a1;

        public static final int spb_default_mirror_mode = 0x7f0c0001;

        public static final int spb_default_progressiveStart_activated = 0x7f0c0002;

        public static final int spb_default_reversed = 0x7f0c0000;
    }
}
