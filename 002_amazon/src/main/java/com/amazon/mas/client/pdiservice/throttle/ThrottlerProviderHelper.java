/*
 * Keeps throttled requests as rows in a content-provider table and reads them back. enqueue writes
 * a row with status NOT_STARTED and returns the new row id. dequeueNext returns the oldest
 * NOT_STARTED row without changing its status, so a caller must use setStatus to move that row on;
 * otherwise the next call returns the same row again. getInProgressRequests lists all IN_PROGRESS
 * rows, and setAppPackStatus updates every row of one app pack. All methods build their queries on
 * one content URI that is created lazily and shared.
 */
package com.amazon.mas.client.pdiservice.throttle;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.amazon.mas.client.pdiservice.db.PdiDatabaseProvider;
import com.amazon.mas.client.pdiservice.throttle.ThrottleRequest.ThrottleStatus;
import com.amazon.mas.client.pdiservice.throttle.ThrottleRequest.ThrottleType;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper for queuing and retrieving throttled tasks from the database.
 */
public final class ThrottlerProviderHelper {

    /**
     * Cached across calls and set on the first getContentUri call, so the authority from that
     * first Context is used for every later call.
     */
    private static Uri contentUri = null;

    private ThrottlerProviderHelper() {
        // do not init
    }
    /**
     * Get the content URI for this provider.
     * 
     * @param context
     *            the Context.
     * @return the content URI.
     */
    public static synchronized Uri getContentUri(final Context context) {
        // The method is synchronized, so concurrent first calls cannot build the URI twice.
        if (null == contentUri) {
            contentUri = Uri.parse(ContentResolver.SCHEME_CONTENT + "://"
                    + PdiDatabaseProvider.getAuthority(context)
                    + "/throttlerQueue");
        }
        return contentUri;
    }

    /**
     * Status is always stored as NOT_STARTED, whatever the request carries, so a new row is picked
     * up by dequeueNext.
     */
    public static long enqueue(final Context context, final ThrottleRequest throttleRequest) {

        final ContentValues contentValues = new ContentValues();
        contentValues.put("asin",
                throttleRequest.getAsin());
        // The intent is stored as a string using toUri(0); the read methods rebuild it with
        // Intent.parseUri using the same flag 0.
        contentValues.put("originalIntentUri",
                throttleRequest.getIntent().toUri(0));
        contentValues.put("throttleType",
                throttleRequest.getThrottleType().toString());
        contentValues.put("appPackId",
                throttleRequest.getAppPackId());
        contentValues.put("status",
                ThrottleStatus.NOT_STARTED.toString());
        contentValues.put("directedId",
                throttleRequest.getDirectedId());

        Uri result = context.getContentResolver().insert(getContentUri(context), contentValues);
        // The provider returns the URI of the new row, for example .../throttlerQueue/42, so the
        // last segment "42" is parsed to the id 42.
        String insertedId = result.getLastPathSegment();

        return Long.parseLong(insertedId);
    }


    /**
     * Ordering by _id ascending makes this first-in, first-out: of all NOT_STARTED rows, the
     * lowest id is returned. Returns null when none are waiting.
     */
    public static ThrottleRequest dequeueNext(final Context context) {
        final String[] selectionArgs = {
                ThrottleStatus.NOT_STARTED.toString()
        };
        final Cursor cursor = context.getContentResolver().query(
                getContentUri(context),
                null,
                "status = ? ",
                selectionArgs,
                "_id ASC"
                );
        try {
            // moveToFirst is false on an empty result, which leads to the null return.
            if (cursor.moveToFirst()) {
                final ThrottleRequest throttleRequest = new ThrottleRequest.Builder()
                        .withRequestId(cursor.getLong(cursor.getColumnIndex("_id")))
                        .withAsin(cursor.getString(cursor.getColumnIndex("asin")))
                        .withIntent(Intent.parseUri(cursor.getString(cursor.getColumnIndex("originalIntentUri")),
                                0))
                        .withThrottleType(ThrottleType.valueOf(cursor.getString(cursor.getColumnIndex("throttleType"))))
                        .withAppPackId(cursor.getString(cursor.getColumnIndex("appPackId")))
                        .withDirectedId(cursor.getString(cursor.getColumnIndex("directedId")))
                        .build();
                return throttleRequest;
            } else {
                return null;
            }
        } catch (URISyntaxException ex) {
            // The checked exception is wrapped, so callers need not declare it. A stored intent
            // that cannot be parsed stops the dequeue instead of being skipped.
            throw new IllegalStateException("Could not dequeue request, bad intent persisted", ex);
        } finally {
            // Runs on every path, including the return inside the try, so the cursor is always
            // closed.
            cursor.close();
        }
    }


    /**
     * Returns an empty list when no row is IN_PROGRESS, never null; rows come back in ascending id
     * order.
     */
    public static List<ThrottleRequest> getInProgressRequests(final Context context) {
        List<ThrottleRequest> results = new ArrayList<ThrottleRequest>();
        final String[] selectionArgs = {
                ThrottleStatus.IN_PROGRESS.toString()
        };
        final Cursor cursor = context.getContentResolver().query(
                getContentUri(context),
                null,
                "status = ? ",
                selectionArgs,
                "_id ASC"
                );

        try {
            // A new cursor sits before the first row, so moveToNext visits every row from the
            // first one.
            while (cursor.moveToNext()) {
                final ThrottleRequest throttleRequest = new ThrottleRequest.Builder()
                        .withRequestId(cursor.getLong(cursor.getColumnIndex("_id")))
                        .withAsin(cursor.getString(cursor.getColumnIndex("asin")))
                        .withIntent(Intent.parseUri(cursor.getString(cursor.getColumnIndex("originalIntentUri")),
                                0))
                        .withThrottleType(ThrottleType.valueOf(cursor.getString(cursor.getColumnIndex("throttleType"))))
                        .withAppPackId(cursor.getString(cursor.getColumnIndex("appPackId")))
                        .withDirectedId(cursor.getString(cursor.getColumnIndex("directedId")))
                        .build();
                results.add(throttleRequest);
            }
        } catch (URISyntaxException ex) {
            // A single row with an unparseable intent aborts the whole listing, and no partial
            // list is returned.
            throw new IllegalStateException("Could not dequeue request, bad intent persisted", ex);
        } finally {
            cursor.close();
        }

        return results;
    }
    /**
     * Returns the number of rows the provider reports as updated; this is 0 when no row has the
     * given id.
     */
    public static int setStatus(final Context context, final long requestId,
            final ThrottleStatus throttleStatus) {
        final String[] selectionArgs = {
                requestId+""
        };
        final ContentValues contentValues = new ContentValues();
        contentValues.put("status", throttleStatus.toString());

        final int rowsUpdated = context.getContentResolver().update(
                getContentUri(context),
                contentValues,
                "_id = ? ", selectionArgs);

        return rowsUpdated;
    }
    /**
     * Rows of the pack that are already COMPLETED or FAILED keep their status. For example, if a
     * pack has three rows and one is COMPLETED, setting FAILED updates two rows and returns 2.
     */
    public static int setAppPackStatus(final Context context, final String appPackId,
            final ThrottleStatus throttleStatus) {
        final String[] selectionArgs = {
                appPackId, ThrottleStatus.COMPLETED.toString(), ThrottleStatus.FAILED.toString()
        };
        final ContentValues contentValues = new ContentValues();
        contentValues.put("status", throttleStatus.toString());

        final int rowsUpdated = context.getContentResolver().update(
                getContentUri(context),
                contentValues,
                "appPackId = ? AND "
                        + "status NOT IN (? , ?)",
                selectionArgs);

        return rowsUpdated;
    }
}
