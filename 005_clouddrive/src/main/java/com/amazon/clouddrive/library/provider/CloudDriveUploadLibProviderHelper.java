/*
 * Counts rows by running an unfiltered, unsorted query on the given uri through the content
 * resolver.
 */
package com.amazon.clouddrive.library.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads from the library's provider.
 */
public class CloudDriveUploadLibProviderHelper {

    /**
     * The number of rows under the given content uri; 0 when the query gives no cursor.
     */
    public static long getCount(Context context, Uri contentUri) {
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return 0;
        }
        // The finally block closes the cursor even when getCount throws, so no cursor is left
        // open.
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }
}
