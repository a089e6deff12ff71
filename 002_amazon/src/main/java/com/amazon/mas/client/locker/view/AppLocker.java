/*
 * Declares the locker's read queries, each returning a page of rows as an AppResultSet; the
 * by-identifier lookup returns one row or null.
 */
package com.amazon.mas.client.locker.view;

import java.util.List;

/**
 * Read-only queries of the locker. A null attribute list asks for every attribute of the table;
 * offset and limit page the rows.
 */
public interface AppLocker {
    /**
     * selection and selectionArgs work as in a content resolver query, with ? placeholders filled
     * from selectionArgs in order.
     */
    AppResultSet getApps(List<Attribute> attributes, String selection, String[] selectionArgs, int offset, int limit);

    AppResultSet getEntitlements(List<Attribute> attributes, String selection, String[] selectionArgs, int offset, int limit);

    AppResultSet getContentMetadata(List<Attribute> attributes, String selection, String[] selectionArgs, int offset, int limit);

    /**
     * The content metadata of one content id; when the locker has none, it is fetched from the
     * device service first, on the caller's thread.
     */
    AppResultSet getContentMetadataForSingleIdBlocking(List<Attribute> attributes, String contentId);

    /**
     * Takes no selection: the rows are picked by the customer id alone.
     */
    AppResultSet getAppsForCustomer(String customerId, List<Attribute> attributes, int offset, int limit);

    /**
     * @return every apps attribute of the one app the identifier names, or null if the locker has
     *         no such app.
     */
    AppInfo getAppsByIdentifier(Identifier identifier);
}
