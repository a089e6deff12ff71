/*
 * Declares a Dagger module that gathers the self-update action handlers into one map keyed by
 * action string, published under the name selfUpdate.standardMapDelegates. Its includes bring in
 * the modules those actions draw on. library = true lets a graph leave the map unused without a
 * validation error.
 */
package com.amazon.mas.client.selfupdate.action;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.assertion.Assert;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.deviceservice.MasDsClientModule;
import com.amazon.mas.client.pdiservice.install.location.InstallLocationModule;
import com.amazon.mas.client.selfupdate.SelfUpdateConstants;
import com.amazon.mas.client.selfupdate.prefs.SelfUpdateSharedPreferencesModule;

import dagger.Lazy;
import dagger.Provides;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Named;

@dagger.Module(
        includes = {
                ContextModule.class,
                DeviceInformationModule.class,
                InstallLocationModule.class,
                MasDsClientModule.class,
                SelfUpdateSharedPreferencesModule.class
        },
        library = true
)
public class SelfUpdateControllerModule {

    // Each parameter is a Lazy, so building the map constructs no action, and an action is created
    // only when a caller calls get() on its map entry.
    @Provides
    @Named("selfUpdate.standardMapDelegates")
    public Map providesDelegates(final Lazy<CheckForUpdateAction> checkForUpdate,
            final Lazy<ScheduleUpdateAction> scheduleUpdate,
            final Lazy<FetchUpdateAction> fetchUpdate,
            final Lazy<DownloadCompleteAction> downloadComplete,
            final Lazy<DownloadFailedAction> downloadFailed,
            final Lazy<InstallFailedAction> installFailed,
            final Lazy<InstallCompleteAction> installComplete,
            final Lazy<ApplyUpdateAction> applyUpdate) {

        Assert.notNull("checkForUpdate", checkForUpdate);
        Assert.notNull("scheduleUpdate", scheduleUpdate);
        Assert.notNull("fetchUpdate", fetchUpdate);
        Assert.notNull("downloadComplete", downloadComplete);
        Assert.notNull("downloadFailed", downloadFailed);
        Assert.notNull("installFailed", installFailed);
        Assert.notNull("installComplete", installComplete);
        Assert.notNull("applyUpdate", applyUpdate);

        // Values are typed as Lazy of a subtype of IntentDelegate, so any fetched entry can be
        // handled as an IntentDelegate whatever its concrete class. The method's raw Map return
        // type hides this generic type from callers.
        final Map<String, Lazy<? extends IntentDelegate>> delegates = new HashMap<>();
        // Keys come from SelfUpdateConstants. If two of these constants held the same string, the
        // later put would replace the earlier entry, leaving one action with no key.
        delegates.put(SelfUpdateConstants.ACTION_CHECK_FOR_UPDATE, checkForUpdate);
        delegates.put(SelfUpdateConstants.ACTION_SCHEDULE, scheduleUpdate);
        delegates.put(SelfUpdateConstants.ACTION_FETCH_UPDATE, fetchUpdate);
        delegates.put(SelfUpdateConstants.ACTION_HANDLE_DOWNLOAD_COMPLETE, downloadComplete);
        delegates.put(SelfUpdateConstants.ACTION_HANDLE_DOWNLOAD_FAILED, downloadFailed);
        delegates.put(SelfUpdateConstants.ACTION_APPLY_UPDATE, applyUpdate);
        delegates.put(SelfUpdateConstants.ACTION_HANDLE_INSTALL_COMPLETE, installComplete);
        delegates.put(SelfUpdateConstants.ACTION_HANDLE_INSTALL_FAILED, installFailed);
        // A new HashMap is built on every call, and the binding is not a singleton, so each
        // injection receives its own map.
        return delegates;
    }
}
