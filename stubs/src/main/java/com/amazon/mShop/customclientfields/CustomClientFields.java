/*
 * Stand-in for the shopping app's request header fields (outside code): it keeps the header
 * fields set for the next service call, and each request id is a new one.
 */
package com.amazon.mShop.customclientfields;

import java.util.UUID;

public class CustomClientFields {
    private static String sOperation;
    private static boolean sFlag;
    private static String sRequestId;

    public static synchronized void setCustomHeaderFields(String operation, boolean flag, String requestId) {
        sOperation = operation;
        sFlag = flag;
        sRequestId = requestId;
    }

    public static String getAmazonRequestId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 20).toUpperCase();
    }
}
