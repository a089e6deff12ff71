package com.amazon.mcc.resources;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import com.amazon.logging.Logger;
import com.amazon.mas.client.BuildDetector;
import com.amazon.mas.client.BuildType;
import com.amazon.mcc.resources.db.ResourceDatabaseHelper;
import com.amazon.mcc.resources.db.ResourceVariation;
import com.amazon.mcc.resources.devicestate.AppstoreDeviceState;
import com.amazon.mcc.resources.devicestate.AppstoreDeviceStateProvider;
import com.amazon.mcc.resources.devicestate.DeviceProperty;
import com.amazon.mcc.resources.files.ResourcePathBuilder;
import com.amazon.mcc.resources.service.ResourceUpdateService;
import com.amazon.mcc.resources.service.updates.json.Manifest;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

/**
 * This class is used to compare the current appstore device state with
 * the current app state to determine the best fit resources to return for that 
 * state.  The {@link DeviceProperty} enum values are compatible priority indexes
 * that indicate if one appstore device state value should be treated as a 
 * higher {@link DeviceProperty} than another or if it should be disregarded. 
 */
@Singleton
class ResourceProvider
{
    private static final Logger LOG = Logger.getLogger(ResourceProvider.class);
    
    /**
     * Null until the first load, so the first getCurrentResources call never matches it and always
     * reads resources. It is written together with currentResources inside the synchronized
     * getCurrentResources.
     */
    private volatile AppstoreDeviceState previousState = null;
    //resourceID -> value    
    private Map<String, String> currentResources = null;
    
    private final Context context;
    private final ResourcePathBuilder pathBuilder;
    private final AppstoreDeviceStateProvider appstoreDeviceStateProvider;
    private final SharedPreferences sharedPreferences;
    private final BuildType buildType;
    /**
     * Built from the enum property classes; areAllPropertiesValid accepts only property strings
     * present here.
     */
    private final Map<String, DeviceProperty> supportedStringToProperty;
    
    @Inject
    public ResourceProvider(
                             Context context, 
                             ResourcePathBuilder resourcePathBuilder,
                             AppstoreDeviceStateProvider deviceStateProvider, 
                             @Named("resources") SharedPreferences prefs, 
                             BuildDetector buildDetector) {
        this.context = context;
        this.pathBuilder = resourcePathBuilder;
        this.appstoreDeviceStateProvider = deviceStateProvider;
        this.sharedPreferences = prefs;
        this.buildType = buildDetector.getBuildType();
        this.supportedStringToProperty = ResourceDatabaseHelper.getSupportedStringToPropertyMap();
    }
    
    /**
     * Loads best fits from the cached database and records them as the in-memory result for this
     * device state. The database is closed even if the query throws, and the map is wrapped so
     * callers cannot change the cached copy.
     */
    private Map<String,String> getResourcesFromDbCache(ResourceDatabaseHelper dbHelper, AppstoreDeviceState currentDeviceState) {
        Map<String, String> resources;
        LOG.i("Reading resources from db cache.");
        final SQLiteDatabase dbCache = dbHelper.getReadableDatabase();
        try
        {
            resources = Collections.unmodifiableMap(
                    ResourceDatabaseHelper.getBestFits(dbCache,
                            currentDeviceState.getMarketplace(),
                            currentDeviceState.getCountryOfResidence(),
                            currentDeviceState.getScreenSize(),
                            currentDeviceState.getScreenDensity(),
                            currentDeviceState.getOrientation(),
                            currentDeviceState.getFamily(),
                            currentDeviceState.getLanguage(),
                            currentDeviceState.getRegion()));
        } finally {
            dbCache.close();
        }
        previousState = currentDeviceState;
        currentResources = resources;
        return resources;
    }
    
    /**
     * Scores the variations shipped in the APK assets. When the APK version differs from the
     * stored one, the update service is also started to rebuild the database cache from the new
     * assets. The in-memory result is set first, so this call does not wait for the rebuild.
     */
    private Map<String,String> getResourcesFromAssets(AppstoreDeviceState currentDeviceState, String currentApkVersion, String lastApkVersion) {
        Map<String,String> resources;
        LOG.i("Reading resources from assests.");
        try {
            final Manifest manifest = Manifest.readAssetsManifest(context);
            final List<ResourceVariation> allAssetResources = manifest.getResourceDescriptor().getAllResources();
            resources = getBestFitsFromAssets(currentDeviceState, allAssetResources);
            previousState = currentDeviceState;
            currentResources = resources;
            // If current APK version is different from last APK version, then new resources are in assets folder.
            // So updating db cache with new resources.
            if (!currentApkVersion.equals(lastApkVersion)) {
                Intent executeUpdate = new Intent(context, ResourceUpdateService.class);
                executeUpdate.setAction("com.amazon.mcc.resources.EXECUTE_UPDATE");
                context.startService(executeUpdate);
            }
        } catch (UnrecognizedPropertyException upe) {
            // Rethrown as is so the unrecognized-property failure is not hidden inside the generic
            // parse error below.
            throw upe;
        }
        catch (Exception e) {
            throw new RuntimeException("Could not parse dynamic resources manifest from assets.", e);
        }
        return resources;
    }
    
    /**
     * Synchronized so that the state comparison and the writes to previousState and
     * currentResources happen as one step. Developer builds, an APK version change or a missing
     * database file read from assets; otherwise the database cache is used.
     */
    synchronized Map<String,String> getCurrentResources() {
        ProfilerScope profilerScope = Profiler.methodScopeStart(getClass(),
            "getCurrentResources");
        try
        {
            Map<String, String> resources;
            final String lastApkVersion = sharedPreferences.getString("apkVersion", null);
            String currentApkVersion;
            try
            {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
                currentApkVersion = info.versionName;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                LOG.e("Could not get current APK version number. Assuming change and clearing resources.");
                // A random value never equals the stored version, which forces the assets path and
                // starts the update service.
                currentApkVersion = UUID.randomUUID().toString();
            }
            final AppstoreDeviceState currentDeviceState = appstoreDeviceStateProvider.getCurrentDeviceState();
            // Relies on AppstoreDeviceState.equals, so any changed property, such as orientation,
            // triggers a full reload.
            if (currentDeviceState.equals(previousState)) { // if the current state is same as previous state
                resources = currentResources; // returning resources which is in memory.
            } else {
                final ResourceDatabaseHelper dbHelper = new ResourceDatabaseHelper(this.context, this.pathBuilder);
                if (BuildType.DEVELOPER == buildType || !currentApkVersion.equals(lastApkVersion) || !dbHelper.dbExists() ) {
                    resources = getResourcesFromAssets(currentDeviceState, currentApkVersion, lastApkVersion);
                } else {
                    resources = getResourcesFromDbCache(dbHelper, currentDeviceState);
                }
            }
            return resources;
        } finally {
            Profiler.scopeEnd(profilerScope);
        }
    }
    
    /**
     * Scores each {@link ResourceVariation} against specificity of the
     * {@link AppstoreDeviceState} and matching {@link DeviceProperty}
     * associated with that {@link ResourceVariation}.  The count of matched
     * properties is added to the current score for that {@link ResourceVariation}
     * unless the currently processed {@link DeviceProperty} is incompatible 
     * with that of the {@link ResourceVariation}, in which case the score of that 
     * {@link ResourceVariation} is lowered by 100 followed by a break. If the score for that 
     * resource variation is higher than that previously recorded, then that
     * value is saved as the new best fit.
     * 
     * @param resourceVariances List of {@link ResourceVariation} objects to be included for scoring. 
     * @param currentDeviceState The current device state.
     * @return The {@link ResourceVariation} with the highest running score;
     */
    private ResourceVariation getBestFit(List<ResourceVariation> resourceVariances, AppstoreDeviceState currentDeviceState)
    {
        // Precondition: the list is non-empty. This first entry is kept only if no valid variation
        // scores 0 or more.
        ResourceVariation bestFit = resourceVariances.get(0);
        int rank = -1;

        for (ResourceVariation resource : resourceVariances)
        {
            if (areAllPropertiesValid(resource)) {
                int currentRank = 0;

                for (DeviceProperty property : currentDeviceState.getProperties())
                {
                    // Positive means the variation matches this property, negative means it
                    // conflicts, and zero means it says nothing about it.
                    int compatibility = property.isCompatibleWith(resource.getProperties());
                    if (compatibility > 0)
                        currentRank++;
                    else if (compatibility < 0)
                    {
                        // One conflict drops the score far below -1, so the variation can never
                        // become the best fit. For example, 3 matches then a conflict gives -97.
                        currentRank -= 100;
                        break;
                    }
                }

                // Strict comparison, so on a tie the earlier variation in list order is kept.
                if (currentRank > rank)
                {
                    rank = currentRank;
                    bestFit = resource;
                }
            }
        }

        return bestFit;
    }
    
    private Map<String, String> getBestFitsFromAssets(AppstoreDeviceState currentDeviceState, List<ResourceVariation> resourceVarianceList)
    {
        final Map<String, String> bestFits;
        ProfilerScope profilerScope = Profiler.methodScopeStart(getClass(), "getBestFitsFromAssets");
        try
        {
            // Groups variations by resource id, keeping their list order within each group.
            HashMap<String, LinkedList<ResourceVariation>> resources = new HashMap<String, LinkedList<ResourceVariation>>(256);

            for (ResourceVariation variance : resourceVarianceList)
            {
                String key = variance.getResourceId();

                if (!resources.containsKey(key))
                    resources.put(key, new LinkedList<ResourceVariation>());

                resources.get(key).add(variance);
            }

            // Sized so every id fits under the default 0.75 load factor without a resize. For
            // example, 300 ids give capacity 400.
            bestFits = new HashMap<String, String>(resources.size() * 4 / 3);

            for (Map.Entry<String, LinkedList<ResourceVariation>> entry : resources.entrySet())
            {
                String key = entry.getKey();
                List<ResourceVariation> resourceVariance = entry.getValue();
                ResourceVariation bestFit = resourceVariance.get(0);

                // A lone variation is used without scoring it against the device state; it is
                // dropped only when it has an unsupported property.
                if (resourceVariance.size() == 1)
                {
                    if (!areAllPropertiesValid(bestFit)) {
                        continue;
                    }
                }
                else
                {
                    bestFit = getBestFit(resourceVariance, currentDeviceState);
                }

                bestFits.put(key, bestFit.getValue());
            }
        }
        finally
        {
            Profiler.scopeEnd(profilerScope);
        }

        return bestFits;
    }

    /**
     * An empty property list is valid. Non-release builds throw on an unknown property string;
     * release builds log it and reject only this variation.
     */
    private boolean areAllPropertiesValid(ResourceVariation resource) {
        for (String property : resource.getProperties()) {
            if (!supportedStringToProperty.containsKey(property))
            {
                if (this.buildType != BuildType.RELEASE) {
                    throw new UnrecognizedPropertyException(
                            "Unrecognized property '"+property+"' for resourceId '"+resource.getResourceId()+"'");
                }
                LOG.e("Unrecognized property '"+property+"' for resourceId '"+resource.getResourceId()+"'");
                return false;
            }
        }
        return true;
    }
}
