package com.amazon.mShop.dash.logging;

/**
 * State types during the logging process.
 */
public enum DashSetupLogType {
    /**
     * BEGIN, SUCCESS and FAIL also set the session's aggregate status. INFO only writes a line.
     */
    BEGIN,
    INFO,
    SUCCESS,
    FAIL
}
