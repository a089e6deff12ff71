package com.amazon.mShop.dash.logging;

/**
 * The steps of the Dash setup process, used for categorizing logs.
 */
public enum DashSetupStepTag {
    /**
     * The constant names, not their order, appear as the step in each log line.
     */
    WELCOME,
    INSERT_BATTERIES,
    SMART_NETWORK_SWITCH,
    AP_MODE_PROMPT,
    CONNECT_TO_AMAZON_CONFIGURE_ME,
    GET_INFO_AND_NETWORKS,
    SELECT_WIFI_NETWORK,
    SEND_NETWORK,
    SEND_TOKEN,
    NETWORK_FALLBACK,
    CHECK_REGISTRATION
}
