/*
 * Runs a replacement as an uninstall followed by a fresh download, chosen by the install type
 * extra. A replaceAsin intent becomes an uninstall request to InstallService flagged with replace.
 * An uninstall intent that still carries that flag becomes a downloadAsin request to PdiService
 * with the flag removed. Every other install type is ignored.
 */
package com.amazon.mas.client.pdiservice.replace;

import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;
import com.amazon.mas.client.install.InstallRequest;
import com.amazon.mas.client.install.service.InstallService;
import com.amazon.mas.client.pdiservice.PdiBroadcastReceiver;
import com.amazon.mas.client.pdiservice.PdiService;

import javax.inject.Inject;

public class ReplaceAsinDelegate {

    private static final Logger LOG = Logger.getLogger(ReplaceAsinDelegate.class);

    @Inject
    public ReplaceAsinDelegate(){}

    public void handleIntent(Context context, Intent intent) {

        // A null install type is only logged; any other unmatched type falls through with no
        // action and no log.
        String installType = intent.getExtras().getString("com.amazon.mas.client.install.install_type");
        if (installType == null) {
            LOG.e("InstallType from intent null. No action taken.");
        } else if (installType.equals("com.amazon.mas.client.pdiservice.PdiService.replaceAsin")) {
            uninstall(intent, context);
        } else if (intent.hasExtra("replace") && installType.equals(InstallRequest.INSTALL_TYPE_UNINSTALL)) {
            uninstallCompleted(intent, context);
        }
    }

    private void uninstall(Intent intent, Context context) {
        final Intent uninstallIntent = new Intent(context, InstallService.class);
        uninstallIntent.putExtras(intent);
        uninstallIntent.setAction("com.amazon.mas.client.install.ENQUEUE");
        uninstallIntent.putExtra("com.amazon.mas.client.install.install_type", InstallRequest.INSTALL_TYPE_UNINSTALL);
        uninstallIntent.putExtra(PdiBroadcastReceiver.class.getName(), true);
        // Marks this uninstall, so that an intent with these extras reaching handleIntent as an
        // uninstall is routed to uninstallCompleted.
        uninstallIntent.putExtra("replace", true);
        context.startService(uninstallIntent);
    }

    private void uninstallCompleted(Intent intent, Context context) {
        final Intent installIntent = new Intent(context, PdiService.class);
        installIntent.putExtras(intent);
        installIntent.setAction("com.amazon.mas.client.pdiservice.PdiService.downloadAsin");
        installIntent.putExtra("com.amazon.mas.client.install.install_type", "");
        // Clearing the install type and the replace flag keeps the new download request from
        // matching either branch of handleIntent again.
        installIntent.removeExtra("replace");
        context.startService(installIntent);
    }
}
