/*
 * Copies mutable Date values by millisecond time, passing null through unchanged.
 */
package com.amazon.mas.client.iap.util;

import java.util.Date;

public class TypeUtil {

    public static Date copyDate(final Date date) {
        return date != null ? new Date(date.getTime()) : null;
    }
}
