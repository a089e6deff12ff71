/*
 * Forwards download-result broadcasts about a self-update to SelfUpdateService. The incoming
 * intent is parsed into UpdateDetails, and broadcasts that carry no update are only logged. For an
 * update, the details and the original extras are turned into an explicit service intent. A
 * completed or failed download also emits a success or failure metric tagged with the new version
 * and sets the matching handler action. The service intent is then started. For any other action,
 * no metric is emitted and no action is set here.
 */
package com.amazon.mas.client.selfupdate.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.logging.Logger;
import com.amazon.mas.client.selfupdate.SelfUpdateConstants;
import com.amazon.mas.client.selfupdate.SelfUpdateService;
import com.amazon.mas.client.selfupdate.UpdateDetails;
import com.amazon.mcc.record.Record;
import com.amazon.mcc.record.RecordBuilder;
import com.amazon.mcc.record.android.DeviceContext;
import com.amazon.mcc.record.android.RecordLogger;

public class UpdateDownloadReceiver extends BroadcastReceiver {
    private static final Logger LOG = Logger.getLogger("SelfUpdate", UpdateDownloadReceiver.class);

    /**
     * One record logger per receiver instance, used only by emitUpdateMetric.
     */
    private final RecordLogger log = new RecordLogger(new DeviceContext());


    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        final Bundle extras = intent.getExtras();

        final UpdateDetails details = new UpdateDetails(intent);
        if (!details.updateExists()) {
            // not an update, log and ignore
            LOG.w("This download broadcast is not for a self update");
        }
        else {
            // Convert the download result intent to a self-update download intent, and pass it along to
            // the self-update service.
            final Intent downloadIntent = details.toIntent(extras);
            // Makes the intent explicit, so startService reaches SelfUpdateService whatever action
            // it ends up with.
            downloadIntent.setClass(context, SelfUpdateService.class);

            final String version = details.getVersionName();
            // Calling equals on the literal keeps a null action from throwing; it just matches
            // neither branch.
            if ("com.amazon.mas.client.download.DOWNLOAD_COMPLETE".equals(action)) {
                LOG.i("Download complete for update: " + version);
                emitUpdateMetric("Appstore.Metrics.Self.Download.Success", version);
                downloadIntent.setAction(SelfUpdateConstants.ACTION_HANDLE_DOWNLOAD_COMPLETE);
            }
            else if ("com.amazon.mas.client.download.DOWNLOAD_FAILED".equals(action)) {
                LOG.i("Download failed for update: " + version);
                emitUpdateMetric("Appstore.Metrics.Self.Download.Failure", version);
                downloadIntent.setAction(SelfUpdateConstants.ACTION_HANDLE_DOWNLOAD_FAILED);
            }

            // Reached for every update broadcast, including actions that matched neither branch
            // above.
            context.startService(downloadIntent);
        }
    }

    /**
     * The metric name is passed as both Record.build arguments, and the update's version is
     * attached as "newAppstoreVersion".
     */
    private void emitUpdateMetric(final String metricName, String version) {
       RecordBuilder record =  Record.build(metricName, metricName)
            .with("newAppstoreVersion", version);

      log.record(record.create());
    }
}
