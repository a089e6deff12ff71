package com.amazon.mas.client.pdiservice.purchase;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.amazon.logging.Logger;
import com.amazon.mas.client.pdiservice.db.PdiDatabaseProvider;
import com.amazon.mas.client.purchaseservice.OrderItemStatus;
import com.amazon.mas.util.SerializationUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class contains all the database access for the orders table.
 */
public final class OrdersProviderHelper {

    private static final Logger LOG = Logger.getLogger(OrdersProviderHelper.class);

    /**
     * Parsed once per process from the first context's authority, then reused.
     */
    private static Uri contentUri = null;

    // Utility classes, which are a collection of static members, are not meant to be instantiated

    private OrdersProviderHelper() {
    }

    /**
     * Synchronized so that concurrent first calls build the URI only once.
     */
    public static synchronized Uri getContentUri(Context context) {
        if (contentUri == null) {
            contentUri = Uri.parse("content://" + PdiDatabaseProvider.getAuthority(context) + "/orders");
        }
        return contentUri;
    }

    /**
     * Enqueue the item in the orders table.
     *
     * @param context A valid context object
     * @param item The item to insert into the pending orders table
     * @return The id of the new row
     */
    public static long enqueue(final Context context, final OrderItem item) {
        // Put the new purchase into the database
        final ContentValues contentValues = new ContentValues();
        // Column names must match the orders table and the readers in this class.
        contentValues.put("directedId", item.getDirectedId());
        contentValues.put("asin", item.getAsin());
        contentValues.put("orderId", item.getOrderId());
        contentValues.put("fulfillmentState",
                item.getFulfillmentState().toString());
        contentValues.put("pollingStatus", item.getPollingStatus().toString());
        contentValues.put("postFulfillmentAction",
                item.getPostFulfillmentAction().toString());
        // Stored as a URI string and rebuilt with deserializeIntentFromURI in
        // getOrderItemsByFulfillmentState.
        contentValues.put("originalIntentUri",
                SerializationUtils.serializeIntentToURI(item.getIntent()));
        contentValues.put("appPackId", item.getAppPackId());

        final Uri uri = context.getContentResolver().insert(getContentUri(context), contentValues);
        // The inserted row URI ends in its numeric id, for example a last segment of 42 returns
        // 42. A null URI throws NullPointerException, and a non-numeric segment throws
        // NumberFormatException.
        return Long.parseLong(uri.getLastPathSegment());
    }

    /**
     * Returns the distinct ids of the orders that are pending and being polled.
     *
     * @param context Context to use while accessing content provider. Cannot be null.
     *
     * @return A set containing the distinct order IDs . Cannot be null but may be empty.
     */
    public static Set<String> getPendingOrderIds(final Context context) {
        // A set, because an order has one row per item: three pending items of order A yield just
        // "A".
        final Set<String> orderIDs = new HashSet<String>();
        final String[] projection = new String[] {
                "orderId"
        };

        // Matches enum names as enqueue stored them with toString(). Rows that are paused,
        // cancelled or not polling are excluded.
        final String where = "fulfillmentState = ? AND pollingStatus = ?";

        final String[] whereArgs = new String[] {
                OrderItemStatus.ItemFulfillmentState.PENDING.toString(),
                OrderItem.PollingStatus.POLLING.toString()
        };

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    getContentUri(context),
                    projection,
                    where,
                    whereArgs,
                    null);

            // A null cursor or no matching rows gives an empty set.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    final String orderId = cursor.getString(
                            cursor.getColumnIndex("orderId"));
                    orderIDs.add(orderId);
                } while (cursor.moveToNext());
            }
            return orderIDs;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns all the items for a particular order with a particular fulfillment state.
     *
     * @param context Context to use while accessing content provider. Cannot be null.
     *
     * @return A list containing the order items. Cannot be null but may be empty.
     */
    public static List<OrderItem> getOrderItemsByFulfillmentState(final Context context,
            final String orderId, final OrderItemStatus.ItemFulfillmentState state) {
        final List<OrderItem> orderItems = new ArrayList<OrderItem>();

        final String where = "orderId = ? AND fulfillmentState = ? ";

        final String[] whereArgs = new String[] {
                orderId, state.toString()
        };
        // A null projection returns every column, and the OrderItem constructor needs them all.
        final Cursor cursor = context.getContentResolver()
                .query(getContentUri(context), null, where, whereArgs, null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // A row whose stored intent URI cannot be parsed is logged and skipped. An
                    // invalid enum value in a row is not caught and ends the read, though the
                    // cursor is still closed.
                    try {
                        OrderItem item = new OrderItem(
                                cursor.getString(
                                        cursor.getColumnIndex("directedId")),
                                cursor.getString(
                                        cursor.getColumnIndex("orderId")),
                                cursor.getString(cursor.getColumnIndex("asin")),
                                cursor.getString(cursor.getColumnIndex("appPackId")),
                                OrderItemStatus.ItemFulfillmentState.valueOf(cursor.getString(cursor.getColumnIndex(
                                        "fulfillmentState"))),
                                OrderItem.PollingStatus.valueOf(
                                        cursor.getString(
                                                cursor.getColumnIndex(
                                                        "pollingStatus"))),
                                OrderItem.PostFulfillmentAction.valueOf(
                                        cursor.getString(cursor.getColumnIndex(
                                                "postFulfillmentAction"))),
                                SerializationUtils.deserializeIntentFromURI(
                                        cursor.getString(
                                                cursor.getColumnIndex(
                                                        "originalIntentUri")))
                        );

                        orderItems.add(item);
                    } catch (URISyntaxException e) {
                        LOG.e("failed to convert intent URI to intent.", e);
                    }
                } while (cursor.moveToNext());

            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return orderItems;
    }

    /**
     * Sets the polling status and fulfillment state of the rows matching the asin and order id
     * of each of the given items.
     *
     * @param context Context to use while accessing content provider. Cannot be null.
     * @param orderItems The items to be updated. Cannot be null.
     * @param pollingStatus The polling status to update. Cannot be null.
     * @param fulfillmentState The fulfillment state to update. Cannot be null.
     */
    public static void setStatusForItems(Context context, List<OrderItem> orderItems, OrderItem.PollingStatus pollingStatus, final OrderItemStatus.ItemFulfillmentState fulfillmentState) {

        // All updates go in one batch, so an empty list applies an empty batch.
        final ArrayList<ContentProviderOperation> updateBatch = new ArrayList<ContentProviderOperation>();

        for (OrderItem orderItem : orderItems) {
            final ContentValues contentValues = new ContentValues();

            contentValues.put("pollingStatus", pollingStatus.toString());
            contentValues.put("fulfillmentState", fulfillmentState.toString());

            // Rows match on asin and order id only, whatever their directedId or current state.
            final String where = "asin = ? AND orderId = ? ";

            final String[] whereArgs = new String[] {
                orderItem.getAsin(), orderItem.getOrderId()
            };

            final ContentProviderOperation op =
                    ContentProviderOperation.newUpdate(getContentUri(context))
                            .withValues(contentValues)
                            .withSelection(where, whereArgs).build();
            updateBatch.add(op);
        }

        try {
            // Failures are logged, not rethrown, so the caller cannot tell whether the rows
            // changed.
            context.getContentResolver().applyBatch(PdiDatabaseProvider.getAuthority(context), updateBatch);
        } catch (RemoteException e) {
            LOG.e("Unexpected exception while updating orders tables.", e);
        } catch (OperationApplicationException e) {
            LOG.e("Unexpected excpetion while updating orders tables.", e);
        }
    }

    /**
     * Sets the post fulfillment action to SUPPRESS_DOWNLOAD for all pending, polling rows with
     * the given app pack id.
     *
     * @param context Context to use while accessing content provider. Cannot be null.
     * @param appPackId The pack id for which items will be updated. Cannot be null.
     *
     * @return The number of rows updated.
     */
    public static int suppressPendingDownloads(Context context, String appPackId) {
        // Values must follow the placeholder order: appPackId, pollingStatus, fulfillmentState.
        final String[] whereArgs = new String[] {
            appPackId, 
            OrderItem.PollingStatus.POLLING.toString(),
            OrderItemStatus.ItemFulfillmentState.PENDING.toString()
        };
        
        final ContentValues contentValues = new ContentValues();
        contentValues.put("postFulfillmentAction", OrderItem.PostFulfillmentAction.SUPPRESS_DOWNLOAD.toString());
        // Returns the number of rows changed, which is 0 when nothing for that pack is pending and
        // polling.
        return context.getContentResolver().update(
                getContentUri(context),
                contentValues,
                "appPackId = ? AND pollingStatus = ? AND fulfillmentState = ?",
                whereArgs);
    }
}
