// Stand-in for the maker's Dagger-on-Android library: a content provider whose CRUD methods make sure
// it is injected from the process's object graph before they call the *OnGraphCreate methods.
package com.amazon.android.dagger.application;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.amazon.android.dagger.DaggerAndroid;

public abstract class DaggerContentProvider extends ContentProvider {
    private boolean injected;

    private synchronized void ensureGraph() {
        if (!injected) {
            DaggerAndroid.inject(this);
            injected = true;
        }
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        ensureGraph();
        return queryOnGraphCreate(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public final String getType(Uri uri) {
        ensureGraph();
        return getTypeOnGraphCreate(uri);
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        ensureGraph();
        return insertOnGraphCreate(uri, values);
    }

    @Override
    public final int bulkInsert(Uri uri, ContentValues[] values) {
        ensureGraph();
        return bulkInsertOnGraphCreate(uri, values);
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        ensureGraph();
        return deleteOnGraphCreate(uri, selection, selectionArgs);
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ensureGraph();
        return updateOnGraphCreate(uri, values, selection, selectionArgs);
    }

    protected abstract Cursor queryOnGraphCreate(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder);

    protected abstract String getTypeOnGraphCreate(Uri uri);

    protected abstract Uri insertOnGraphCreate(Uri uri, ContentValues values);

    protected int bulkInsertOnGraphCreate(Uri uri, ContentValues[] values) {
        return super.bulkInsert(uri, values);
    }

    protected abstract int deleteOnGraphCreate(Uri uri, String selection, String[] selectionArgs);

    protected abstract int updateOnGraphCreate(Uri uri, ContentValues values, String selection,
            String[] selectionArgs);
}
