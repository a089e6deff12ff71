package com.amazon.mas.client.iap.service;

import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.util.IapLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks outstanding purchase requests and notifies the client app once a purchase is finished.
 */
public class PurchaseTracker {
    
    /** Logger **/
    private static final Logger LOG = IapLogger.getLogger(PurchaseTracker.class);

    /** Outstanding purchase requests **/
    private final Map<String, Integer> requestMap = new HashMap<String, Integer>();

    /** The Android {@link Context} **/
    private final Context context;

    /** Indicates the last time the user closed the thank you page **/
    private long thankYouPageTime;

    /**
     * Construct a new {@link PurchaseTracker} instance.
     * 
     * @param context the Android {@link Context}
     */
    public PurchaseTracker(Context context) {
        this.context = context;
    }

    /**
     * Registers a start for the request ID.  At most two starts are counted per request.
     * 
     * @param requestId The requestId that we have started.
     */
    public synchronized void startPurchase(String requestId) {

        if (requestId == null) {
            LOG.e("Null request id.  Unable to increment purchase tracker.");
        } else {
            // The stored value is the number of starts minus one. For example, two starts store 1,
            // the first finish lowers it to 0, and the second finish removes the entry.
            Integer i = requestMap.get(requestId);
            if (i == null) {
                // If the requestId has not been seen, add it.
                requestMap.put(requestId, Integer.valueOf(0));
            } else {
                // If it is present, increment it, but only once.
                if (i.intValue() < 1) {
                    // Unboxing and reboxing change only the local, so the put below is what stores
                    // the new count.
                    i++;
                } else {
                    // A third or later start is not counted, so matching finishes past the second
                    // are logged as extra.
                    LOG.e("An extra call to startPurchase has been made for request " + requestId);
                }
                requestMap.put(requestId, i);

            }
        }
    }

    /**
     * Registers a finish for the request ID, sending the SDK broadcast to the client once all starts are finished.
     * @param requestId
     * @param appPackage
     */
    public synchronized void finishPurchase(String requestId, String appPackage) {

        if (requestId == null) {
            LOG.e("Null request id.  Unable to decrement purchase tracker.");
        } else {
            Integer i = requestMap.get(requestId);
            if (i == null) {
                // The requestId is not being tracked.
                LOG.i("Extra attempt to finish purchase for " + requestId);
            } else {
                // The SDK broadcast goes out once, on the finish that balances the first start.
                if (i.intValue() == 0) {
                    // Remove this, and send an SDK broadcast.
                    requestMap.remove(requestId);
                    sendSdkBroadcast(context, requestId, appPackage);
                } else {
                    requestMap.put(requestId, i.intValue() - 1);
                }
            }
        }
    }

    /**
     * Call this method whenever the thank you page is closed
     */
    public synchronized void setClosedThankYouPageTime() {
        // Wall-clock time, so it can jump if the device clock is changed.
        thankYouPageTime = System.currentTimeMillis();
    }

    /**
     * @return The last time that the thank-you page was closed.
     */
    public synchronized long getClosedThankYouPageTime() {
        return thankYouPageTime;
    }

    /**
     * Send an SDK broadcast to the client package.
     * @param context
     * @param requestId
     * @param appPackage
     *
     */
    static void sendSdkBroadcast(Context context, String requestId, String appPackage) {
        LOG.i("IAP event: " + requestId + " Sending SDK broadcast");
        // Create the Intent for our response
        Intent b = new Intent("com.amazon.inapp.purchasing.NOTIFY");
        // Restricting the broadcast to appPackage delivers it only to the purchasing app.
        b.setPackage(appPackage);
        b.putExtra("requestId", requestId);
        b.putExtra("response_type", "purchase_response");
        context.sendBroadcast(b);
    }
}
