/*
 * Stand-in for the shopping app's UI helper (outside code): the message shown for a failed call
 * is the exception's own message, or its class name when it has none.
 */
package com.amazon.mShop.util;

import android.content.Context;

public class UIUtils {

    public static String getMessageForException(Context context, Exception e) {
        if (e == null) {
            return "";
        }
        return e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
    }
}
