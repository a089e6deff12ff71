/*
 * Static helpers that turn user actions on an AppRow into intents started on background services,
 * plus a confirmation dialog for deletion. handleDelete chooses cloudDelete for rows in CLOUD
 * state and deviceDelete for every other state, and both deletes record a metric through the
 * shared RECORDER. Update paths start at checkUpdate, called directly or through handleUpdateAll,
 * and choose between a reinstall and a plain update. handleProgressUpdate copies download byte
 * counts from an intent into a row.
 */
package com.amazon.mas.client.ui.myapps;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;

import com.amazon.mas.client.appupdateservice.UpdateService;
import com.amazon.mas.client.deleteservice.DeleteService;
import com.amazon.mas.client.install.InstallRequest;
import com.amazon.mas.client.install.service.InstallService;
import com.amazon.mas.client.pdiservice.PdiService;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;
import com.amazon.mcc.record.Record;
import com.amazon.mcc.record.android.DeviceContext;
import com.amazon.mcc.record.android.RecordLogger;
import com.amazon.venezia.dialog.AppstoreTwoButtonDialog;
import com.amazon.venezia.dialog.ButtonLayoutType;
import com.amazon.venezia.reinstallationservice.ReinstallationService;

public class MyAppsAppActions {

    /**
     * One logger shared by all calls; only the two delete helpers record through it.
     */
    private static final RecordLogger RECORDER = new RecordLogger(new DeviceContext());

    private static void deviceDelete(AppRow appRow, Context context) {
        Intent it = new Intent(context, InstallService.class);
        it.setAction("com.amazon.mas.client.install.ENQUEUE");
        it.putExtra("com.amazon.mas.client.install.package_name", appRow.getPackageName());
        // Device deletion is sent as an uninstall request queued on the install service, with the
        // package, version, title and ASIN; device_delete set to true flags it as a delete.
        it.putExtra("com.amazon.mas.client.install.install_type", InstallRequest.INSTALL_TYPE_UNINSTALL);
        it.putExtra(PurchaseRequest.EXTRA_VERSION, appRow.getVersion());
        it.putExtra("device_delete", true);
        it.putExtra("title", appRow.getTitle());
        it.putExtra(PurchaseRequest.EXTRA_ASIN, appRow.getAsin());

        context.startService(it);
        RECORDER.record(new Record("Appstore.Metrics.MyApps.Delete.Device"));
    }

    private static void cloudDelete(AppRow appRow, Context context) {
        Intent it = new Intent(context, DeleteService.class);
        it.setAction("com.amazon.mas.client.pdiservice.PdiService.deleteAsin");
        // Cloud removal sends only the ASIN.
        it.putExtra(PurchaseRequest.EXTRA_ASIN, appRow.getAsin());
        context.startService(it);
        RECORDER.record(new Record("Appstore.Metrics.MyApps.Delete.Cloud"));
    }

    static void installApp(AppRow appRow, Context context) {
        Intent it = new Intent(context, PdiService.class);
        it.setAction("com.amazon.mas.client.pdiservice.PdiService.downloadAsin");
        // Starts a download by ASIN and version; the title and image URL travel along with it.
        it.putExtra(PurchaseRequest.EXTRA_ASIN, appRow.getAsin());
        it.putExtra(PurchaseRequest.EXTRA_VERSION, appRow.getVersion());
        it.putExtra("title", appRow.getTitle());
        it.putExtra("imageUrl", appRow.getImageUrl());
        context.startService(it);
    }

    static void launchApp(AppRow appRow, Context context) {
        // getLaunchIntentForPackage returns null for a package that is not installed or has no
        // launcher entry, and then nothing is started.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(appRow.getPackageName());
        if (launchIntent != null) {
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(launchIntent);//null pointer check in case package name was not found
        }
    }

    static void startUpdate(AppRow appRow, Context context) {
        // The state is set before the service starts, so the row shows as queued at once. A row
        // already DOWNLOAD_ENQUEUED no longer passes checkUpdate, so a repeated update-all skips
        // it.
        appRow.setState(AppRowView.UpdateState.DOWNLOAD_ENQUEUED);

        Intent i = new Intent(context, UpdateService.class);
        i.setAction("com.amazon.mas.client.appupdateservice.UPDATE_APP");
        i.putExtra(PurchaseRequest.EXTRA_ASIN, appRow.getAsin());
        i.putExtra(PurchaseRequest.EXTRA_VERSION, appRow.getVersion());
        i.putExtra("title", appRow.getTitle());
        i.putExtra("imageUrl", appRow.getImageUrl());

        context.startService(i);
    }

    static void handleUninstall(AppRow appRow, Context context) {
        Intent i = new Intent(context, ReinstallationService.class);
        // The install-type extra holds the EXTRA_REINSTALL key as its value, and the same key is
        // also set to true as its own extra.
        i.putExtra("com.amazon.mas.client.install.install_type", ReinstallationService.EXTRA_REINSTALL);
        i.putExtra(ReinstallationService.EXTRA_REINSTALL, true);
        i.putExtra("com.amazon.mas.client.install.package_name", appRow.getPackageName());
        i.putExtra(PurchaseRequest.EXTRA_ASIN, appRow.getAsin());
        i.putExtra(PurchaseRequest.EXTRA_VERSION, appRow.getVersion());
        i.putExtra("title", appRow.getTitle());
        i.putExtra("imageUrl", appRow.getImageUrl());

        context.startService(i);
    }

    static void handleDelete(final AppRow appRow,
                              final Context deleteContext,
                              final String dialogText,
                              final AppRowView.UpdateState deleteState,
                              final String UI_YES,
                              final String UI_CANCEL){
        AppstoreTwoButtonDialog dlg = new AppstoreTwoButtonDialog(deleteContext, ButtonLayoutType.Inline);
        // The text passes through Html.fromHtml and back to a plain string, which drops any markup
        // in the resource text.
        dlg.setMessage(Html.fromHtml(dialogText).toString());
        dlg.setButton1(UI_YES);
        dlg.setButton2(UI_CANCEL);
        dlg.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // The dialog is closed in both branches; only the positive button leads to a
                    // delete.
                    dialog.cancel();
                    // Only CLOUD goes to cloud deletion; any other state, such as INSTALLED or
                    // UPDATEABLE, removes the app from the device.
                    switch (deleteState) {
                        case CLOUD:
                            cloudDelete(appRow,deleteContext);
                            break;
                        default:
                            deviceDelete(appRow,deleteContext);
                    }
                } else {
                    dialog.cancel();
                }
            }
        });
        // Touches outside the dialog do not dismiss it, so the user has to pick a button.
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    static void handleProgressUpdate(AppRow row, Intent i) {
        //update the progress bar
        final long downloadedBytes = i.getExtras().getLong("MACS.downloadservice.cumulativeBytes");
        // The extras must not be null, and a missing key reads as 0 through getLong's default. For
        // example, 2,000,000 cumulative bytes of 8,000,000 total leaves the row DOWNLOADING at a
        // quarter.
        final long totalBytes = i.getExtras().getLong("MACS.downloadservice.totalBytes");
        row.setTotalBytes(totalBytes);
        row.setDownloadedBytes(downloadedBytes);
        row.setState(AppRowView.UpdateState.DOWNLOADING);
    }

    /**
     * The count is taken first. getItem then runs on the calling (main) thread and moves
     * the adapter's shared cursor.
     */
    static void handleUpdateAll(final Context context, final MyAppsAdapter adapter){
        final int count = adapter.getCount();
        for (int i = 0;i<count;i++) {
            // Each getItem may build a row and notify the adapter's listener as a side effect.
            AppRow row = (AppRow)adapter.getItem(i);
            checkUpdate(row, context);
        }
    }

    static void checkUpdate(AppRow row, Context context) {
        // Null rows and rows in any state other than UPDATEABLE or DOWNLOAD_FAILED are skipped, so
        // a failed download is retried through the same path.
        if (row != null && (row.getState() == AppRowView.UpdateState.UPDATEABLE
                || row.getState() == AppRowView.UpdateState.DOWNLOAD_FAILED)) {
            // reason codes 1 and 2 require an uninstall and reinstall
            if (row.getReasonCode() == 1 || row.getReasonCode() == 2) {
                handleUninstall(row, context);
            } else {
                // Any other reason code takes the plain update path, which also marks the row
                // DOWNLOAD_ENQUEUED.
                startUpdate(row, context);
            }
        }
    }
}
