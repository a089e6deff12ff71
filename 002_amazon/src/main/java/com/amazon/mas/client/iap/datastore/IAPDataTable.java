/*
 * Gives each IAP table two entry points onto its migration list: createTable passes the locker
 * database, and updateTable passes null.
 */
package com.amazon.mas.client.iap.datastore;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * One table of the IAP database, defined by its migrations in version order: a new database runs
 * all of them (importing from the old locker database where one does), an upgrade runs those newer
 * than the old version.
 */
public abstract class IAPDataTable {

    protected abstract List<Migration> getMigrations();

    void createTable(final SQLiteDatabase db, final SQLiteDatabase locker) {
        for (Migration migration : getMigrations()) {
            migration.performMigration(db, locker);
        }
    }

    void updateTable(final SQLiteDatabase db, final int oldVersion) {
        for (Migration migration : getMigrations()) {
            // For example, an upgrade from 40 runs Migration(41) and skips every migration
            // numbered 40 or less.
            if (migration.getVersion() > oldVersion) {
                migration.performMigration(db, null);
            }
        }
    }
}
