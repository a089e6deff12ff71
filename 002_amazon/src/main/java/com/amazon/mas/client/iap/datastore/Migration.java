package com.amazon.mas.client.iap.datastore;

import android.database.sqlite.SQLiteDatabase;

/**
 * Holds data and logic necessary to migrate data from older versions of the
 * data store schema to newer ones.
 * 
 */
public abstract class Migration {
    /**
     * The schema version this step produces; its work assumes the schema of the version before it.
     */
    private int version;

    public Migration(int version) {
        this.version = version;
    }

    protected int getVersion() {
        return version;
    }

    /**
     * Does the work which must be done to migrate from the preceding data store
     * version to this one.
     * 
     * @param db
     *            the data store db handle this migration applies to.
     * @param locker
     *            the older locker data store.
     */
    public abstract void performMigration(final SQLiteDatabase db,
            final SQLiteDatabase locker);
}
