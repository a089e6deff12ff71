/*
 * Answers a single locker question by querying the entitlements table directly through the content
 * resolver.
 */
package com.amazon.mas.client.locker.view;

import android.content.Context;
import android.database.Cursor;

import com.amazon.mas.client.locker.LockerContract;

/**
 * Locker look-ups that callers make outside the query API.
 */
public final class LockerHelper {
    private LockerHelper() {
    }

    /**
     * @return whether the customer's entitlement to the ASIN is archived (deleted from the cloud).
     */
    public static boolean isAsinArchived(final Context context, final String asin, final String ecid) {
        // The three selection arguments bind in order to the ASIN, ECID and STATE placeholders.
        // Only the STATE column is projected because the result depends only on whether any row
        // matches.
        final Cursor cursor = context.getContentResolver().query(
                LockerContract.Entitlements.getContentUri(context),
                new String[] {LockerContract.Entitlements.STATE.toString()},
                LockerContract.Entitlements.ASIN + " = ? AND " + LockerContract.Entitlements.ECID + " = ? AND "
                        + LockerContract.Entitlements.STATE + " = ?",
                new String[] {asin, ecid, "ARCHIVED"}, null);
        // The resolver may return null, and that case counts as not archived.
        if (cursor == null) {
            return false;
        }
        try {
            // Returns true when at least one matching row exists. The finally block closes the
            // cursor on every path, including an exception.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }
}
