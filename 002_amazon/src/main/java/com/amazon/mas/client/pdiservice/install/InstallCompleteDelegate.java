/*
 * Handles a finished install: when the request names an APK file, the file is deleted, and only if
 * that succeeds is the same intent sent to InstallService as a REMOVE to drop the queue entry.
 * Whether or not a file was named or deleted, the intent is then broadcast as pdiComplete.
 */
package com.amazon.mas.client.pdiservice.install;

import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;
import com.amazon.mas.client.install.service.InstallService;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import java.io.File;

import javax.inject.Inject;

public class InstallCompleteDelegate {

    private static final Logger LOG = Logger.getLogger(InstallCompleteDelegate.class);
    private final SecureBroadcastManager secureBroadcastManager;

    @Inject
    public InstallCompleteDelegate(SecureBroadcastManager secureBroadcastManager) {
        this.secureBroadcastManager = secureBroadcastManager;
    }

    public void handleIntent(Context context, Intent intent) {
        String fileLocation = intent.getStringExtra("com.amazon.mas.client.install.file_location");
        if (fileLocation != null) {
            LOG.i("Deleting the APK since installation has completed");
            File apk = new File(fileLocation);
            if(apk.delete()) {
                LOG.i("The install has completed and can be removed from the install queue.");
                intent.setAction("com.amazon.mas.client.install.REMOVE");
                intent.setClass(context, InstallService.class);
                context.startService(intent);
            } else {
                LOG.e("Could not delete the APK. Bypassing removal from the install queue");
            }
        }

        // setClass above pointed the intent at InstallService; clearing the component keeps the
        // broadcast from being addressed to that service.
        intent.setComponent(null);
        intent.setAction("com.amazon.mas.client.pdiservice.PdiService.pdiComplete");
        secureBroadcastManager.sendBroadcast(intent);
    }
}
