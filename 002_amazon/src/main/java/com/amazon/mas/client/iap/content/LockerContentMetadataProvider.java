/*
 * Answers a content id lookup with one resolver query on the locker's content metadata. It turns
 * the first matching row into a ContentMetadata, or returns null when nothing matches.
 */
package com.amazon.mas.client.iap.content;

import android.content.Context;
import android.database.Cursor;

import com.amazon.mas.client.locker.LockerContract;

/**
 * Reads a content id's ASIN and product version from the locker's content metadata.
 */
public class LockerContentMetadataProvider implements ContentMetadataProvider {

    @Override
    public ContentMetadata getContentMetadata(final Context context, final String contentId) {
        // The projection order fixes the indexes read below: 0 is the ASIN and 1 the product
        // version. The id is bound as a selection argument.
        final Cursor cursor = context.getContentResolver().query(
                LockerContract.ContentMetadata.getContentUri(context),
                new String[] { LockerContract.ContentMetadata.ASIN.toString(),
                        LockerContract.ContentMetadata.PRODUCT_VERSION.toString() },
                LockerContract.ContentMetadata.CONTENT_ID + " = ?", new String[] { contentId }, null);
        // A resolver can return a null cursor, which is treated the same as no row.
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row is read when several rows share the id.
            return cursor.moveToFirst() ? new ContentMetadata(cursor.getString(0), cursor.getString(1)) : null;
        } finally {
            cursor.close();
        }
    }
}
