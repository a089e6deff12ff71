package com.amazon.mas.client.appupdateservice.update;

import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;
import com.amazon.mas.client.appupdateservice.AutoUpdateStuckReason;
import com.amazon.mas.client.appupdateservice.UpdateService;
import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.mas.client.locker.view.AppInfo;
import com.amazon.mas.client.locker.view.AppLocker;
import com.amazon.mas.client.locker.view.AppLockerFactory;
import com.amazon.mas.client.locker.view.Identifier;
import com.amazon.mas.client.pdiservice.PdiService;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;
import com.amazon.mas.util.StringUtils;

import java.io.File;
import java.util.BitSet;

import javax.inject.Inject;

/**
 * Delegate that processes data and creates failure intents
 * to pass to other components like the locker's app manager.
 */
public class UpdateErrorDelegate {

    private static final Logger LOG = com.amazon.logging.Logger.getLogger("AppUpdates", UpdateErrorDelegate.class);

    @Inject
    public UpdateErrorDelegate() { }

    /**
     * Process the extras meant for the update request intent, adding and changing extras based on the results.
     * @param context Context to access resources.
     * @param intent Intent object containing the extras.
     */
    public void handleIntent(Context context, Intent intent) {
        final String asin = intent.getStringExtra(PurchaseRequest.EXTRA_ASIN);
        final AppLocker appLocker = AppLockerFactory.getAppLocker(context);
        AppInfo existingApp = appLocker.getAppsByIdentifier(Identifier.withAsin(asin));
        // Each stuck reason is one bit at its StuckReason index. The set travels as
        // BitSet.toString(), so bits 1 and 3 would be sent as "{1, 3}".
        final BitSet updateStuckReasons = new BitSet();

        /*
         * Collect update failure reasons by inspecting other extras included in the intent.
         */

        if (existingApp == null) {
            LOG.w(String.format("Could not find an app in the locker with asin [%s].", asin));
            // A missing locker record does not end processing. The ASIN is recorded in this extra
            // and both broadcasts below are still sent.
            intent.putExtra("com.amazon.mas.client.appupdateservice.missingApp", asin);
        }

        // Any intent carrying an extra keyed by UpdateService's class name gets
        // ERROR_WHILE_UPDATING. An SdkIncompatibilityException error type also adds
        // FIRE_OS_INCOMPATIBLE.
        if (intent.hasExtra(UpdateService.class.getName())) {
            final String errType = intent.getStringExtra(PdiService.EXTRA_STRING_DOWNLOAD_URL_FAILURE_ERROR_TYPE);
            if (!StringUtils.isBlank(errType) && "SdkIncompatibilityException".equals(errType)) {
                updateStuckReasons.set(AutoUpdateStuckReason.StuckReason.FIRE_OS_INCOMPATIBLE.index());
            }
            updateStuckReasons.set(AutoUpdateStuckReason.StuckReason.ERROR_WHILE_UPDATING.index());
        }

        // A missing result code reads as 0, which matches none of the checks below.
        int resultCode = intent.getIntExtra("MACS.install.result.resultCode", 0);
        if (resultCode == 20000) {
            updateStuckReasons.set(AutoUpdateStuckReason.StuckReason.SIGNATURES_CHANGED.index());
        }

        // VERSION_CODE_DOWNGRADE is set for these codes even when the APK is gone or has no
        // content ID. Only the UnrecoverableState record depends on those.
        if (resultCode == 20004 || resultCode == -25) {
            File apk = new File(intent.getStringExtra("com.amazon.mas.client.install.file_location"));
            if (apk.exists()) {
                String contentId = ApplicationHelper.getAmazonContentId(apk);
                if (!StringUtils.isEmpty(contentId)) {
                    String packageName = intent.getStringExtra("MACS.install.result.packageName");
                    UnrecoverableState.updateFailed(context, packageName, contentId);
                }
            }
            updateStuckReasons.set(AutoUpdateStuckReason.StuckReason.VERSION_CODE_DOWNGRADE.index());
        }

        /*
         * Update/send the different types of update failures as necessary.
         */

        intent.setAction("com.amazon.mas.client.locker.service.appmgr.UPDATE_STUCK_REASONS");
        intent.putExtra("appmgr.updateStuckReasonsAsin", asin);
        intent.putExtra("appmgr.updateStuckReasons", updateStuckReasons.toString());
        // With the component cleared, this reused intent is routed by action, limited to receivers
        // in this app's own package.
        intent.setComponent(null);
        intent.setPackage(context.getPackageName());

        context.sendBroadcast(intent);

        // The same intent goes out twice with only the action changed, so UPDATE_FAILED listeners
        // also receive the stuck-reason extras.
        intent.setAction("com.amazon.mas.client.appupdateservice.UPDATE_FAILED");
        context.sendBroadcast(intent);
    }

}
