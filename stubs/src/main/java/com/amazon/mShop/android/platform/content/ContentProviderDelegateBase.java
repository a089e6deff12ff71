/*
 * Stand-in for the host shopping app's content provider delegate base class (outside code): a
 * proxy ContentProvider builds its delegate and forwards each call to the matching _impl method.
 */
package com.amazon.mShop.android.platform.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public abstract class ContentProviderDelegateBase<T extends ContentProvider> {

    private final T mProviderProxy;

    public ContentProviderDelegateBase(T proxy) {
        mProviderProxy = proxy;
    }

    public T getProxy() {
        return mProviderProxy;
    }

    public boolean onCreate_impl() {
        return true;
    }

    public abstract int delete_impl(Uri uri, String selection, String[] selectionArgs);

    public abstract String getType_impl(Uri uri);

    public abstract Uri insert_impl(Uri uri, ContentValues values);

    public abstract Cursor query_impl(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder);

    public abstract int update_impl(Uri uri, ContentValues values, String selection, String[] selectionArgs);
}
