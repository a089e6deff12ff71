package com.amazon.mas.client.iap.physical;

public final class R {
    public static final class layout {
        public static final int iap_physical_purchase_fragment=0x7f0300a4;
    }
    
    public static final class id {
    	public static final int iap_physical_purchase_relative_layout=0x7f070317;    	
    	public static final int anywhere_web_view = 0x7f070318;
    	public static final int anywhere_web_view_close_button = 0x7f070319;
    }
    
    public static final class drawable
    {
        public static final int anywhere_close_button=0x7f020042;
    }

    public static final class color {
        public static final int translucentBlack = 0x7f08016d;
    }
}
