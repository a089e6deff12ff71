/*
 * Declares the locker feature's dependency-injection module: which classes may be injected from
 * it, which modules it relies on, and five provider methods. The main provider builds a fixed,
 * read-only table that maps intent action strings to lazily created delegates. A consumer can look
 * up a delegate by the action it receives, and that delegate is only constructed when used. The
 * other providers hand out the locker's private SharedPreferences and bind three interfaces to
 * their default implementations. LockerModule$$ModuleAdapter mirrors these annotations and
 * signatures as string keys, so any change here must stay in step with it.
 */
package com.amazon.mas.client.locker.inject;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.deviceservice.MasDsClientModule;
import com.amazon.mas.client.featureconfig.FeatureConfigModule;
import com.amazon.mas.client.locker.LockerBroadcaster;
import com.amazon.mas.client.locker.LockerDatabase;
import com.amazon.mas.client.locker.LockerProvider;
import com.amazon.mas.client.locker.service.DefaultLockerPolicyProvider;
import com.amazon.mas.client.locker.service.LockerPolicyProvider;
import com.amazon.mas.client.locker.service.appmetadata.AppMetadataService;
import com.amazon.mas.client.locker.service.appmgr.AppManagerAndroidPackageDelegate;
import com.amazon.mas.client.locker.service.appmgr.AppManagerCloudDeleteDelegate;
import com.amazon.mas.client.locker.service.appmgr.AppManagerDeregistrationDelegate;
import com.amazon.mas.client.locker.service.appmgr.AppManagerLocalAppDelegate;
import com.amazon.mas.client.locker.service.appmgr.AppManagerMultilinePurchaseDelegate;
import com.amazon.mas.client.locker.service.appmgr.AppManagerOpenDelegate;
import com.amazon.mas.client.locker.service.appmgr.AppManagerPurchaseDelegate;
import com.amazon.mas.client.locker.service.appmgr.AppManagerRemoveEntitlementDelegate;
import com.amazon.mas.client.locker.service.appmgr.AppManagerSafeModeAppDownloadDelegate;
import com.amazon.mas.client.locker.service.appmgr.AppManagerService;
import com.amazon.mas.client.locker.service.appmgr.AppManagerShareAppDelegate;
import com.amazon.mas.client.locker.service.appmgr.AppManagerStateDelegate;
import com.amazon.mas.client.locker.service.appmgr.AppManagerUpdateDelegate;
import com.amazon.mas.client.locker.service.appmgr.AppManagerVerifyAndInsertDelegate;
import com.amazon.mas.client.locker.service.lockersync.DefaultLockerSyncerFactory;
import com.amazon.mas.client.locker.service.lockersync.GetLockerRequest;
import com.amazon.mas.client.locker.service.lockersync.LockerSyncAdapter;
import com.amazon.mas.client.locker.service.lockersync.LockerSyncDecisionDelegate;
import com.amazon.mas.client.locker.service.lockersync.LockerSyncService;
import com.amazon.mas.client.locker.service.lockersync.LockerSyncerFactory;
import com.amazon.mas.client.locker.service.lockersync.syncer.FullLockerSyncer;
import com.amazon.mas.client.locker.service.lockersync.syncer.IncrementalLockerSyncer;
import com.amazon.mas.client.locker.service.lockersync.syncer.MetadataLockerSyncer;
import com.amazon.mas.client.locker.view.AppLocker;
import com.amazon.mas.client.locker.view.AppLockerImplementation;
import com.amazon.mas.client.purchaseservice.PurchaseResponse;
import com.amazon.mas.client.serviceconfig.ServiceConfigModule;

import dagger.Lazy;
import dagger.Module;
import dagger.Provides;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * complete=true means every dependency of these providers and injected classes must resolve from
 * this module and the four included ones. library=true stops the framework from flagging provider
 * bindings that no listed class uses.
 */
@Module(complete = true, 
        includes = {AuthenticationModule.class, ServiceConfigModule.class, MasDsClientModule.class,
                FeatureConfigModule.class }, injects = {AppManagerService.class,
        AppMetadataService.class, LockerBroadcaster.class, LockerProvider.class, LockerSyncService.class,
        AppLockerImplementation.MetadataFetcher.class, AppLockerImplementation.class,
        LockerSyncDecisionDelegate.class, GetLockerRequest.class,
        IncrementalLockerSyncer.class,
        FullLockerSyncer.class,
        LockerSyncerFactory.class,
        MetadataLockerSyncer.class,LockerDatabase.class,LockerSyncAdapter.class}, library = true)
public class LockerModule
{
    // Qualifier value for the action map. It must equal the Named value inside the adapter's key
    // "@javax.inject.Named(value=appManagerServiceLazyMap)/java.util.Map", and consumers inject
    // the map with @Named of this constant.
    public static final String APP_MANAGER_SERVICE_LAZY_MAP = "appManagerServiceLazyMap";

    public LockerModule()
    {
    }

    // Builds the routing table once per graph because it is @Singleton. It stores Lazy handles, so
    // a delegate is only built when a consumer calls get on its handle. Several actions share one
    // handle; for example, all thirteen download, install and PDI status actions use the state
    // delegate's handle. The table holds 32 entries across 13 delegates. An action not in the
    // table yields null from Map.get.
    @Provides
    @Singleton
    @Named(APP_MANAGER_SERVICE_LAZY_MAP)
    public Map providesAppManagerServiceLazyMap(Lazy<AppManagerPurchaseDelegate> appManagerPurchaseDelegateLazy,
            Lazy<AppManagerStateDelegate> appManagerStateDelegateLazy, Lazy<AppManagerUpdateDelegate> appManagerUpdateDelegateLazy,
            Lazy<AppManagerOpenDelegate> appManagerRecencyDelegateLazy, Lazy<AppManagerAndroidPackageDelegate> appManagerAndroidPackageDelegateLazy,
            Lazy<AppManagerDeregistrationDelegate> appManagerDeregistrationDelegateLazy, Lazy<AppManagerShareAppDelegate> appManagerShareAppDelegateLazy,
            Lazy<AppManagerRemoveEntitlementDelegate> appManagerRemoveEntitlementDelegateLazy,
            Lazy<AppManagerSafeModeAppDownloadDelegate> appManagerSafeModeAppDownloadDelegateLazy,
            Lazy<AppManagerCloudDeleteDelegate> appManagerCloudDeleteDelegateLazy, Lazy<AppManagerLocalAppDelegate> appManagerLocalAppDelegateLazy,
            Lazy<AppManagerVerifyAndInsertDelegate> appManagerVerifyAndInsertDelegateLazy,
            Lazy<AppManagerMultilinePurchaseDelegate> appManagerMultilinePurchaseDelegateLazy)
    {
        // The declared return type is a raw Map, but the values are Lazy<?>. Consumers only get
        // the value back as Object and must cast it to the right Lazy type themselves.
        Map<String, Lazy<?>> resultMap = new HashMap<String, Lazy<?>>();
        // Three purchase-related actions share one handle: the purchase response constant plus the
        // auto-deliver and auto-entitled install actions. Keys must be distinct, since a repeated
        // put would silently keep only the last delegate.
        resultMap.put(PurchaseResponse.ACTION_RESPONSE, appManagerPurchaseDelegateLazy);
        resultMap.put("com.amazon.mas.client.autodeliver.ACTION_INSTALL", appManagerPurchaseDelegateLazy);
        resultMap.put("com.amazon.mas.client.autoentitled.ACTION_INSTALL", appManagerPurchaseDelegateLazy);

        // Download lifecycle events, install results and PDI service failures all route to the
        // state delegate.
        resultMap.put("com.amazon.mas.client.pdiservice.PdiService.downloadUrlFailed", appManagerStateDelegateLazy);
        resultMap.put("com.amazon.mas.client.pdiservice.PdiService.generateApkLocationFailure", appManagerStateDelegateLazy);
        resultMap.put("com.amazon.mas.client.download.DOWNLOAD_ENQUEUED", appManagerStateDelegateLazy);
        resultMap.put("com.amazon.mas.client.download.DOWNLOAD_STARTED", appManagerStateDelegateLazy);
        resultMap.put("com.amazon.mas.client.download.DOWNLOAD_RESUMED", appManagerStateDelegateLazy);
        resultMap.put("com.amazon.mas.client.download.DOWNLOAD_PAUSED", appManagerStateDelegateLazy);
        resultMap.put("com.amazon.mas.client.download.DOWNLOAD_COMPLETE", appManagerStateDelegateLazy);
        resultMap.put("com.amazon.mas.client.download.DOWNLOAD_FAILED", appManagerStateDelegateLazy);
        resultMap.put("com.amazon.mas.client.pdiservice.PdiService.pdiPolicyFailure", appManagerStateDelegateLazy);
        resultMap.put("com.amazon.mas.client.download.DOWNLOAD_REMOVED", appManagerStateDelegateLazy);
        resultMap.put("com.amazon.mas.client.install.ENQUEUED", appManagerStateDelegateLazy);
        resultMap.put("com.amazon.mas.client.install.INSTALL_COMPLETED", appManagerStateDelegateLazy);
        resultMap.put("com.amazon.mas.client.install.INSTALL_FAILED", appManagerStateDelegateLazy);
        // The two update actions share the update delegate, while APP_OPEN goes to the open
        // delegate through the handle named for recency.
        resultMap.put("com.amazon.mas.client.locker.service.appmgr.UPDATE_STUCK_REASONS", appManagerUpdateDelegateLazy);
        resultMap.put("com.amazon.mas.client.locker.service.appmgr.UPDATE_APP_DETAILS", appManagerUpdateDelegateLazy);
        resultMap.put("com.amazon.mas.client.locker.service.appmgr.APP_OPEN", appManagerRecencyDelegateLazy);

        // Platform package broadcasts for added, replaced and removed packages route to the
        // Android package delegate.
        resultMap.put(Intent.ACTION_PACKAGE_ADDED, appManagerAndroidPackageDelegateLazy);
        resultMap.put(Intent.ACTION_PACKAGE_REPLACED, appManagerAndroidPackageDelegateLazy);
        resultMap.put(Intent.ACTION_PACKAGE_REMOVED, appManagerAndroidPackageDelegateLazy);

        resultMap.put("com.amazon.mas.client.authentication.action.USER_DEREGISTERED_ACTION", appManagerDeregistrationDelegateLazy);

        // Each of the three safe-mode actions has its own delegate.
        resultMap.put("com.amazon.mas.client.safemode.SAFEMODE_SHARE_APPS", appManagerShareAppDelegateLazy);
        resultMap.put("com.amazon.mas.client.safemode.SAFEMODE_REMOVE_ENTITLEMENTS", appManagerRemoveEntitlementDelegateLazy);
        resultMap.put("com.amazon.mas.client.safemode.SAFEMODE_DOWNLOAD_APP", appManagerSafeModeAppDownloadDelegateLazy);

        // Delete and undelete completion events share the cloud delete delegate.
        resultMap.put("com.amazon.mas.client.pdiservice.PdiService.deleteAsinComplete", appManagerCloudDeleteDelegateLazy);
        resultMap.put("com.amazon.mas.client.pdiservice.PdiService.undeleteAsinComplete", appManagerCloudDeleteDelegateLazy);

        resultMap.put("com.amazon.mas.client.locker.service.appmgr.GET_APP_LOCAL_DETAILS", appManagerLocalAppDelegateLazy);
        resultMap.put("com.amazon.mas.client.locker.service.appmgr.VERIFY_AND_INSERT_APP", appManagerVerifyAndInsertDelegateLazy);

        // The multiline purchase response and a successful order-status poll share the multiline
        // purchase delegate.
        resultMap.put(PurchaseResponse.ACTION_MULTILINE_RESPONSE, appManagerMultilinePurchaseDelegateLazy);
        resultMap.put("orderStatusService.ORDER_STATUS_POLLING_SUCCESS", appManagerMultilinePurchaseDelegateLazy);

        // The map is wrapped as unmodifiable because it is a shared singleton: no consumer can
        // change the routing, and the underlying HashMap is not reachable from outside this
        // method.
        return Collections.unmodifiableMap(resultMap);
    }

    // Unscoped, so every injection calls getSharedPreferences for the file named
    // lockerSharedPreferences. MODE_PRIVATE limits the file to this application. The parameter is
    // named application, but whatever Context the graph binds is used.
    @Provides
    @Named("lockerSharedPreferences")
    public SharedPreferences providesSharedPreferences(Context application)
    {
        return application.getSharedPreferences("lockerSharedPreferences", Context.MODE_PRIVATE);
    }

    // Exposes the injected implementation through the AppLocker interface unchanged. With no scope
    // here, its lifetime follows the AppLockerImplementation binding.
    @Provides
    public AppLocker provideAppLocker(AppLockerImplementation appLockerImplementation){
        return appLockerImplementation;
    }

    // Because this is @Singleton, the DefaultLockerPolicyProvider received on the first request is
    // kept and returned for every later LockerPolicyProvider request in the graph.
    @Provides
    @Singleton
    public LockerPolicyProvider provideLockerPolicyProvider(DefaultLockerPolicyProvider lockerPolicyProvider){
        return lockerPolicyProvider;
    }

    // Unscoped pass-through from the LockerSyncerFactory interface to DefaultLockerSyncerFactory.
    // This binding also serves the LockerSyncerFactory entry listed in injects.
    @Provides
    public LockerSyncerFactory provideLockerSyncerFactory(DefaultLockerSyncerFactory lockerSyncerFactory){
        return lockerSyncerFactory;
    }



}
