package com.amazon.mas.client.selfupdate.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.logging.Logger;
import com.amazon.mas.client.selfupdate.SelfUpdateConstants;
import com.amazon.mas.client.selfupdate.SelfUpdateService;

/**
 * Relays install results for installs requested by self update to SelfUpdateService. Installs
 * without the UPDATE_INSTALL_REQUEST flag are ignored.
 */
public class UpdateInstallReceiver extends BroadcastReceiver  {
    
    private static final Logger LOG = Logger
            .getLogger("SelfUpdate", UpdateInstallReceiver.class);

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // Intent may be for an install not initiated by SelfUpdate
        if (!intent.getBooleanExtra(SelfUpdateConstants.UPDATE_INSTALL_REQUEST,
                false)) {
            LOG.i("Install complete for non update APK.");
            return;
        }

        final String action = intent.getAction();
        final Bundle extras = intent.getExtras();

        // If the action is neither INSTALL_COMPLETED nor INSTALL_FAILED, the service is still
        // started, but with no action set.
        final Intent intentUpdate = new Intent(context,
                SelfUpdateService.class);
        // getExtras returns null when the intent carries no extras. The original extras are copied
        // onto the service intent.
        if (extras != null) {
            intentUpdate.putExtras(extras);
        }

        // if an update installed successfully
        if ("com.amazon.mas.client.install.INSTALL_COMPLETED"
                .equals(action)) {
            LOG.i("Install complete for update");
            intentUpdate
                    .setAction(SelfUpdateConstants.ACTION_HANDLE_INSTALL_COMPLETE);
        }
        // If installation was attempted and failed,
        // then we forward that on too.
        else if ("com.amazon.mas.client.install.INSTALL_FAILED"
                .equals(action)) {
            LOG.e("Install failed");
            intentUpdate
                    .setAction(SelfUpdateConstants.ACTION_HANDLE_INSTALL_FAILED);
        }

        // send the result on to be handled by the update service
        context.startService(intentUpdate);

    }

}
