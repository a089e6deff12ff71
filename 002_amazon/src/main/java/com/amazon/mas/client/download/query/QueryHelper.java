/*
 * Queries the download queue's content provider for one row by id and returns the cursor already
 * positioned on that row.
 */
package com.amazon.mas.client.download.query;

import android.content.Context;
import android.database.Cursor;

/**
 * Reads one row of the download queue.
 */
final class QueryHelper {
    private QueryHelper() {
    }

    /**
     * @return a cursor on the row of the download id, or null if the queue has no such row.
     */
    static Cursor runQueryForDownloadId(final String downloadId, final Context context, final String[] columns) {
        // The id goes in as a selection argument rather than being joined into the SQL text.
        final Cursor cursor = context.getContentResolver().query(DownloadQueueProvider.getDownloadContentUri(context),
                columns, "_id = ?", new String[] {downloadId}, null);
        if (cursor == null) {
            return null;
        }
        // An empty result is closed here, so a caller only ever gets a cursor that has data and
        // must close it.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }
}
