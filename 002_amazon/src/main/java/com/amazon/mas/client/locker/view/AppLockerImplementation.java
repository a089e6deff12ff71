/*
 * Answers locker queries by reading the locker provider's tables. Each public query picks a table
 * URI and, when no attributes are asked for, fills in every attribute of that table through
 * attributesOf. It then calls query, which builds the projection, pages with a LIMIT parameter and
 * turns each cursor row into an AppInfo through readRow. The single-id metadata query and the
 * identifier lookup build on these. MetadataFetcher fills a missing metadata row by calling the
 * metadata delegate directly, not through the service.
 */
package com.amazon.mas.client.locker.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.locker.service.FatalDelegateException;
import com.amazon.mas.client.locker.service.appmetadata.AppMetadataDelegate;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * The locker query API over the locker provider: each query reads one page (offset, limit) of a
 * locker table through the content resolver, asking for one row more than the page to tell
 * whether more rows follow.
 */
public class AppLockerImplementation implements AppLocker {
    private final Context context;

    @Inject
    public AppLockerImplementation(final Context context) {
        this.context = context;
    }

    @Override
    public AppResultSet getApps(final List<Attribute> attributes, final String selection,
            final String[] selectionArgs, final int offset, final int limit) {
        return query(LockerContract.Apps.getContentUri(context), attributesOf(attributes, TABLE_APPS), null,
                selection, selectionArgs, offset, limit);
    }

    @Override
    public AppResultSet getEntitlements(final List<Attribute> attributes, final String selection,
            final String[] selectionArgs, final int offset, final int limit) {
        return query(LockerContract.Entitlements.getContentUri(context), attributesOf(attributes, TABLE_ENTITLEMENTS),
                null, selection, selectionArgs, offset, limit);
    }

    @Override
    public AppResultSet getContentMetadata(final List<Attribute> attributes, final String selection,
            final String[] selectionArgs, final int offset, final int limit) {
        return query(LockerContract.ContentMetadata.getContentUri(context),
                attributesOf(attributes, TABLE_CONTENT_METADATA), null, selection, selectionArgs, offset, limit);
    }

    @Override
    public AppResultSet getContentMetadataForSingleIdBlocking(final List<Attribute> attributes, final String contentId) {
        // The content id travels as a selection argument rather than being pasted into the SQL.
        final String selection = Attribute.CONTENT_ID.getValue() + " = ?";
        AppResultSet results = getContentMetadata(attributes, selection, new String[] {contentId}, 0, 1);
        if (results.size() == 0) {
            // The fetch runs on this thread; if it stores nothing, the repeat query is still empty
            // and that empty set is returned.
            new MetadataFetcher().fetch(context, contentId);
            results = getContentMetadata(attributes, selection, new String[] {contentId}, 0, 1);
        }
        return results;
    }

    /**
     * No selection is passed, so every joined row for the customer is paged.
     */
    @Override
    public AppResultSet getAppsForCustomer(final String customerId, final List<Attribute> attributes,
            final int offset, final int limit) {
        // Apps joined with the customer's entitlements: the columns both tables hold are read
        // from apps.
        return query(LockerContract.EntitledApps.buildEntitledAppsUri(context, customerId),
                attributesOf(attributes, TABLE_ENTITLED_APPS), "apps.", null, null, offset, limit);
    }

    @Override
    public AppInfo getAppsByIdentifier(final Identifier identifier) {
        // A null attribute list asks for every apps attribute; a one-row page is enough because
        // only the first match is returned.
        final AppResultSet results = getApps(null, identifier.getAttribute().getValue() + " = ?",
                new String[] {identifier.getValue()}, 0, 1);
        return results.size() == 0 ? null : results.getResults().get(0);
    }

    private static final int TABLE_APPS = 0;
    private static final int TABLE_ENTITLEMENTS = 1;
    private static final int TABLE_CONTENT_METADATA = 2;
    private static final int TABLE_ENTITLED_APPS = 3;

    private static List<Attribute> attributesOf(final List<Attribute> attributes, final int table) {
        if (attributes != null) {
            return attributes;
        }
        final List<Attribute> all = new ArrayList<Attribute>();
        for (final Attribute attribute : Attribute.values()) {
            final boolean inTable;
            switch (table) {
            case TABLE_APPS:
                inTable = attribute.isInApps();
                break;
            case TABLE_ENTITLEMENTS:
                inTable = attribute.isInEntitlements();
                break;
            case TABLE_CONTENT_METADATA:
                inTable = attribute.isInContentMetadata();
                break;
            default:
                // The joined table offers every attribute found in either source table.
                inTable = attribute.isInApps() || attribute.isInEntitlements();
                break;
            }
            if (inTable) {
                all.add(attribute);
            }
        }
        return all;
    }

    private AppResultSet query(final Uri tableUri, final List<Attribute> attributes, final String sharedColumnPrefix,
            final String selection, final String[] selectionArgs, final int offset, final int limit) {
        final String[] projection = new String[attributes.size()];
        for (int i = 0; i < projection.length; i++) {
            final Attribute attribute = attributes.get(i);
            // Example: with prefix "apps." and an attribute whose column is c in both tables, the
            // projection entry is "apps.c AS c", which removes the join's ambiguity and keeps the
            // cursor column named c.
            if (sharedColumnPrefix != null && attribute.isInApps() && attribute.isInEntitlements()) {
                projection[i] = sharedColumnPrefix + attribute.getValue() + " AS " + attribute.getValue();
            } else {
                projection[i] = attribute.getValue();
            }
        }
        // One row more than the page is asked for. Example: offset 20 and limit 10 give LIMIT
        // "20,11"; if 11 rows come back, 10 are kept, hasMore is true and the next offset is 30.
        final Uri uri = tableUri.buildUpon()
                .appendQueryParameter("LIMIT", Math.max(offset, 0) + "," + (Math.max(limit, 0) + 1)).build();
        final List<AppInfo> results = new ArrayList<AppInfo>();
        boolean hasMore = false;
        // The resolver may return null, which gives an empty page with hasMore false.
        final Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // With limit 0, any row at all sets hasMore and none is kept.
                    if (results.size() == limit) {
                        hasMore = true;
                        break;
                    }
                    results.add(new AppInfo(readRow(cursor, attributes)));
                }
            } finally {
                cursor.close();
            }
        }
        return new AppResultSet(results, hasMore, offset + results.size());
    }

    private static JSONObject readRow(final Cursor cursor, final List<Attribute> attributes) {
        final JSONObject row = new JSONObject();
        for (int i = 0; i < attributes.size(); i++) {
            // Cursor column i is projection entry i, so attribute i is read from it. Null columns
            // are left out of the row, and AppInfo.get then returns null or the default.
            if (cursor.isNull(i)) {
                continue;
            }
            final Attribute attribute = attributes.get(i);
            try {
                if (attribute.isNumeric()) {
                    // Numeric attributes are stored as Long and others as String, under the enum
                    // constant's name.
                    row.put(attribute.name(), Long.valueOf(cursor.getLong(i)));
                } else {
                    row.put(attribute.name(), cursor.getString(i));
                }
            } catch (JSONException e) {
                // JSONException is turned into the unchecked AppLockerException so callers need
                // not catch it.
                throw new AppLockerException(e);
            }
        }
        return row;
    }

    /**
     * Fetches and stores the content metadata of one content id on the caller's thread.
     */
    public static class MetadataFetcher {
        /**
         * Filled by the inject call in fetch, not at construction, since the fetcher is created
         * with new.
         */
        @Inject
        AppMetadataDelegate appMetadataDelegate;

        void fetch(final Context context, final String contentId) {
            DaggerAndroid.inject(this);
            final Intent request = new Intent("com.amazon.mas.client.locker.service.appmetadata.REQUEST_APP_METADATA");
            // A one-element ArrayList, because putStringArrayListExtra takes an ArrayList of
            // strings.
            request.putStringArrayListExtra("appmetadata.contendIds", new ArrayList<String>(Collections.singletonList(contentId)));
            try {
                appMetadataDelegate.handleIntent(context, request);
            } catch (FatalDelegateException e) {
                // A delegate failure reaches the caller of getContentMetadataForSingleIdBlocking
                // as an AppLockerException.
                throw new AppLockerException(e);
            }
        }
    }
}
