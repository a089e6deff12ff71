/*
 * Holds one process-wide set of the library's services, built from the application context and
 * handed out by getters. Building it also starts several static singletons (app configuration,
 * photos database, the two metrics collectors, AndroidDevice) as side effects, so initialize has
 * to run before any code reads them. The instance is never cleared, so these objects live as long
 * as the process. The storage link is built from the user domain that the Senna client's endpoint
 * reports.
 */
package com.amazon.clouddrive.library;

import android.content.Context;

import com.amazon.clouddrive.library.android.AndroidDevice;
import com.amazon.clouddrive.library.config.AndroidAppConfiguration;
import com.amazon.clouddrive.library.database.CloudDrivePhotosDatabase;
import com.amazon.clouddrive.library.device.DeviceStateManager;
import com.amazon.clouddrive.library.display.CloudDriveFragmentActivity;
import com.amazon.clouddrive.library.identity.IdentityManager;
import com.amazon.clouddrive.library.local.LocalMetadataDB;
import com.amazon.clouddrive.library.metrics.AggregatedMetricsCollector;
import com.amazon.clouddrive.library.metrics.ForesterMetricsCollector;
import com.amazon.clouddrive.library.service.http.SennaClient;
import com.amazon.clouddrive.library.service.http.SennaHttpClient;
import com.amazon.clouddrive.library.uploadprogress.TransferStateManager;
import com.amazon.clouddrive.library.utils.BitmapHelper;
import com.amazon.clouddrive.library.utils.ConfigDB;
import com.amazon.clouddrive.library.utils.Constants;

/**
 * The library's start: every entry point calls initialize(Context) first, which builds the
 * library's shared objects once, in the order their constructors need them. Callers then reach
 * them through getInstance().
 */
public class CloudDriveLibrary {

    /**
     * Set by the first initialize call and never reset; all access goes through the synchronized
     * methods below.
     */
    private static CloudDriveLibrary sInstance;

    private final Context appContext;
    private final CloudDrivePreferencesManager preferencesManager;
    private final CloudDriveUtilities cloudDriveUtilities;
    private final DeviceStateManager deviceStateManager;
    private final SennaClient sennaClient;
    private final IdentityManager identityManager;
    private final TransferStateManager transferStateManager;
    private final ConfigDB configDB;
    private final LocalMetadataDB localMetadataDB;
    private final BitmapHelper bitmapHelper;

    /**
     * Only the first call has any effect; later calls, even with another context, return at once.
     * The application context is stored, so passing an Activity does not keep that Activity alive.
     */
    public static synchronized void initialize(Context context) {
        if (sInstance == null) {
            sInstance = new CloudDriveLibrary(context.getApplicationContext());
        }
    }

    /**
     * Throws instead of building the instance lazily, because construction needs a Context that
     * only initialize receives.
     */
    public static synchronized CloudDriveLibrary getInstance() {
        if (sInstance == null) {
            throw new RuntimeException("CloudDriveLibrary was not initialized before use.");
        }
        return sInstance;
    }

    /**
     * sInstance is assigned only after this constructor returns, so any object built here that
     * calls getInstance() would throw; doesCloudDriveUserDomainMatchMShopLocale is one such
     * caller. deviceStateManager must exist before SennaHttpClient receives it, and the utilities
     * and preferences manager must exist before the photos database is initialized with them.
     */
    private CloudDriveLibrary(Context context) {
        appContext = context;
        AndroidAppConfiguration.initialize(context);
        preferencesManager = new CloudDrivePreferencesManager(context);
        cloudDriveUtilities = new CloudDriveUtilities(context);
        deviceStateManager = new DeviceStateManager(context);
        sennaClient = new SennaHttpClient(context, deviceStateManager);
        identityManager = new IdentityManager(context);
        transferStateManager = new TransferStateManager();
        CloudDrivePhotosDatabase.initialize(context, cloudDriveUtilities, preferencesManager);
        configDB = new ConfigDB(context);
        localMetadataDB = new LocalMetadataDB(context);
        bitmapHelper = new BitmapHelper();
        AggregatedMetricsCollector.initialize(context);
        ForesterMetricsCollector.initialize(context);
        AndroidDevice.initialize(context);
    }

    public Context getAppContext() {
        return appContext;
    }

    public CloudDrivePreferencesManager getCloudDrivePreferencesManager() {
        return preferencesManager;
    }

    public CloudDriveUtilities getCloudDriveUtilities() {
        return cloudDriveUtilities;
    }

    public DeviceStateManager getDeviceStateManager() {
        return deviceStateManager;
    }

    public SennaClient getSennaClient() {
        return sennaClient;
    }

    public IdentityManager getIdentityManager() {
        return identityManager;
    }

    public TransferStateManager getTransferStateManager() {
        return transferStateManager;
    }

    public ConfigDB getConfigDB() {
        return configDB;
    }

    public LocalMetadataDB getLocalMetadataDB() {
        return localMetadataDB;
    }

    public BitmapHelper getBitmapHelper() {
        return bitmapHelper;
    }

    /**
     * The screen that upload notifications open.
     */
    public Class<?> getNotificationClass() {
        // Both this method and getManageStorageClass return the same activity class.
        return CloudDriveFragmentActivity.class;
    }

    /**
     * The screen that shows the account's storage.
     */
    public Class<?> getManageStorageClass() {
        return CloudDriveFragmentActivity.class;
    }

    /**
     * The storage purchase page on the customer's marketplace, or null while the marketplace is
     * not known.
     */
    public String getManageStorageUrl() {
        // Null until the endpoint knows the user's domain; otherwise the result is https, then
        // that domain, then the fixed path and query from Constants.
        String userDomain = sennaClient.getEndpoint().getUserDomain();
        if (userDomain == null) {
            return null;
        }
        return "https://" + userDomain + Constants.VIEW_STORAGE_URL_WITH_QUERY_PARAMS;
    }
}
