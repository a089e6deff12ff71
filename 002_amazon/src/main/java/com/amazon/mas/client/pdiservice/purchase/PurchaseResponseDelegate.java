/*
 * Routes the result of a purchase request, carried in an Intent, to its next step. handleIntent
 * reads the success and error extras. Order placement or availability errors resubmit the same
 * intent to PurchaseService. Consistency and SDK compatibility errors send a broadcast through the
 * injected SecureBroadcastManager, and any other error ends the flow. A successful purchase, or an
 * already-owned app, moves on to download routing: the download is suppressed, handed to
 * PdiThrottlerService when throttled, or passed to FetchDownloadUrlDelegate. The retry count and
 * flags travel in the intent's own extras, so no state is kept between calls.
 */
package com.amazon.mas.client.pdiservice.purchase;

import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;
import com.amazon.mas.client.pdiservice.PdiExtras;
import com.amazon.mas.client.pdiservice.PdiService;
import com.amazon.mas.client.pdiservice.download.FetchDownloadUrlDelegate;
import com.amazon.mas.client.pdiservice.throttle.PdiThrottlerService;
import com.amazon.mas.client.purchaseservice.PurchaseError;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;
import com.amazon.mas.client.purchaseservice.PurchaseResponse;
import com.amazon.mas.client.purchaseservice.PurchaseService;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mas.util.StringUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Delegate to handle PurchaseRequest's responses and forward to FetchDownloadUrlDelegate
 * if the purchase is successful.  If not, either handle or stop the downloading process.
 */
@Singleton
public class PurchaseResponseDelegate {

    private static final Logger LOG = Logger.getLogger(PurchaseResponseDelegate.class);

    /**
     * Key of the retry counter kept in the intent itself. It goes up by one each time an order
     * placement or availability error resubmits the purchase.
     */
    static final String EXTRA_INTEGER_PURCHASE_ERROR_RETRIES 
        = PurchaseResponseDelegate.class.getCanonicalName() + ".purchase.retries";

    static final String EXTRA_INTEGER_PURCHASE_TO_DOWNLOAD_ERROR_RETRIES 
        = PurchaseResponseDelegate.class.getCanonicalName() + ".purchaseToDownload.retries";
    
    private final FetchDownloadUrlDelegate fetchDownloadUrlDelegate;
    private final SecureBroadcastManager secureBroadcastManager;

    @Inject
    public PurchaseResponseDelegate(
            FetchDownloadUrlDelegate fetchDownloadUrlDelegate,
            SecureBroadcastManager secureBroadcastManager) {
        this.fetchDownloadUrlDelegate = fetchDownloadUrlDelegate;
        this.secureBroadcastManager = secureBroadcastManager;
    }

    /**
     * Changes and reuses the incoming intent rather than building a new one, so extras added here
     * (retry count, suppression flags) reach whichever service or delegate receives it next.
     */
    public void handleIntent(Context context, Intent intent) {
      // The asin and version are copied into the PDI extras first, so every intent forwarded below
      // carries them under both keys.
      final String asin = intent.getStringExtra(PurchaseRequest.EXTRA_ASIN);
      intent.putExtra(PdiExtras.PDI_APP_ASIN, asin);
      final String version = intent.getStringExtra(PurchaseRequest.EXTRA_VERSION);
      intent.putExtra(PdiExtras.PDI_APP_VERSION, version);
      final String errorReason = intent.getStringExtra(PurchaseResponse.EXTRA_PURCHASE_ERRORS);

      // A missing success extra defaults to false, so an intent without it is treated as a failed
      // purchase and takes the error branches.
      boolean purchaseSuccess
      = intent.getBooleanExtra(PurchaseResponse.EXTRA_SUCCESS, false);
      if (!purchaseSuccess) {
        if (PurchaseError.ORDER_PLACEMENT_ERROR.jsonKey().equals(errorReason)
            || PurchaseError.AVAILABILITY_ERROR.jsonKey().equals(errorReason)) {
          Integer purchaseRetries 
          = intent.getIntExtra(EXTRA_INTEGER_PURCHASE_ERROR_RETRIES, 0);
          // The counter starts at 0 when absent, so responses carrying 0, 1 and 2 resubmit with 1,
          // 2 and 3, and the next failure, carrying 3, stops the flow: at most three retries.
          if (purchaseRetries >= 3) {
            LOG.e(String.format("Purchase failed after %d retries. Stoping pdi flow.", purchaseRetries));
            return;
          }
          intent.putExtra(EXTRA_INTEGER_PURCHASE_ERROR_RETRIES, purchaseRetries + 1);
          // Sending the same intent to PurchaseService keeps every request extra, including the
          // raised counter, so the next response sees it.
          intent.setClass(context, PurchaseService.class);
          context.startService(intent);
          return;
        } else if (PurchaseError.INCONSISTENT_COR_ERROR.jsonKey().equals(errorReason)
                || PurchaseError.MARKETPLACE_CONSISTENCY_ERROR.jsonKey().equals(errorReason)) {
          Intent broadcastIntent = new Intent("com.amazon.mas.client.pdiservice.PdiService.inconsistentCor");
          LOG.v("Broadcasting intent: com.amazon.mas.client.pdiservice.PdiService.inconsistentCor");
          secureBroadcastManager.sendBroadcast(broadcastIntent);
          LOG.w("Purchase for asin failed due to an inconsistent COR.");
          LOG.d("Purchase failed for asin" + asin);
          return;
        } else if (PurchaseError.ALREADY_ENTITLED.jsonKey().equals(errorReason)) {
              LOG.w("Purchase for asin failed because it is already owned.");
              LOG.d("Purchase failed for asin" + asin);
              //If the download has not been suppressed before, suppress it.
              if (!intent.hasExtra("com.amazon.mas.client.pdiservice.PdiService.suppressDownload")) {
                  // An existing suppressDownload value is left as it is, so an intent that already
                  // carries false still goes on to download.
                  intent.putExtra("com.amazon.mas.client.pdiservice.PdiService.suppressDownload", true);
                  LOG.w("Suppressing Download of already owned app.");
              }
        } else if (PurchaseError.SDK_COMPATIBILITY_EXCEPTION.jsonKey().equals(errorReason)) {
            handleSdkCompatibilityErr(asin, intent);
            return;
        } else {
          LOG.i("Purchase failed with non-retryable error. Stopping pdi flow.");
          LOG.d("Purchase failed for asin" + asin);
          return;
        }
      }
      // On success, mark the download to be suppressed if the app is already installed
      else if (!intent.hasExtra("com.amazon.mas.client.pdiservice.PdiService.suppressDownloadIfInstalled")){
          // Set only when absent, so a value chosen earlier, including false, is kept.
          intent.putExtra("com.amazon.mas.client.pdiservice.PdiService.suppressDownloadIfInstalled", true);
      }

      // Only the explicit suppressDownload flag stops the flow here; suppressDownloadIfInstalled
      // is just passed along to the next step.
      boolean shouldSuppressDownload
      = intent.getBooleanExtra("com.amazon.mas.client.pdiservice.PdiService.suppressDownload", false);
      if (shouldSuppressDownload) {
        LOG.i("Download is being suppressed.");
      } 
      //Throttled PDI requests go through the throttler service before fetching the download url
      else if (intent.hasExtra("pdiThrottle")) {
          // Throttling depends only on whether the pdiThrottle extra is present, not on its value.
          intent.setClass(context, PdiThrottlerService.class);
          context.startService(intent);
      }
      else {
        // Requests that are neither suppressed nor throttled are handled directly on the caller's
        // thread by the download delegate.
        fetchDownloadUrlDelegate.handleIntent(context, intent);
      }
    }
    
    protected void handleSdkCompatibilityErr(String asin, Intent intent) {
        // The asin is hashed with SHA-256 in the warning log and appears in clear only at debug
        // level.
        LOG.w(String.format("Purchase failed for %s asin failed due to %s exception",
                StringUtils.sha256(asin), PurchaseError.SDK_COMPATIBILITY_EXCEPTION));
        LOG.d("Purchase failed for asin=" + asin);
        final Intent fireOsUpdateBroadcast = new Intent("com.amazon.mas.client.requireFireOsUpdate");
        // Every extra of the purchase intent is copied into the broadcast, which is then tagged
        // with the operation type purchase.
        fireOsUpdateBroadcast.putExtras(intent);
        fireOsUpdateBroadcast.putExtra(PdiService.EXTRA_OPERATION_TYPE, "purchase");
        LOG.v("Broadcasting intent: com.amazon.mas.client.requireFireOsUpdate");
        secureBroadcastManager.sendBroadcast(fireOsUpdateBroadcast);
      }
}
