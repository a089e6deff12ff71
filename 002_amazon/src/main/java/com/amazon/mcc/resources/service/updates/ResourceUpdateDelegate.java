package com.amazon.mcc.resources.service.updates;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.amazon.logging.Logger;
import com.amazon.mas.client.BuildType;
import com.amazon.mas.util.StringUtils;
import com.amazon.mcc.resources.UnrecognizedPropertyException;
import com.amazon.mcc.resources.db.ResourceDatabaseHelper;
import com.amazon.mcc.resources.db.ResourceVariation;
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
import com.amazon.mcc.resources.service.updates.json.Manifest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs one resource update: subclasses supply the manifest, download the resources and finish up,
 * while this class writes the resulting variations to the resource database.
 */
public abstract class ResourceUpdateDelegate {
    private static final Logger LOG = Logger.getLogger("DynamicResources", ResourceUpdateDelegate.class);

    private final SharedPreferences sharedPreferences;
    private final ResourcePathBuilder pathBuilder;
    private final BuildType buildType;
    private final Map<String, DeviceProperty> supportedStringToProperty;

    protected ResourceUpdateDelegate(final SharedPreferences sharedPreferences, final ResourcePathBuilder pathBuilder,
            BuildType buildType) {
        this.sharedPreferences = sharedPreferences;
        this.pathBuilder = pathBuilder;
        this.buildType = buildType;

        // Maps each property string a manifest may use to its DeviceProperty; a string not in this
        // map is treated as unrecognized during insertion.
        supportedStringToProperty = ResourceDatabaseHelper.getSupportedStringToPropertyMap();
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public ResourcePathBuilder getPathBuilder() {
        return pathBuilder;
    }

    /**
     * Handles a request to run the update process.
     *
     * @param context the current application context.
     * @param intent the intent triggering the update request.
     * @throws ResourceUpdateFailureException if the update fails for whatever reason.
     */
    public void handleIntent(Context context, Intent intent) throws ResourceUpdateFailureException {

        // A null manifest leaves the database and the stored content version untouched.
        Manifest manifest = getManifest(context, intent);

        if (manifest == null) {
            LOG.i("No manifest available. Skipping update");
            // no new resources to update
        } else {

            ResourceDatabaseHelper dbHelper = new ResourceDatabaseHelper(context, pathBuilder);
            // Must be read before createAndGetWritableDatabase, which creates the file; afterwards
            // there is no way to tell whether this update created it.
            boolean databaseExistedBeforeUpdate = dbHelper.dbExists();

            SQLiteDatabase db = dbHelper.createAndGetWritableDatabase();
            List<ResourceVariation> updatedResources = null;

            // Becomes true only if both the download and every insert finish without throwing.
            boolean successful = false;
            try {
                updatedResources = handleUpdate(context, intent, manifest);
                addVariationsInsertToDb(updatedResources, db);
                successful = true;
            } finally {
                // TODO handle case where insertions fail in the middle
                db.close();
                
                // if the update failed and resulted from the creation of a new
                // database, delete that database
                if (!successful && !databaseExistedBeforeUpdate) {
                    // A database that existed before the update is never deleted here, even on
                    // failure. The exception still propagates after this block.
                    LOG.w("Failed to apply an update. Attempting to delete the new database");
                    if (!dbHelper.getDatabaseFile().delete()) {
                        LOG.e("Could not delete the new database!");
                    }
                }
            }

            // Reached only when no exception was thrown, so updateComplete and the version write
            // happen only after a successful insert.
            updateComplete(context, intent, manifest, updatedResources);

            // Null when the descriptor JSON has no VersionFilterInstance key.
            String staticContentVersion = manifest.getResourceDescriptor().getResourceVersion();
            // commit writes synchronously, so the version is stored before handleIntent returns.
            sharedPreferences.edit().putString("staticContentVersion", staticContentVersion).commit();
        }
    }

    /**
     * Runs in a single transaction. Old rows for every resourceId are deleted in a first pass and
     * inserts happen in a second. Several variations share one resourceId, so deleting inside the
     * insert loop would remove rows just inserted for that id.
     */
    private void addVariationsInsertToDb(List<ResourceVariation> variations, SQLiteDatabase db) {
        final Map<String, Long> resourceIdToRowIdMap = new HashMap<String, Long>();
        
        // start a transaction for this work
        db.beginTransaction();
        try {
            SQLiteStatement delete = ResourceDatabaseHelper.getCompiledDeleteStatement(db);
            
            // A resourceId that appears in several variations is deleted more than once, which
            // removes nothing further.
            for (ResourceVariation variation : variations) {
                String resourceId = variation.getResourceId();
                // delete old resourcevariations of this resourceId first
                delete = ResourceDatabaseHelper.constructDeleteVariationStatement(delete, resourceId);
                // the statement could not be built; compile a fresh one
                if (delete == null) {
                    // The delete for this resourceId is not executed. The fresh statement only
                    // gives later ids one to bind.
                    delete = ResourceDatabaseHelper.getCompiledDeleteStatement(db);
                }
                else {
                    delete.execute();
                }
            }
            
            SQLiteStatement insert = ResourceDatabaseHelper.getCompiledInsertStatement(db);
            
            for (ResourceVariation variation : variations) {
                String resourceId = variation.getResourceId();
                long id;
                // addResource runs once per resourceId; later variations with the same id reuse
                // the cached row id.
                if (resourceIdToRowIdMap.containsKey(resourceId)) {
                    id = resourceIdToRowIdMap.get(resourceId);
                } 
                else {
                    id = ResourceDatabaseHelper.addResource(db, variation);
                    resourceIdToRowIdMap.put(resourceId, id);
                }
    
                // Properties are grouped by class so that several values of one class, such as two
                // marketplaces, expand into separate rows.
                Map<Class, List<DeviceProperty>> properties = new HashMap<Class, List<DeviceProperty>>();
                
                // for each property defined for this variation
                boolean unrecognizedPropertyFound = false;
                for (String prop : variation.getProperties()) {
                    // group recognized properties by their class
                    if (supportedStringToProperty.containsKey(prop)) {
                        DeviceProperty p = supportedStringToProperty.get(prop);
                        if (!properties.containsKey(p.getClass())) {
                            properties.put(p.getClass(), new ArrayList<DeviceProperty>());
                        }
                        properties.get(p.getClass()).add(p);
                    }
                    else {
                        // Release builds log the problem and insert no rows for this variation,
                        // though its resource row was already added above. Other builds throw,
                        // which skips setTransactionSuccessful and rolls back the whole
                        // transaction.
                        if (buildType == BuildType.RELEASE) {
                            LOG.e("Unrecognized property '" + prop + "' for resourceId '" + variation.getResourceId() + "'"); 
                            unrecognizedPropertyFound = true;
                            break;
                        }
                        else {
                            throw new UnrecognizedPropertyException("Unrecognized property '" + prop + "' for resourceId '" + variation.getResourceId() + "'");
                        }
                    }
                }
                
                if (!unrecognizedPropertyFound) {
                    // for each device property "family"
                    List<Map<Class, DeviceProperty>> expandedVariations = getExpandedVariations(properties);
                    for (Map<Class, DeviceProperty> expandedVariation : expandedVariations) {
                        // insert each variation instance
                        insert = ResourceDatabaseHelper.constructResourceVariationInsertStatement(insert, id, variation.getValue(), 
                                (DeviceMarketPlace)expandedVariation.get(DeviceMarketPlace.class),
                                (DeviceCountryOfResidence)expandedVariation.get(DeviceCountryOfResidence.class),
                                (DeviceScreenSize)expandedVariation.get(DeviceScreenSize.class),
                                (DeviceScreenDensity)expandedVariation.get(DeviceScreenDensity.class),
                                (DeviceOrientation)expandedVariation.get(DeviceOrientation.class),
                                (DeviceFamily)expandedVariation.get(DeviceFamily.class),
                                (DeviceLanguage)expandedVariation.get(DeviceLanguage.class),
                                (DeviceRegion)expandedVariation.get(DeviceRegion.class),
                                variation.getDestination(),
                                StringUtils.toHex(variation.getHash()));
                        
                        // no statement could be built for this variation
                        if (insert == null) {
                            // get a new statement to use
                            insert = ResourceDatabaseHelper.getCompiledInsertStatement(db);
                            // Only this expanded row is skipped; the loop and the transaction
                            // continue.
                            LOG.e("Variation could not be added: " + variation);
                        }
                        else {
                            insert.executeInsert();
                        }
                    }
                }
            }
            // If any exception skipped this line, endTransaction rolls back every delete and
            // insert made above.
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
        }
    }
    
    // return an expanded list of all combinations of the given properties,
    // one property per class, following the order of
    // {@code ResourceDatabaseHelper.SUPPORTED_DEVICE_PROPERTIES}.
    private List<Map<Class, DeviceProperty>> getExpandedVariations(Map<Class, List<DeviceProperty>> properties) {        
        return getExpandedVariationsRecursive(0, properties, 0);
    }
        
    /**
     * Walks the classes in SUPPORTED_DEVICE_PROPERTIES order and returns the cross product of the
     * values present. For example, marketplaces {it, de} and screensize {mini} give {it, mini} and
     * {de, mini}. An empty map gives one empty map, so a variation without properties still yields
     * one row. Classes not in SUPPORTED_DEVICE_PROPERTIES are ignored.
     */
    private List<Map<Class, DeviceProperty>> getExpandedVariationsRecursive(int classIndex, Map<Class, List<DeviceProperty>> properties, int count) {
        List<Map<Class, DeviceProperty>> ret = new ArrayList<Map<Class, DeviceProperty>>();
        if (classIndex < ResourceDatabaseHelper.SUPPORTED_DEVICE_PROPERTIES.size()) {
            List<DeviceProperty> currentProperties = properties.get(ResourceDatabaseHelper.SUPPORTED_DEVICE_PROPERTIES.get(classIndex));
            if (currentProperties == null) {
                // skip ahead
                List<Map<Class, DeviceProperty>> recursiveVariations = getExpandedVariationsRecursive(classIndex + 1, properties, 0);
                // The recursive result is empty only past the last supported class.
                if (recursiveVariations.size() == 0) {
                    // no properties of this or any later class: a single empty variation
                    HashMap<Class, DeviceProperty> variation = new HashMap<Class, DeviceProperty>();
                    
                    ret.add(variation);
                }
                else {
                    ret = recursiveVariations;
                }
            }
            else {
                int index = 0;
                for (DeviceProperty property : currentProperties) {
                    // first, we must add the variation(s) for each variant found further down the hierarchy
                    List<Map<Class, DeviceProperty>> recursiveVariations = getExpandedVariationsRecursive(classIndex + 1, properties, index++);
                    
                    if (recursiveVariations.size() > 0) {
                        // add the variations to the list
                        for (Map<Class, DeviceProperty> variation : recursiveVariations) {
                            // add this property to each variation found further down the hierarchy
                            variation.put(property.getClass(), property);
                            
                            ret.add(variation);
                        }
                    }
                    else {
                        HashMap<Class, DeviceProperty> variation = new HashMap<Class, DeviceProperty>();
                        variation.put(property.getClass(), property);
                        ret.add(variation);
                    }
                }
            }
        }
        
        return ret;
    }
    
    /**
     * Gets the manifest. This method should select the appropriate file
     * location strategy for where the manifest will be retrieved from.
     * 
     * @param context the current application context.
     * @param intent the intent sent to a broadcast receiver or intent service. The intent may contain manifest information.
     * @return the manifest if it could be found at the given strategy, null otherwise
     * @throws ResourceUpdateFailureException 
     */
    protected abstract Manifest getManifest(Context context, Intent intent) throws ResourceUpdateFailureException;

    /**
     * Handles the download stage of the update request.
     * 
     * @param context the current application context.
     * @param intent the intent sent to a broadcast receiver or intent service. The intent may contain additional data.
     * @param manifest the manifest containing information on the new resources to be downloaded and stored.
     * @return a list of ResourceVariations that should be included in the "update" database
     * @throws ResourceUpdateFailureException 
     */
    protected abstract List<ResourceVariation> handleUpdate(Context context, Intent intent, Manifest manifest) throws ResourceUpdateFailureException;

    /**
     * Handles completing the update request.
     * 
     * @see ResourceUpdateDelegate#handleIntent(Context, Intent)
     * @param context the current application context.
     * @param intent the intent sent to a broadcast receiver or intent service. The intent may contain additional data.
     * @param manifest the manifest containing information on the new resources to be downloaded and stored.
     * @param variations a list of ResourceVariations that were downloaded and should be included in the "update" database
     */
    protected abstract void updateComplete(Context context, Intent intent, Manifest manifest, List<ResourceVariation> variations);
}
