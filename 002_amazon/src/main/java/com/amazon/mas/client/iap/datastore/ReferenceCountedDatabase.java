/*
 * Shares one writable SQLite database among callers through a reference counter and recovers when
 * the file cannot be opened. initializeHelper must run before the first getDbRef, because opening
 * the database uses the helper and file path it sets. When the counter needs a database, it asks
 * the helper for a writable one. If that throws SQLiteException, the file is moved aside or
 * deleted and then opened again, so the helper builds a fresh schema.
 */
package com.amazon.mas.client.iap.datastore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.resources.Reference;
import com.amazon.mas.client.iap.resources.ReferenceCounter;
import com.amazon.mas.client.iap.util.FileUtil;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.io.File;

public class ReferenceCountedDatabase {
    private static final Logger Log = Logger.getLogger(ReferenceCountedDatabase.class);

    /**
     * A manager for sharing SQLite database references.
     */
    private final ReferenceCounter<SQLiteDatabase> counter;

    /**
     * Upgrade helper for the SQLite database.
     */
    private SQLiteOpenHelper helper;
    private String databasePath;

    public ReferenceCountedDatabase(final String loggableName) {
        counter = new ReferenceCounter<SQLiteDatabase>(loggableName) {
            @Override
            protected SQLiteDatabase obtainRetainedObject() {
                try {
                    return helper.getWritableDatabase();
                } catch (final SQLiteException e) {
                    Log.e("Error while opening database: " + databasePath + ". Attempting to recreate it.", e);
                    final File databaseFile = new File(databasePath);
                    boolean deleteDb = true;
                    // The damaged file is renamed to the first free name starting with the
                    // ".corrupt." suffix so it is kept. It is deleted only when there is no free
                    // name, the rename fails, or the file still exists afterwards.
                    final String corruptDatabasePath = FileUtil.firstNonExistentFile(databasePath + ".corrupt.");
                    if (corruptDatabasePath != null && databaseFile.renameTo(new File(corruptDatabasePath))
                            && !databaseFile.exists()) {
                        deleteDb = false;
                        Log.w("Database has been moved to " + corruptDatabasePath + ". It will be recreated.");
                    } else {
                        Log.e("The database could not be moved, just deleting it.");
                    }
                    if (deleteDb) {
                        if (!databaseFile.delete() || databaseFile.exists()) {
                            Log.e("The database could not be deleted.");
                            // If the file can be neither moved nor deleted, the original exception
                            // propagates instead of a retry.
                            throw e;
                        }
                        Log.w("Database has been deleted. It will be recreated.");
                    }

                    // With no file present, this open goes through the helper's onCreate and
                    // builds an empty database; a failure here is not caught again.
                    return helper.getWritableDatabase();
                }
            }

            @Override
            protected void closeFullyReleasedObject(final SQLiteDatabase obtainedObject) {
            }
        };

    }

    protected final void initializeHelper(final Context context, final String databaseName, final int databaseVersion, final IAPDataTable... tables) {
        helper = new UpgradableSQLiteOpenHelper(context, databaseName, databaseVersion, tables);
        databasePath = context.getDatabasePath(databaseName).getAbsolutePath();
    }

    public final Reference<SQLiteDatabase> getDbRef() {
        final ProfilerScope ps = Profiler.methodScopeStart(ReferenceCountedDatabase.class, "getDbRef");
        try {
            return counter.getRef();
        } finally {
            Profiler.scopeEnd(ps);
        }
    }
}
