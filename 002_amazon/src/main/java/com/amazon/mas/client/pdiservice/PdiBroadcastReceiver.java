/*
 * Routes app-startup, purchase, download, install and account-deregistration broadcasts to
 * PdiService. Each recognised action either returns early or falls through to the end, where the
 * same intent, with its action and extras, is redirected to PdiService. Purchase responses are
 * tagged with a marker extra keyed by this class's name, and download and install results are
 * forwarded only when they carry that marker. Startup also schedules cleanup and wakes the
 * download service. An install failure with result code -4 starts APK cleanup whether or not it is
 * then forwarded.
 */
package com.amazon.mas.client.pdiservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;
import com.amazon.mas.client.download.service.DownloadService;
import com.amazon.mas.client.purchaseservice.PurchaseResponse;
import com.amazon.mas.client.purchaseservice.PurchaseService;

public class PdiBroadcastReceiver extends BroadcastReceiver
{

    private static final Logger LOG = Logger.getLogger(PdiBroadcastReceiver.class);

    /**
     * The key is "PdiBroadcastReceiver.source", and its value is either "PurchaseService" or
     * "DownloadService", the simple names of the two services. It tells PdiService which stage
     * produced the forwarded intent.
     */
    public static final String EXTRA_SOURCE_NAME = PdiBroadcastReceiver.class.getSimpleName() + ".source";
    public static final String EXTRA_SOURCE_STRING_PURCHASE = PurchaseService.class.getSimpleName();
    public static final String EXTRA_SOURCE_STRING_DOWNLOAD = DownloadService.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // This branch has no return, so after starting the two services the startup intent itself
        // is also forwarded to PdiService at the end.
        if ("com.amazon.mas.client.application.events.STARTUP".equals(action))
        {
            LOG.i("Received Application startup broadcast. Start PDIService to schedule cleanup work.");
            Intent scheduleCleanupIntent = new Intent(context, PdiService.class);
            scheduleCleanupIntent.setAction(PdiService.ACTION_SCHEDULE_CLEANUP_INSTALLS);
            context.startService(scheduleCleanupIntent);

            LOG.i("Received Application startup broadcast. Wake up download service");
            Intent wakeUpDownloadService = new Intent(context, DownloadService.class);
            wakeUpDownloadService.setAction("com.amazon.mas.client.download.START_UP");
            context.startService(wakeUpDownloadService);
        }
        else if (PurchaseResponse.ACTION_RESPONSE.equals(action) || PurchaseResponse.ACTION_MULTILINE_RESPONSE.equals(action))
        {
            LOG.v("Received purchase response. Handling...");
            intent.putExtra(EXTRA_SOURCE_NAME, EXTRA_SOURCE_STRING_PURCHASE);
            // The boolean value is never read in this class; only the presence of this key
            // matters, because the download and install branches test it with hasExtra.
            intent.putExtra(PdiBroadcastReceiver.class.getName(), true);
        }
        else if ("com.amazon.mas.client.download.DOWNLOAD_COMPLETE".equals(action))
        {
            if(!intent.hasExtra(PdiBroadcastReceiver.class.getName()))
            {
                LOG.v("Received download complete response, but it was not initiated by us so ignoring.");
                return;
            }

            LOG.v("Received download complete response. Handling...");
            intent.putExtra(EXTRA_SOURCE_NAME, EXTRA_SOURCE_STRING_DOWNLOAD);
        }
        else if ("com.amazon.mas.client.install.ENQUEUED".equals(action))
        {
            if(!intent.hasExtra(PdiBroadcastReceiver.class.getName()))
            {
                LOG.v("Received install enqueued response, but it was not initiated by us so ignoring.");
                return;
            }

            LOG.v("Received install enqueued response. Attempting to remove from download queue...");
        }
        else if ("com.amazon.mas.client.install.INSTALL_COMPLETED".equals(action))
        {
            if(!intent.hasExtra(PdiBroadcastReceiver.class.getName()))
            {
                LOG.v("Received install complete response, but it was not initiated by us so ignoring.");
                return;
            }
            LOG.v("Received install complete response. ");
        }
        else if("com.amazon.mas.client.install.INSTALL_FAILED".equals(action))
        {
            if(intent.hasExtra("MACS.install.result.resultCode"))
            {
                int installResultCode = intent.getIntExtra("MACS.install.result.resultCode", 0);
                // -4: install failed due to insufficient storage
                if(-4 == installResultCode)
                {
                    //Insufficient disk space, so delete our own APK files.
                    LOG.i("Cleaning up APK due to install failure (insufficient storage)");
                    Intent cleanupIntent = new Intent(context, PdiService.class);
                    cleanupIntent.setAction(PdiService.ACTION_CLEANUP_INSTALLS);
                    context.startService(cleanupIntent);
                }
            }
            else
            {
                LOG.w("Received install failure intent for unrecognized result code.");
            }

            // The cleanup request above is sent before this check, so an insufficient-storage
            // failure triggers cleanup even for an install this receiver did not start.
            if(!intent.hasExtra(PdiBroadcastReceiver.class.getName()))
            {
                LOG.i("Received install failed response, but it was not initiated by us. Not forwarding to the PdiService.");
                return;
            }

        }
        else if("com.amazon.mas.client.authentication.action.USER_DEREGISTERED_ACTION".equals(action))
        {
            LOG.v("Received USER_DEREGISTERED broadcast. Forwarding to PDIService.");
        }
        else
        {
            LOG.e(String.format("Received unrecognized action '%s'. Ignoring.", action));
            return;
        }

        // setClass turns the received broadcast into an explicit intent for PdiService while
        // keeping its action and extras, so the service sees the original action string.
        intent.setClass(context, PdiService.class);
        context.startService(intent);
    }

}
