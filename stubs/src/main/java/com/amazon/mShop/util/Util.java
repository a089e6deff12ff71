// Stand-in for the host shopping app's utilities: emptiness of a text or a collection.
package com.amazon.mShop.util;

import java.util.Collection;

public final class Util {

    private Util() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
