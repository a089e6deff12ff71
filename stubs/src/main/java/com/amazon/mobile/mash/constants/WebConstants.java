/*
 * Stand-in for the shopping app's web constants (outside code).
 */
package com.amazon.mobile.mash.constants;

public class WebConstants {

    public static String getWebViewUrlKey() {
        return "webViewUrl";
    }
}
