/*
 * IntentService that carries out purchase requests on its worker thread and broadcasts the
 * outcome. Each intent first triggers field injection and is then routed by its action: the
 * bulk-purchase action uses the ORDER_ITEMS API and every other action uses PURCHASE_ITEM. The
 * request is parsed from the intent, checked against the injected policy, turned into JSON, passed
 * through the decorator and sent through the device-service client. Either the web response or a
 * caught exception becomes a PurchaseResponse, which is broadcast with timing extras.
 */
package com.amazon.mas.client.purchaseservice;

import android.app.IntentService;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.deviceservice.MasDsException;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseService extends IntentService {

    private static final Logger LOG = Logger.getLogger(PurchaseService.class);

    @Inject
    MasDsClient masDsClient;

    @Inject
    SecureBroadcastManager secureBroadcastManager;

    @Inject
    PurchasePolicy purchasePolicy;

    @Inject
    PurchaseRequestDecorator purchaseRequestDecorator;

    public PurchaseService() {
        super(PurchaseService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        final String action = intent.getAction();
        // Injection runs on every intent before any handler reads the injected fields.
        DaggerAndroid.inject(this);
        if ("com.amazon.mas.client.purchaseservice.ACTION_BULK_PURCHASE".equals(action)) {
            handleBulkPurchase(intent);
        } else {
            // Any other action lands here, including a null action, since the constant's
            // equals(null) is false.
            handlePuchaseIntent(intent, PurchaseRequest.PurchaseAPI.PURCHASE_ITEM);
        }
    }

    private void handleBulkPurchase(final Intent intent) {
        final ProfilerScope scope = Profiler.methodScopeStart(PurchaseService.class, "handleBulkPurchase");
        handlePuchaseIntent(intent, PurchaseRequest.PurchaseAPI.ORDER_ITEMS);
        Profiler.scopeEnd(scope);
    }

    private void handlePuchaseIntent(final Intent intent, final PurchaseRequest.PurchaseAPI purchaseAPI) {
        long startTime = System.currentTimeMillis();
        long duration = 0;
        long startExecuteRequestTime = 0;
        final ProfilerScope scope = Profiler.methodScopeStart(PurchaseService.class, "handlePuchaseIntent");

        LOG.i("Received a purchase request.");
        PurchaseResponse response = null;
        try {
            final PurchaseRequest purchaseRequest = PurchaseRequest.fromIntent(intent);
            LOG.i("Purchase request is for " + purchaseRequest.getOrderItemsList().size() + " Asins");
            LOG.d("Purchase has zeroesPaymentActive: " + purchaseRequest.getZeroesPaymentActive());
            LOG.d("Purchase has Session-ID: " + purchaseRequest.getSessionId());
            startExecuteRequestTime = System.currentTimeMillis();
            // A null permit counts as allowed; only a non-null permit that refuses stops the
            // purchase, and it does so by throwing so that the catch below turns the refusal into
            // an error response.
            PurchasePermit permit = purchasePolicy.getPermit(purchaseRequest);
            if (permit != null && !permit.isPermitted()) {
                LOG.e("Purchase is not permitted: " + permit.getReason());
                throw new PurchaseNotPermittedException(permit);
            }

            // The measured span covers the policy check, JSON building, decoration and the remote
            // call, but not parsing the intent.
            response = executeRequest(purchaseRequest, purchaseAPI);
            duration = System.currentTimeMillis() - startExecuteRequestTime;

            // An unsuccessful response is only logged here; it is still broadcast like a
            // successful one.
            if (!response.isSuccessful()) {
                LOG.i("Order wide purchase error: " + response.getPurchaseErrors());
            }
        } catch (final Exception e) {
            duration = System.currentTimeMillis() - startExecuteRequestTime;
            LOG.e("Failed to handle purchase request", e);
            response = PurchaseResponse.fromThrowable(e, purchaseAPI);
        }

        Intent responseIntent = response.toIntent(intent.getExtras());
        // Attach timing information to the response broadcast
        responseIntent.putExtra("com.amazon.mas.client.purchaseservice.duration", duration);
        responseIntent.putExtra("com.amazon.mas.client.purchaseservice.startTime", startTime);
        // endTime is taken after the response intent is built, so endTime minus startTime spans
        // the whole handling; for example, start 1000 and end 1250 give 250 ms, while duration
        // counts only the part after parsing.
        responseIntent.putExtra("com.amazon.mas.client.purchaseservice.endTime", System.currentTimeMillis());
        secureBroadcastManager.sendBroadcast(responseIntent);
        Profiler.scopeEnd(scope);
    }

    private PurchaseResponse executeRequest(final PurchaseRequest purchaseRequest,
                                            final PurchaseRequest.PurchaseAPI purchaseAPI) throws JSONException, MasDsException {
        // Order matters: the JSON is built for the chosen API, the decorator's returned object
        // replaces it and is what gets sent, and the same API picks the remote operation and tells
        // fromWebResponse how to read the reply.
        JSONObject jsonObject = purchaseRequest.toJson(purchaseAPI);
        jsonObject = purchaseRequestDecorator.decoratePurchaseRequest(jsonObject);
        final WebResponse webResponse = masDsClient.invoke(purchaseAPI.getApiName(), jsonObject);
        return PurchaseResponse.fromWebResponse(webResponse, purchaseAPI);
    }

}
