/*
 * Stand-in for the shopping app's string helper (outside code).
 */
package com.amazon.mShop.util;

public class Util {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
