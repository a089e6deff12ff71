/*
 * Turns download requests into download-ready intents by asking DownloadUrlFetcher for each app's
 * URL and package details, copying them onto the intent and handing it to FetchDownloadDelegate.
 * handleIntent resolves an intent carrying a list of download intents in one batch call, and any
 * other intent alone. In the batch path, intents marked with a pdiThrottle extra are gathered and
 * sent together to PdiThrottlerService instead. A failed lookup only logs, bumps a failure count
 * and forwards nothing.
 */
package com.amazon.mas.client.pdiservice.download;

import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;
import com.amazon.mas.client.pdiservice.purchase.FetchDownloadDelegate;
import com.amazon.mas.client.pdiservice.throttle.PdiThrottlerService;
import com.amazon.mas.client.pdiservice.throttle.ThrottleRequest;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;
import com.amazon.mas.util.StringUtils;
import com.amazon.sdk.availability.AvailabilityService;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class FetchDownloadUrlDelegate {

    private static final Logger LOG = Logger.getLogger(FetchDownloadUrlDelegate.class);
    private DownloadUrlFetcher downloadUrlFetcher;
    /**
     * Held as Lazy so FetchDownloadDelegate is created only on first use, which a request whose
     * URL lookup fails never reaches.
     */
    private Lazy<FetchDownloadDelegate> fetchDownloadDelegate;

    @Inject
    public FetchDownloadUrlDelegate(Lazy<FetchDownloadDelegate> fetchDownloadDelegate,
                                    DownloadUrlFetcher downloadUrlFetcher) {
        this.fetchDownloadDelegate = fetchDownloadDelegate;
        this.downloadUrlFetcher = downloadUrlFetcher;
    }

    public void handleIntent(Context context, Intent intent) {
        if (intent.hasExtra("com.amazon.mas.client.pdiservice.PDI_EXTRA_DOWNLOAD_INTENTS_LIST")) {
            handleMultipleDownloadRequests(context, intent);
        } else {
            handleSingleDownloadRequest(context, intent);
        }
    }

    private void handleSingleDownloadRequest(Context context, Intent intent) {
        String asin = intent.getStringExtra(PurchaseRequest.EXTRA_ASIN);
        String version = intent.getStringExtra(PurchaseRequest.EXTRA_VERSION);
        // A null result is the only failure signal here; the ASIN reaches the log only after
        // passing through StringUtils.sha256.
        DownloadUrlFetcher.DownloadUrlInfo downloadUrlInfo = downloadUrlFetcher.fetchDownloadUrl(asin, version, intent);
        if (downloadUrlInfo == null) {
            AvailabilityService.incrementPmetCount(context, "pdiService.downloadUrl.failure", 1L);
            LOG.e("There was a problem while calling getDownloadUrl for "
                    + StringUtils.sha256(asin) + ". Skipping download.");
        } else {
            addDownloadUrlInfoExtras(intent, downloadUrlInfo);
            fetchDownloadDelegate.get().handleIntent(context, intent);
        }
    }

    private void handleMultipleDownloadRequests(Context context, Intent intent) {
        List<Intent> downloadIntents =
                intent.<Intent>getParcelableArrayListExtra("com.amazon.mas.client.pdiservice.PDI_EXTRA_DOWNLOAD_INTENTS_LIST");
        if (downloadIntents.isEmpty()) {
            LOG.w("received an empty list of download intents. There are no urls to fetch.");
        } else {
            // An empty list counts as total failure, but a partial list is accepted and any
            // download intent whose ASIN has no entry in it is silently skipped.
            List<DownloadUrlFetcher.DownloadUrlInfo> downloadUrlInfoList = downloadUrlFetcher.fetchDownloadUrls(downloadIntents);
            if (downloadUrlInfoList.isEmpty()) {
                AvailabilityService.incrementPmetCount(context, "pdiService.downloadUrls.failure", 1L);
                LOG.e("There was a problem while calling getDownloadUrls. Skipping download.");
            } else {
                // Indexes the requests by ASIN so each returned URL info finds its intent; if two
                // requests share an ASIN, the later one in the list replaces the earlier.
                Map<String, Intent> asinIntentMap = new HashMap<String, Intent>();
                for (Intent downloadIntent : downloadIntents) {
                    asinIntentMap.put(downloadIntent.getStringExtra(PurchaseRequest.EXTRA_ASIN), downloadIntent);
                }
                ArrayList<Intent> throttleIntents = new ArrayList<Intent>();
                for (DownloadUrlFetcher.DownloadUrlInfo downloadUrlInfo : downloadUrlInfoList) {
                    Intent downloadIntent = asinIntentMap.get(downloadUrlInfo.getAsin());
                    // The extras go onto the same intent object that may be added to
                    // throttleIntents below, so throttled requests also carry the URL.
                    addDownloadUrlInfoExtras(downloadIntent, downloadUrlInfo);

                    if(downloadIntent.hasExtra("pdiThrottle")) {
                        throttleIntents.add(downloadIntent);
                    } else {
                        // For requests A, B and C where the fetch returns A and C and only A has
                        // pdiThrottle, C goes to the delegate here, A waits for the throttler and
                        // B is dropped.
                        fetchDownloadDelegate.get().handleIntent(context, downloadIntent);
                    }
                }
                // The incoming batch intent is reused as the throttler request: its download list
                // is swapped for the throttled subset before it is redirected to
                // PdiThrottlerService.
                if(throttleIntents.size() > 0) {
                    intent.setAction("com.amazon.mas.client.pdiservice.throttle.ACTION_BULK_ENQUEUE");
                    intent.putParcelableArrayListExtra("com.amazon.mas.client.pdiservice.PDI_EXTRA_THROTTLE_INTENTS_LIST", throttleIntents);
                    intent.removeExtra("com.amazon.mas.client.pdiservice.PDI_EXTRA_DOWNLOAD_INTENTS_LIST");
                    if(!intent.hasExtra("pdiThrottle"))  {
                        // Default to Download and Install if throttle type is not specified.
                        intent.putExtra("pdiThrottle", ThrottleRequest.ThrottleType.DOWNLOAD_AND_INSTALL.toString());
                    }

                    intent.setClass(context, PdiThrottlerService.class);
                    context.startService(intent);
                }
            }
        }
    }

    private void addDownloadUrlInfoExtras(Intent downloadIntent, DownloadUrlFetcher.DownloadUrlInfo downloadUrlInfo) {
        // Mutates the given intent in place, adding the download URL, expected APK checksum,
        // package name and latest content id.
        downloadIntent.putExtra("MACS.downloadservice.downloadUrl", downloadUrlInfo.getDownloadUrl());
        downloadIntent.putExtra("com.amazon.mas.client.install.expected_apk_checksum",
                downloadUrlInfo.getApkHash());
        downloadIntent.putExtra("packageName", downloadUrlInfo.getPackageName());
        downloadIntent.putExtra("com.amazon.mas.client.pdiservice.PDI_APP_LATEST_CONTENT_ID", downloadUrlInfo.getLatestContentId());
    }

}
