package com.amazon.zeroes.intentservice.utils;

/**
 * The error key a failed coins purchase answers with: the service's display message key, or the
 * generic purchase error when it sent none.
 */
public final class ZeroesErrorUtils {

    private ZeroesErrorUtils() {
    }

    public static String getPurchaseErrorCode(String displayMessageKey) {
        return displayMessageKey == null || displayMessageKey.length() == 0
                ? "generic_purchase_error" : displayMessageKey;
    }
}
