/*
 * Each ContentProvider call is forwarded with its arguments unchanged to
 * CloudDriveUploadLibProviderDelegate, and the delegate's return value goes straight back to the
 * caller; the proxy adds no checks, locking or uri matching.
 */
package com.amazon.clouddrive.library.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The provider the system runs; it builds its delegate and hands each call to it.
 */
public class CloudDriveUploadLibProviderProxy extends ContentProvider {

    /**
     * Built at field initialization, so it exists before the system calls onCreate; the boolean
     * that onCreate returns tells the system whether the provider loaded.
     */
    private final CloudDriveUploadLibProviderDelegate mDelegate = new CloudDriveUploadLibProviderDelegate(this);

    @Override
    public boolean onCreate() {
        return mDelegate.onCreate_impl();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mDelegate.query_impl(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return mDelegate.getType_impl(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return mDelegate.insert_impl(uri, values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDelegate.delete_impl(uri, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDelegate.update_impl(uri, values, selection, selectionArgs);
    }
}
