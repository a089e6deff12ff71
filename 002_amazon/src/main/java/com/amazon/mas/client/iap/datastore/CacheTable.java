package com.amazon.mas.client.iap.datastore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.resources.Reference;
import com.amazon.mas.client.iap.util.Serializer;
import com.amazon.mas.client.util.encryption.Obfuscator;
import com.amazon.mas.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Wrapper class for IAP's cache table.
 *
 */
public class CacheTable extends IAPDataTable {
    private static final Logger logger = Logger.getLogger(CacheTable.class);
    final private IAPDataStoreImpl helper;

    /**
     * Columns that get reads back; Key is used only as the filter, and SaveDate is written but
     * never read here.
     */
    private static String[] COLUMNS = {"Value", "ExpirationDate"};

    public CacheTable(IAPDataStoreImpl helper) {
        this.helper = helper;
    }

    /**
     * Creates database migrations for the various versions of the Table.
     *
     * Please be sure that migrations are added in the correct order.
     */
    @Override
    protected List<Migration> getMigrations() {
        // The single migration, version 34, makes Key the primary key, so a later save with the
        // same encoded key replaces the existing row.
        List<Migration> migrations = new ArrayList<Migration>(1);

        migrations.add(new Migration(34) {
            @Override
            public void performMigration(SQLiteDatabase db, SQLiteDatabase old_db) {
                db.execSQL("CREATE TABLE Cache(Key TEXT, Value TEXT, ExpirationDate INT, " +
                        "SaveDate INT, " +
                        "CONSTRAINT CACHE_PK PRIMARY KEY (Key))");
            }
        });

        return migrations;
    }

    public <T extends Serializable> void save(String key, T item, Date expiration) {
        String value;
        String cacheKey;

        // A blank key, a null item or a null expiration is rejected with IllegalArgumentException
        // before the database is touched; failures after this point are only logged.
        if (StringUtils.isBlank(key)) {
            throw new IllegalArgumentException(String.format("%s can not be null.", "key"));
        }
        if (item == null) {
            throw new IllegalArgumentException(String.format("%s can not be null.", "item"));
        }
        if (expiration == null) {
            throw new IllegalArgumentException(String.format("%s can not be null.", "expiration"));
        }

        Obfuscator obfuscator = helper.getObfuscator();

        value = Serializer.getSerialized(item);
        value = obfuscator.obfuscate(value);
        cacheKey = obfuscator.obfuscate(key);

        Calendar calendar = Calendar.getInstance();

        Reference<SQLiteDatabase> ref = helper.getDbRef();
        try {
            // INSERT OR REPLACE turns a repeat save into an overwrite; ExpirationDate and SaveDate
            // are stored as epoch milliseconds, SaveDate taken from the current clock.
            ref.obj().execSQL("INSERT OR REPLACE INTO Cache(Key,Value,ExpirationDate,SaveDate) " +
                    "VALUES (?, ?, ?, ?)", new Object[]{
                            cacheKey, value, expiration.getTime(), calendar.getTime().getTime()
                    }
            );
        } catch (Exception e) {
            // The error is logged and swallowed, so the caller cannot tell a failed save from a
            // successful one.
            logger.w("Error saving data in CacheTable. ", e);
        } finally {
            ref.release();
        }
    }

    /**
     * Returns null when the key is absent, the entry has expired, or any read or decode step
     * throws; the cast to T is unchecked, so a wrong type only fails where the caller uses the
     * result.
     */
    public <T extends Serializable> T get(String key) {
        T item = null;

        if (StringUtils.isBlank(key)) {
            throw new IllegalArgumentException(String.format("%s can not be null.", "key"));
        }
        Obfuscator obfuscator = helper.getObfuscator();

        Reference<SQLiteDatabase> ref = helper.getDbRef();
        Calendar calendar = Calendar.getInstance();

        Cursor cursor = null;
        String cacheKey;
        cacheKey = obfuscator.obfuscate(key);

        try {
            cursor = ref.obj().query("Cache", COLUMNS, "Key=?",
                    new String[]{cacheKey}, null, null, null);

            // Only the first row is read; the primary key allows at most one.
            if (cursor.moveToNext()) {
                String value =
                        cursor.getString(cursor.getColumnIndex("Value"));
                long expTime =
                        cursor.getLong(cursor.getColumnIndex("ExpirationDate"));

                Date expiryTime = new Date(expTime);
                // The expiry check is strict: an entry saved with expiration 1000 ms returns its
                // value when read at 999 ms and null at 1000 ms, and the expired row stays in the
                // table.
                if (expiryTime.after(calendar.getTime())) {
                    item = (T)Serializer.getDeserialized(obfuscator.deobfuscate(value));
                }
            }
        } catch (Exception e) {
            logger.w("Error getting data from CacheTable. ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (ref != null) {
                ref.release();
            }
        }

        return item;
    }

    /**
     * There is no blank-key check here, unlike save and get; any exception, from encoding the key
     * or from the DELETE, is logged and swallowed.
     */
    public void delete(String key) {
        String cacheKey;

        Reference<SQLiteDatabase> ref = helper.getDbRef();
        try {
            Obfuscator obfuscator = helper.getObfuscator();
            cacheKey = obfuscator.obfuscate(key);

            ref.obj().execSQL("DELETE FROM Cache WHERE Key=?", new Object[]{cacheKey});
        } catch (Exception e) {
            logger.w("Error deleting data from CacheTable. ", e);
        } finally {
            ref.release();
        }
    }
}
