/*
 * Turns the network state listener receiver on or off in the package manager, according to a
 * boolean extra on the incoming intent.
 */
package com.amazon.mas.client.locker.service.lockersync;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.amazon.logging.Logger;
import com.amazon.mas.client.locker.service.FatalDelegateException;
import com.amazon.mas.client.locker.service.IntentHandlerDelegate;

import javax.inject.Inject;

/**
 * <p>
 * {@link IntentHandlerDelegate} that will enable or disable the {@link LockerSyncNetworkStateListener} based
 * on the extra lockersync.lockerSyncNewListenerState contained in the
 * com.amazon.mas.client.locker.service.lockersync.lockerSyncNetworkListenerChangeState intent.
 * </p>
 */
public class LockerSyncNetworkListenerEnabledSettingDelegate implements
        IntentHandlerDelegate {

    private static final Logger LOG = Logger.getLogger(LockerSyncNetworkListenerEnabledSettingDelegate.class);

    @Inject
    public LockerSyncNetworkListenerEnabledSettingDelegate() {
    }
    
    @Override
    public void handleIntent(final Context context, final Intent intent)
            throws FatalDelegateException {
        // The presence check matters: getBooleanExtra defaults to false, so without it a missing
        // extra would disable the listener instead of being ignored.
        if (intent.hasExtra("lockersync.lockerSyncNewListenerState")) {
            boolean newState = intent.getBooleanExtra("lockersync.lockerSyncNewListenerState", false);
            setNetworkStateListenerEnabledSetting(context, newState);
        } else {
            LOG.w("Missing lockersync.lockerSyncNewListenerState extra. com.amazon.mas.client.locker.service.lockersync.lockerSyncNetworkListenerChangeState intent ignored.");
        }
    }

    /**
     * Maps true to the enabled state and false to the disabled state; it never restores the
     * manifest default state.
     */
    private void setNetworkStateListenerEnabledSetting(final Context context, boolean newState) {
        int newSetting;
        if (newState) {
            newSetting = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        } else {
            newSetting = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        }
        ComponentName component = new ComponentName(context, LockerSyncNetworkStateListener.class);
        // DONT_KILL_APP keeps the app's process running after the change; a disabled receiver gets
        // no broadcasts until it is enabled again.
        context.getPackageManager().setComponentEnabledSetting(component, newSetting, PackageManager.DONT_KILL_APP);
    }
}
