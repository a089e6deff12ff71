package com.amazon.mas.client.iap;

public final class R {
    public static final class anim {
        public static final int rotating_loader  = 0x7f040010;
    }
    public static final class drawable {
        public static final int loading_icon = 0x7f020190;
        public static final int selected_border = 0x7f02026e;
        public static final int terms_of_use_color = 0x7f0202a6;
    }
    public static final class id {
        public static final int purchaseDialog = 0x7f07031a;
        public static final int purchaseDialogTitle = 0x7f07031b;
        public static final int purchaseDialogFooter = 0x7f070328;
        public static final int purchase_fragment = 0x7f07033f;
        public static final int iap_purchase_loading = 0x7f070341;
        public static final int loadingIcon = 0x7f070342;
        public static final int pleaseWaitText = 0x7f070343;
        public static final int purchasedForText = 0x7f070349;
        public static final int thankYouBorder = 0x7f070346;
        public static final int thankYouTitle = 0x7f070348;
        public static final int thankYouImage = 0x7f070347;
        public static final int thankYouText = 0x7f070345;
        public static final int iap_purchase_error = 0x7f07033a;
        public static final int errorTitle = 0x7f07033b;
        public static final int errorBorder = 0x7f07033c;
        public static final int errorText = 0x7f07033d;
        public static final int purchase_dialog = 0x7f070340;
        public static final int closeErrorButton = 0x7f07033e;
        public static final int iap_purchase_thank_you = 0x7f070344;
        public static final int frame_layout = 0x7f0704ce;
        public static final int cancelButton = 0x7f070334;
        public static final int purchaseButton = 0x7f070335;
        public static final int selectCoinsContainer = 0x7f070336;
        public static final int selectCoinsRadio = 0x7f070337;
        public static final int coinsInfoContainer = 0x7f070329;
        public static final int selectOneClickContainer = 0x7f070338;
        public static final int selectOneClickRadio = 0x7f070339;
        public static final int returnPolicy = 0x7f070331;
        public static final int vatIncluded = 0x7f070330;
        public static final int viewAndEditOneClick = 0x7f070332;
        public static final int oneClickSettingsText = 0x7f070333;
        public static final int closeThankYouButton = 0x7f07034a;
        public static final int subscriptions_fragment = 0x7f0702af;
        public static final int productImage = 0x7f07031e;
        public static final int priceBorder = 0x7f070326;
        public static final int termsOfUseLayout = 0x7f07032e;
        public static final int coinsRewardText = 0x7f07032b;
        public static final int coinsBalanceText = 0x7f07032a;
        public static final int coinsBorder = 0x7f070327;
        public static final int buyWithCoins = 0x7f070321;
        public static final int productTitle = 0x7f07031f;
        public static final int productDescription = 0x7f070320;
        public static final int soldByText = 0x7f07032c;
        public static final int accountText = 0x7f07031c;
        public static final int termsText = 0x7f07032d;
        public static final int selectCoins = 0x7f070322;
        public static final int needMoreCoins = 0x7f070323;
        public static final int buyWithOneClick = 0x7f070324;
        public static final int selectOneClick = 0x7f070325;
        public static final int termsOfUseText = 0x7f07032f;
        public static final int titleBorder = 0x7f07031d;
    }

    public static final class layout {
        public static final int iap_purchase_dialog = 0x7f0300a5;
        public static final int iap_purchase_error = 0x7f0300a6;
        public static final int iap_purchase_fragment = 0x7f0300a7;
        public static final int iap_purchase_loading = 0x7f0300a8;
        public static final int iap_purchase_thank_you = 0x7f0300a9;
        public static final int purchase_activity = 0x7f030104;
        public static final int subscriptions_activity = 0x7f030189;
    }

}
