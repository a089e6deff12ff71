/*
 * Stand-in for the shopping app's general helper (outside code).
 */
package com.amazon.mShop.util;

import java.util.Collection;

public class Util {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
