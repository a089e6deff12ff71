/*
 * Builds one dagger object graph for the process from getModules, publishes it through
 * DaggerAndroid, and then fills static injection points. The order matters because static
 * injection may create objects that look the graph up. After that it sends the alarm-scheduling
 * action to this package's receivers and straight to two services. Last, it starts crash
 * reporting.
 */
package com.amazon.mas.client;

import android.app.Application;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.android.dagger.application.ContextModule;
import com.amazon.banjo.common.BanjoCommonModule;
import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.common.app.ApplicationHelperModule;
import com.amazon.mas.client.device.cookie.CookieBuilderModule;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.device.software.opengl.OpenGlModule;
import com.amazon.mas.client.deviceservice.MasDsClientModule;
import com.amazon.mas.client.dscommon.DsBootstrapModule;
import com.amazon.mas.client.featureconfig.FeatureConfigModule;
import com.amazon.mas.client.grovercp.GroverContentProviderModule;
import com.amazon.mas.client.http.WebHttpClientModule;
import com.amazon.mas.client.http.cache.DiskCacheCleanService;
import com.amazon.mas.client.iap.timing.TimingEventModule;
import com.amazon.mas.client.images.ImageUtilsModule;
import com.amazon.mas.client.metrics.clickstream.ClickStreamModule;
import com.amazon.mas.client.metrics.context.MetricsFrameworkModule;
import com.amazon.mas.client.metrics.context.MetricsModule;
import com.amazon.mas.client.pfmcor.PfmCorModule;
import com.amazon.mas.client.security.broadcast.SecureBroadcastModule;
import com.amazon.mas.client.serviceconfig.ServiceConfigModule;
import com.amazon.mas.client.tokenrefresh.TokenRefreshModule;
import com.amazon.mas.client.util.persistence.PersistenceModule;
import com.amazon.mas.notification.MASNotificationModule;
import com.amazon.mcc.crashreporter.CrashReportConfiguration;
import com.amazon.mcc.crashreporter.android.CrashReportManager;
import com.amazon.mcc.resources.service.ResourceUpdateService;

import dagger.ObjectGraph;

import org.json.JSONObject;

/**
 * The part's start: builds the one object graph of the process from the part's modules, runs its
 * static injections and hands it to DaggerAndroid, which the components inject themselves from;
 * then asks the part's schedulers to set their alarms.
 */
public class MASClientApplication extends Application {

    /**
     * The same action string goes out twice: as a broadcast limited to this package, and as an
     * explicit intent to DiskCacheCleanService.
     */
    static final String ACTION_SCHEDULE_ALARMS = "com.amazon.mas.client.application.SCHEDULE_ALARMS";

    @Override
    public void onCreate() {
        super.onCreate();
        // ObjectGraph.create gets every module at once. A subclass that overrides getModules
        // changes the whole process graph.
        final ObjectGraph graph = ObjectGraph.create(getModules());
        // Static injections may build objects that inject themselves from the process graph.
        DaggerAndroid.setObjectGraph(graph);
        // Dagger fills the static fields of the classes that modules list as static injections.
        // The graph must already be published, as the comment above says.
        graph.injectStatics();

        // Receivers pass the broadcast on to their services; the disk cache cleaner and the dynamic
        // resources' updater have none.
        sendBroadcast(new Intent(ACTION_SCHEDULE_ALARMS).setPackage(getPackageName()));
        // The intent names its class, so only DiskCacheCleanService receives it, whatever other
        // components listen for the action.
        startService(new Intent(ACTION_SCHEDULE_ALARMS).setClass(this, DiskCacheCleanService.class));
        // This service gets its own action string, not ACTION_SCHEDULE_ALARMS.
        startService(new Intent("com.amazon.mcc.resources.SCHEDULE_UPDATES").setClass(this, ResourceUpdateService.class));
        // Crash reporting with the default configuration; the schedule it asks for carries it on.
        new CrashReportManager(this, new CrashReportConfiguration(new JSONObject())).startReporting();
    }

    /**
     * Every module in the process graph, handed to ObjectGraph.create in onCreate. ContextModule
     * receives this application instance. The three MetricsModule classes share a simple name, so
     * two are written with their full package. Adding a module here puts its bindings into the one
     * graph that all components inject from.
     */
    protected Object[] getModules() {
        return new Object[] {
            new ContextModule(this),
            new ApplicationHelperModule(),
            new AuthenticationModule(),
            new BanjoCommonModule(),
            new BasicBuildDetectorModule(),
            new ClickStreamModule(),
            new CookieBuilderModule(),
            new DeviceInformationModule(),
            new DsBootstrapModule(),
            new FeatureConfigModule(),
            new GroverContentProviderModule(),
            new ImageUtilsModule(),
            new MASNotificationModule(),
            new MasDsClientModule(),
            new MetricsFrameworkModule(),
            new MetricsModule(),
            new com.amazon.mas.client.metrics.inject.MetricsModule(),
            new com.amazon.mas.client.metrics.inject.helpers.MetricsModule(),
            new OpenGlModule(),
            new PersistenceModule(),
            new PfmCorModule(),
            new SecureBroadcastModule(),
            new ServiceConfigModule(),
            new TimingEventModule(),
            new TokenRefreshModule(),
            new WebHttpClientModule(),
            new com.amazon.mas.client.iap.datastore.IAPDataStoreModule(),
            new com.amazon.zeroes.intentservice.ZeroesServiceModule(),
            new com.amazon.mas.client.iap.service.IapServiceModule(),
            new com.amazon.mas.client.locker.inject.LockerModule(),
            new com.amazon.mas.client.purchaseservice.PurchaseServiceModule(),
            new com.amazon.mas.client.install.inject.InstallModule(),
            new com.amazon.mas.client.download.inject.DownloadModule(),
            new com.amazon.mas.client.pdiservice.PdiServiceModule(),
            new com.amazon.mas.client.pdiservice.metrics.PdiLoggerModule(),
            new com.amazon.mas.client.deleteservice.DeleteServiceModule(),
            new com.amazon.mas.client.appupdateservice.UpdateServiceModule(),
            new com.amazon.mas.client.selfupdate.SelfUpdateModule(),
            new com.amazon.mcc.crashreporter.CrashReporterModule(),
            new com.amazon.mcc.resources.DynamicResourceModule(),
            new com.amazon.mas.client.settings.UserPreferencesModule(),
            new com.amazon.mas.banjo.snuffy.integration.BanjoModule(),
            new com.amazon.mas.client.ads.MobileAdsModule(),
            new com.amazon.mas.client.analytics.AnalyticsModule(),
            new com.amazon.mas.client.licensing.LicensingModule(),
            new com.amazon.mas.client.ui.myapps.MyAppsModule(),
            new com.amazon.mas.client.iap.physical.IapPhysicalModule(),
            new com.amazon.iap.client.util.IapClientModule(),
            new com.amazon.mas.client.licensing.command.LicenseCommandModule(),
            new com.amazon.mas.bamberg.settings.SettingsModule(),
            new com.amazon.mas.client.iap.challenge.IapChallengeModule(),
            new com.amazon.mas.client.iap.util.IAPClientPreferencesModule(),
            new com.amazon.mas.client.iap.IapModule(),
        };
    }
}
