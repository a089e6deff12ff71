package com.amazon.shopapp.voice.actions;

/**
 * Static class for action names used for serialization.
 * 
 */
public class ActionNames {


    /**
     * Version 1 of the OpenSearch action.
     */
    public static final String OPEN_SEARCH_V1 = "OpenSearch_v1";

    /**
     * Version 1 of the OpenWebView action.
     */
    public static final String OPEN_WEB_VIEW_V1 = "OpenWebView_v1";

    /**
     * Version 1 of the OpenWishList action.
     */
    public static final String OPEN_WISH_LIST_V1 = "OpenWishList_v1";

    /**
     * Version 1 of the ReorderItem action.
     */
    public static final String REORDER_ITEM_V1 = "ReorderItem_v1";

    /**
     * Version 1 of the StartScanIt action.
     */
    public static final String START_SCAN_IT_V1 = "StartScanIt_v1";
    
    /**
     * Version 1 of the OpenError action.
     */
    public static final String OPEN_ERROR_V1 = "OpenError_v1";
    
    /**
     * Version 1 of the SimpleErrorAction.
     */
    public static final String SIMPLE_ERROR_ACTION_V1 = "SimpleErrorAction_v1";

    /**
     * Version 1 of the OpenDisambiguation action.
     */
    public static final String OPEN_DISAMBIGUATION_V1 = "OpenDisambiguation_v1";
    
    /**
     * Server Side Action (>_<).
     */
    public static final String SERVER_ACTION_V1 = "ServerAction_v1";
    
    /**
     * Version 1 of the OpenToolTip action.
     */
    public static final String OPEN_TOOLTIP_V1 = "OpenToolTip_v1";
    
    /**
     * Version 1 of AuthenticationRequired action.
     */
    public static final String AUTHENTICATION_REQUIRED_ACTION_V1 = "AuthenticationRequiredAction_v1";
}
