/*
 * Keeps dynamic resource values in a SQLite file with two tables. The keys table maps each
 * resource id string to a row id, and the variation table stores one value per key for a
 * combination of device property codes. Each property enum value is stored as its position in
 * values() plus one, and 0 means the row applies to any value of that property. Insert rows need
 * the key_id returned by addResource, and they are written through the compiled insert and delete
 * statements. Readers call getBestFits, which picks one value per key by SQL filtering and
 * ordering. When the saved version changes, the constructor deletes the file instead of migrating
 * it in onUpgrade.
 */
package com.amazon.mcc.resources.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.amazon.logging.Logger;
import com.amazon.mcc.resources.devicestate.DeviceCountryOfResidence;
import com.amazon.mcc.resources.devicestate.DeviceFamily;
import com.amazon.mcc.resources.devicestate.DeviceLanguage;
import com.amazon.mcc.resources.devicestate.DeviceMarketPlace;
import com.amazon.mcc.resources.devicestate.DeviceOrientation;
import com.amazon.mcc.resources.devicestate.DeviceProperty;
import com.amazon.mcc.resources.devicestate.DeviceRegion;
import com.amazon.mcc.resources.devicestate.DeviceScreenDensity;
import com.amazon.mcc.resources.devicestate.DeviceScreenSize;
import com.amazon.mcc.resources.files.ResourcePathBuilder;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

public class ResourceDatabaseHelper extends SQLiteOpenHelper
{
    private static final Logger LOG = Logger.getLogger("DynamicResources", ResourceDatabaseHelper.class);

    /**
     * The constructor compares this with the version saved in the resources preferences. A
     * mismatch deletes the file so that onCreate rebuilds it with the current schema.
     */
    private static final int DB_VERSION = 2;
    private static final String TABLE_NAME = "keys";
    private static final String VARIATION_TABLE_NAME = "variation";
    private final String databaseName;
    /**
     * Eight CREATE INDEX statements concatenated into one string, one for each property column
     * that getBestFits filters and sorts on. For example, the pfm part is " create index pfm_idx
     * ON variation (pfm); ".
     */
    static final String INDEX_SETUP =
        createIndexCommand(VARIATION_TABLE_NAME, "pfm") +
        createIndexCommand(VARIATION_TABLE_NAME, "cor") +
        createIndexCommand(VARIATION_TABLE_NAME, "screensize") +
        createIndexCommand(VARIATION_TABLE_NAME, "screendens") +
        createIndexCommand(VARIATION_TABLE_NAME, "family") +
        createIndexCommand(VARIATION_TABLE_NAME, "language") +
        createIndexCommand(VARIATION_TABLE_NAME, "region") +
        createIndexCommand(VARIATION_TABLE_NAME, "orientation");

    /**
     * "Supported" {@link DeviceProperty} implementations that a
     * {@link ResourceVariation} can include within its list of compatible
     * properties.  Properties included in this list must be hard coded into
     * this application and can't be added simply by updating the appstore
     * dynamic resource fetching payload.
     * 
     */
    public static final List<Class> SUPPORTED_DEVICE_PROPERTIES = Collections.unmodifiableList(
            Arrays.asList(new Class[]{
                    DeviceMarketPlace.class,
                    DeviceCountryOfResidence.class,
                    DeviceScreenSize.class,
                    DeviceScreenDensity.class,
                    DeviceOrientation.class,
                    DeviceFamily.class,
                    DeviceLanguage.class,
                    DeviceRegion.class }));
    /**
     * getSupportedStringToPropertyMap fills this lazily from the property string of every enum
     * value in SUPPORTED_DEVICE_PROPERTIES. The same map instance is returned to callers.
     */
    private static final Map<String, DeviceProperty> SUPPORTED_STRING_TO_PROPERTY = new HashMap<String, DeviceProperty>();

    /**
     * indexOf on these lists turns an enum value into its column code, which is its position plus
     * one. The first value of each enum is stored as 1, which leaves 0 free to mean "any".
     */
    private static List<DeviceMarketPlace> marketPlaces = Arrays.asList(DeviceMarketPlace.values());
    private static List<DeviceCountryOfResidence> cors = Arrays.asList(DeviceCountryOfResidence.values());
    private static List<DeviceScreenSize> screenSizes = Arrays.asList(DeviceScreenSize.values());
    private static List<DeviceScreenDensity> screenDensities = Arrays.asList(DeviceScreenDensity.values());
    private static List<DeviceOrientation> orientations = Arrays.asList(DeviceOrientation.values());
    private static List<DeviceFamily> families = Arrays.asList(DeviceFamily.values());
    private static List<DeviceLanguage> languages = Arrays.asList(DeviceLanguage.values());
    private static List<DeviceRegion> regions = Arrays.asList(DeviceRegion.values());

    @Inject
    public ResourceDatabaseHelper(Context context, ResourcePathBuilder pathBuilder)
    {
        super(context, pathBuilder.getFilePath("res.db", null).getAbsolutePath(), null, DB_VERSION);
        // Keeps the same absolute path that was passed to SQLiteOpenHelper, so getDatabaseFile and
        // dbExists look at the file the helper opens.
        this.databaseName = pathBuilder.getFilePath("res.db", null).getAbsolutePath();
        // -1 means no version was ever saved, and the existing file is kept. For example, a saved
        // 1 with DB_VERSION 2 and an existing file deletes it, while a saved 2 keeps it.
        int lastVersion = context.getSharedPreferences("resources", Context.MODE_PRIVATE).getInt("LastVersionName", -1);
        if (lastVersion != -1 && lastVersion != DB_VERSION && this.getDatabaseFile().exists()) {
            // This runs before anything opens the database, so the next open finds no file and
            // onCreate creates fresh tables. A failed delete is only logged.
            boolean result = this.getDatabaseFile().delete() ;
            LOG.d("Database deletion attempted on version change. Result: "+result);
        }
        
    }
    
   
    /**
     * Twelve placeholders in column order: key_id, value, the eight property codes, destination,
     * hash. constructResourceVariationInsertStatement binds them by position.
     */
    public static SQLiteStatement getCompiledInsertStatement(SQLiteDatabase db) {
        String sql = "INSERT INTO "+VARIATION_TABLE_NAME+
                " (key_id,value,pfm,cor,screensize,screendens,orientation,family,language,region,destination,hash)" +
                " VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
        
        return db.compileStatement(sql);
    }
    
    /**
     * Returns the keys row id to use as key_id for variation rows, or -1 if the insert fails. With
     * CONFLICT_REPLACE, SQLite deletes an existing row with the same key and inserts a new one,
     * which is given a new autoincrement id.
     */
    public static long addResource(SQLiteDatabase db, ResourceVariation resourceVariation) {
        ContentValues values = new ContentValues();
        values.put("key", resourceVariation.getResourceId());
        long id = db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return id;
    }
    
    public static Map<String, DeviceProperty> getSupportedStringToPropertyMap() {
        // The map is built only while it is empty. The first call fills it, and later calls return
        // the filled instance unchanged.
        if (SUPPORTED_STRING_TO_PROPERTY.size() == 0) {
            for (Class clazz : ResourceDatabaseHelper.SUPPORTED_DEVICE_PROPERTIES)
            {
                @SuppressWarnings("unchecked")
                Set<DeviceProperty> values = EnumSet.allOf(clazz);

                // Entries are keyed by each value's property string. If two values share a string,
                // only the one put later stays.
                for (DeviceProperty p : values)
                    ResourceDatabaseHelper.SUPPORTED_STRING_TO_PROPERTY.put(p.toPropertyString(), p);
            }
        } 
        return ResourceDatabaseHelper.SUPPORTED_STRING_TO_PROPERTY;
    }
    /**
     * Dumps a list of the "best fit" key/value pairs currently contained with
     * the database that comply with the given device state values.
     * 
     * @param db The database to read from.
     * @return A {@link Map} containing "Best fit" key/value pairs.
     */
    public static Map<String, String> getBestFits(
            SQLiteDatabase db,
            DeviceMarketPlace marketPlace, 
            DeviceCountryOfResidence cor, 
            DeviceScreenSize screenSize, 
            DeviceScreenDensity screenDensity, 
            DeviceOrientation orientation,
            DeviceFamily family,
            DeviceLanguage language,
            DeviceRegion region)
    {
        Map<String, String> resources;
        ProfilerScope profilerScope = Profiler.methodScopeStart(ResourceDatabaseHelper.class,
            "getBestFits");
        try
        {
            Cursor keyValues;
            // Each argument becomes its position plus one, written as a string, matching the codes
            // stored on insert. A null or unlisted value gives indexOf -1, which becomes code 0,
            // so for that property only rows stored as "any" match.
            final String marketPlaceID = java.lang.Integer.toString(ResourceDatabaseHelper.marketPlaces.indexOf(marketPlace) + 1);
            final String corID = java.lang.Integer.toString(ResourceDatabaseHelper.cors.indexOf(cor) + 1);
            final String sizeID = java.lang.Integer.toString(ResourceDatabaseHelper.screenSizes.indexOf(screenSize) + 1);
            final String densityID = java.lang.Integer.toString(ResourceDatabaseHelper.screenDensities.indexOf(screenDensity) + 1);
            final String orientationID = java.lang.Integer.toString(ResourceDatabaseHelper.orientations.indexOf(orientation) + 1);
            final String languageID = java.lang.Integer.toString(ResourceDatabaseHelper.languages.indexOf(language) + 1);
            final String regionID = java.lang.Integer.toString(ResourceDatabaseHelper.regions.indexOf(region) + 1);
            final String familyID = java.lang.Integer.toString(ResourceDatabaseHelper.families.indexOf(family) + 1);
             
            // The order must follow the placeholders in the WHERE clause below, which puts
            // orientation before language, region and family.
            final String[] selectionArgs = { marketPlaceID, corID, sizeID, densityID, orientationID, languageID, regionID, familyID };

            // Each property accepts either an exact code or 0. Sorting every property column in
            // descending order puts a specific match ahead of a 0 row, so the first row read for a
            // key is its preferred variation. Earlier columns outrank later ones: rows (pfm=2,
            // cor=0) and (pfm=0, cor=3) for one key put the pfm row first.
            keyValues = db.rawQuery("SELECT k.key, v.value FROM keys as k INNER JOIN variation as v ON k._id = v.key_id "
                    + "WHERE (v.pfm = ? or v.pfm = 0) and (v.cor = ? or v.cor = 0) and (v.screensize = ? or v.screensize = 0) "
                    + "and (v.screendens = ? or v.screendens=0) and (v.orientation = ? or v.orientation = 0) and (v.language = ? or v.language = 0)" +
                    " and (v.region = ? or v.region = 0) and (v.family = ? or v.family = 0) ORDER BY pfm desc, cor"
                    + " desc, screensize desc, screendens desc, orientation desc, family desc, language desc, region desc, key asc", selectionArgs);
            
            if (keyValues == null)
                return null;
    
            resources = new HashMap<String, String>();
    
            // With no rows, moveToFirst leaves the cursor after the last row, so the loop never
            // runs and an empty map is returned.
            keyValues.moveToFirst();
    
            while (!keyValues.isAfterLast())
            {
                final String key = keyValues.getString(0);
    
                // Only the first row per key is kept, because later rows for that key rank lower
                // under the ORDER BY.
                if (!resources.containsKey(key))
                    resources.put(key, keyValues.getString(1));
    
                keyValues.moveToNext();
            }
            keyValues.close();
        }
        finally
        {
            Profiler.scopeEnd(profilerScope);
        }
        return resources;
    }
    
    /**
     * Binds one variation into the compiled insert. A null property is stored as 0 ("any") and any
     * other value as its position plus one, so the second DeviceScreenSize value becomes 2. A
     * missing destination or hash is bound as SQL NULL.
     */
    public static SQLiteStatement constructResourceVariationInsertStatement(
            SQLiteStatement compiledStatement,
            long resourceID,
            String key,
            DeviceMarketPlace marketPlace, 
            DeviceCountryOfResidence cor, 
            DeviceScreenSize screenSize, 
            DeviceScreenDensity screenDensity, 
            DeviceOrientation orientation,
            DeviceFamily family,
            DeviceLanguage language,
            DeviceRegion region,
            String destination,
            String hash) {
        SQLiteStatement stmt = null;
        try {
            stmt = compiledStatement;
            stmt.bindLong(1, resourceID);
            // Placeholder 2 is the value column, so the string passed as key is what gets stored
            // as the variation's value.
            stmt.bindString(2, key);
            stmt.bindLong(3, (marketPlace == null) ? 0 : ResourceDatabaseHelper.marketPlaces.indexOf(marketPlace) + 1);
            stmt.bindLong(4, (cor == null) ? 0 : ResourceDatabaseHelper.cors.indexOf(cor) + 1);
            stmt.bindLong(5, (screenSize == null) ? 0 : ResourceDatabaseHelper.screenSizes.indexOf(screenSize) + 1);
            stmt.bindLong(6, (screenDensity == null) ? 0 : ResourceDatabaseHelper.screenDensities.indexOf(screenDensity) + 1);
            stmt.bindLong(7, (orientation == null) ? 0 : ResourceDatabaseHelper.orientations.indexOf(orientation) + 1);
            // Family is bound before language and region because that is the order of the insert's
            // column list.
            stmt.bindLong(8, (family == null) ? 0 : ResourceDatabaseHelper.families.indexOf(family) + 1);
            stmt.bindLong(9, (language == null) ? 0 : ResourceDatabaseHelper.languages.indexOf(language) + 1);
            stmt.bindLong(10, (region == null) ? 0 : ResourceDatabaseHelper.regions.indexOf(region) + 1);
            if (destination != null) {
                stmt.bindString(11, destination);
            } else {
                stmt.bindNull(11);
            }
            if (hash != null) {
                stmt.bindString(12, hash);
            } else {
                stmt.bindNull(12);
            }
        } catch (Exception e)
        {
            // A bind failure is reported only as a null return, so callers must check for null
            // before executing the statement.
            stmt = null;
        }
        return stmt;
    }

    private static String createIndexCommand(final String table, final String column)
    {
        // The leading space and trailing semicolon let several results be joined into INDEX_SETUP,
        // for example " create index cor_idx ON variation (cor); ".
        return " create index " + column + "_idx ON " + table + " (" + column + "); ";
    }

    @Override
    public void onCreate(SQLiteDatabase database)
    {
        // key is unique, which is what makes the CONFLICT_REPLACE in addResource replace a row
        // that already exists.
        database.execSQL("create table "+TABLE_NAME+"(_id integer primary key autoincrement, key text unique" +
                ");");
        
        // Every property column is not null, so an unset property must be stored as 0, as the
        // insert binding does. key_id refers to keys._id without a declared foreign key.
        database.execSQL("create table "+VARIATION_TABLE_NAME+"(_id integer primary key autoincrement, key_id integer not null, value text not null, pfm integer not null, cor integer not null, screensize integer not null," +
                " screendens integer not null, orientation integer not null, family integer not null, language integer not null, region integer not null, destination text, hash text);");
        database.execSQL(INDEX_SETUP);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //internal database. Db gets deleted in the constructor if version changes, as onCreate gets called only on first construction of the database.
    }

    /**
     * Creates the parent directory of the record store if it is missing and
     * returns a writable database.
     * 
     * @return A writable {@link SQLiteDatabase}.
     */
    public synchronized SQLiteDatabase createAndGetWritableDatabase()
    {
        File dbFile = this.getDatabaseFile();
        // mkdirs runs only when the parent directory is missing. If it fails, the failure is
        // logged and the database open is still attempted.
        if (!dbFile.getParentFile().exists() && !dbFile.getParentFile().mkdirs()) {
            LOG.e("Could not create database directory for dynamic resources: "+dbFile.getParent());
        }
        return super.getWritableDatabase();
    }

    /**
     * Check to see if the record store exists.
     * @return true, if the record store exists.
     */
    public boolean dbExists()
    {
        // Checks the file on disk directly, so it answers correctly even before this helper has
        // opened anything. ResourceProvider uses it to choose between the cache and the assets.
        return this.getDatabaseFile().exists();
    }
    
    /**
     * @return The file of the record store.
     */
    public File getDatabaseFile()
    {
        return new File(this.databaseName);
    }

    /**
     * Deletes every variation of one resource id by finding its keys row through the subquery. The
     * keys row itself is not deleted.
     */
    public static SQLiteStatement getCompiledDeleteStatement(SQLiteDatabase db) {
        String sql = "DELETE FROM "+VARIATION_TABLE_NAME+
                " WHERE key_id in (SELECT _id FROM keys WHERE key = ?)";
        
        return db.compileStatement(sql);
    }



    /**
     * Binds the resource id into the delete statement. As with the insert variant, a bind failure
     * returns null instead of throwing.
     */
    public static SQLiteStatement constructDeleteVariationStatement(SQLiteStatement compiledStatement,
            String key) {
        SQLiteStatement stmt = null;
        try {
            stmt = compiledStatement;
            stmt.bindString(1, key);
         } catch (Exception e)
         {
             stmt = null;
         }
         return stmt;
    }
}
