/*
 * Turns incoming device messages into IapService start requests. onReceive rebuilds a Message from
 * the intent and rejects it when the message, topic, id or payload is missing. It then routes on
 * the topic, case-insensitively: a purchase-update message becomes a syncPurchases intent and a
 * clear-checkpoint message becomes a clearCheckPoint intent, each built from the JSON payload.
 * Metrics are recorded when handling starts and again on success or failure, with the topic,
 * payload or error message attached. Exceptions inside onReceive's try are logged and recorded,
 * not rethrown.
 */
package com.amazon.mas.client.iap.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.dcp.messaging.Message;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.metric.IapMetricBuilder;
import com.amazon.mas.client.iap.metric.IapMetricRecorder;
import com.amazon.mas.client.iap.metric.IapMetricType;
import com.amazon.mas.client.iap.service.IapService;
import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.util.StringUtils;

import java.util.ArrayList;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives device messages and forwards purchase sync and clear checkpoint
 * requests to {@link IapService}.
 */
public class IapDeviceMessageReceiver extends BroadcastReceiver {

    private static final Logger LOG = IapLogger.getLogger( IapDeviceMessageReceiver.class );

    private static final String EXTRA_APP_ASIN = "appAsin";
    private static final String EXTRA_CONTENT_ID = "contentId";
    private static final String EXTRA_SDK_VERSION = "sdkVersion";

    /**
     * Item type names that setItemTypes uses when a payload lists no item types.
     */
    private static final String CONSUMABLE = IAPItemType.Consumable.toString();
    private static final String NON_CONSUMABLE = IAPItemType.NonConsumable.toString();
    private static final String SUBSCRIPTION = IAPItemType.Subscription.toString();

    // Dagger injected
    @Inject
    IapMetricRecorder metrics;

    public IapDeviceMessageReceiver() {
        super();
        // Fills metrics right away, because onReceive records a metric before doing anything else.
        DaggerAndroid.inject(this);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // One builder is reused for every record, so fields set earlier, such as topic and
        // payload, carry into later success or failure records.
        final IapMetricBuilder metric = new IapMetricBuilder();
        this.metrics.recordMetric(metric.setType(IapMetricType.IapDeviceMessageReceiverInitiated.name()).create());

        // Start empty so the catch blocks have something to log when a failure comes before these
        // are read.
        String topic = "";
        String payloadStr = "";
        try {
            final Message message = Message.constructMessageFromIntent(intent);

            if (message == null) {
                throw new IllegalArgumentException("Message cannot be null");
            }

            topic = message.getTopic();
            final byte[] payload = message.getPayload();
            final String messageId = message.getId();

            if (StringUtils.isBlank(topic)) {
                throw new IllegalArgumentException("Topic cannot be null or emtpy");
            }

            if (StringUtils.isBlank(messageId)) {
                throw new IllegalArgumentException("Message Id cannot be null or empty");
            }

            if (payload == null) {
                throw new IllegalArgumentException("Payload cannot be null: "+payload);
            }

            // Decodes the payload with the platform's default charset.
            payloadStr = new String(payload);

            IapDeviceMessageReceiver.LOG.i(String.format("Received S2DM message, ID: %s, PAYLOAD: %s", messageId, payloadStr));

            // Attached before dispatch so that both success and failure records carry the topic
            // and payload.
            metric.setDeviceMessagingTopic(topic).setDeviceMessagingPayloadString(payloadStr);
            if ( "mas.IAP.purchaseUpdates".equalsIgnoreCase(topic) ) {
                handleSyncPurchasesTopic(context,payloadStr,messageId);
                this.metrics.recordMetric(metric.setType(IapMetricType.IapDeviceMessageReceiverSuccess.name()).create());
            } else if ( "mas.IAP.clearCheckPoint".equalsIgnoreCase(topic) ) {
                handleClearCheckpointTopic(context,payloadStr);
                this.metrics.recordMetric(metric.setType(IapMetricType.IapDeviceMessageReceiverSuccess.name()).create());
            } else {
                LOG.e("Incorrect topic " + topic);
                this.metrics.recordMetric(metric.setType(IapMetricType.IapDeviceMessageReceiverFailed.name()).setErrorMessage("Incorrect topic").create());
            }
           
        } catch ( final JSONException je ) {
            LOG.e("Failed to parse message for sync purchases topic: " + payloadStr);
            metric.setDeviceMessagingTopic(topic).setDeviceMessagingPayloadString(payloadStr);
            this.metrics.recordMetric(metric.setType(IapMetricType.IapDeviceMessageReceiverFailed.name()).setErrorMessage("Invalid json").create());
        } catch (final IllegalArgumentException e) {
            LOG.e(e.getMessage());
            this.metrics.recordMetric(metric.setType(IapMetricType.IapDeviceMessageReceiverFailed.name()).setErrorMessage(e.getMessage()).create());
        } catch (final Exception e) {
            LOG.e("ERROR: " + e.getMessage());
            metric.setDeviceMessagingTopic(topic);
            this.metrics.recordMetric(metric.setType(IapMetricType.IapDeviceMessageReceiverFailed.name()).setErrorMessage(e.getMessage()).create());
        }
    }

    /**
     * appAsin, contentId and sdkVersion are required, and getString throws JSONException if any is
     * absent. clearFlag defaults to false and appVersion to "0". Example:
     * {"appAsin":"A","contentId":"C","sdkVersion":"S"} gives clearFlag false, appVersion "0" and
     * all three default item types.
     */
    private void handleSyncPurchasesTopic(final Context context,final String payloadStr,final String messageId) throws JSONException
    {
        try{
            JSONObject appData = new JSONObject(payloadStr);
            Intent syncIntent = new Intent( context, IapService.class );
            syncIntent.setAction("com.amazon.mas.client.iap.service.syncPurchases");

            String appAsin = appData.getString(EXTRA_APP_ASIN);
            String contentId = appData.getString(EXTRA_CONTENT_ID);
            String sdkVersion = appData.getString(EXTRA_SDK_VERSION);
            boolean flush = appData.optBoolean("clearFlag", false);

            syncIntent.putExtra("com.amazon.mas.client.iap.service.appAsin", appAsin);
            syncIntent.putExtra("com.amazon.mas.client.iap.service.contentId",contentId);
            syncIntent.putExtra("com.amazon.mas.client.iap.service.sdkVersion",sdkVersion);
            syncIntent.putExtra("com.amazon.mas.client.iap.service.clearFlag",flush);
            // The sync's metrics need a request id and the app's version: the message's id, and the
            // payload's version or "0" (as the consumable sync names an app of unknown version).
            syncIntent.putExtra("com.amazon.mas.client.iap.service.requestId", messageId);
            syncIntent.putExtra("com.amazon.mas.client.iap.service.appVersion", appData.optString("appVersion", "0"));

            // optJSONArray gives null when the key is absent or is not an array, which selects the
            // defaults.
            JSONArray getItemTypes = appData.optJSONArray("itemTypes");
            ArrayList<String> itemTypesToBeSynced  = setItemTypes(syncIntent, getItemTypes);
            // setItemTypes never returns an empty list, so this extra is always set.
            if(itemTypesToBeSynced.size() != 0) {
            syncIntent.putStringArrayListExtra("com.amazon.mas.client.iap.service.itemTypes",itemTypesToBeSynced);
            }

            context.startService(syncIntent);
        }
        catch(JSONException e){
            // Rethrown so that onReceive records the failure as invalid JSON.
            throw e;
        }
    }

    /**
     * Only appAsin is required. The payload's clearData (default false) is sent as the clearFlag
     * extra, and item types fall back to the same defaults as a sync.
     */
    private void handleClearCheckpointTopic(final Context context,final String payloadStr) throws JSONException
    {
        try{
            JSONObject clearCheckPoint = new JSONObject(payloadStr);
            Intent clearCheckPointIntent = new Intent( context, IapService.class );
            clearCheckPointIntent.setAction("com.amazon.mas.client.iap.service.clearCheckPoint");
            String appAsinValue = clearCheckPoint.getString(EXTRA_APP_ASIN);
            boolean clearDataFlag = clearCheckPoint.optBoolean("clearData");
            JSONArray getItemTypes = clearCheckPoint.optJSONArray("itemTypes");
            ArrayList<String> itemTypesToBeSynced  = setItemTypes(clearCheckPointIntent, getItemTypes);
            clearCheckPointIntent.putExtra("com.amazon.mas.client.iap.service.appAsin", appAsinValue);
            clearCheckPointIntent.putExtra("com.amazon.mas.client.iap.service.clearFlag",clearDataFlag );
            if(itemTypesToBeSynced.size() != 0) {
            clearCheckPointIntent.putStringArrayListExtra("com.amazon.mas.client.iap.service.itemTypes",itemTypesToBeSynced);
            }
            context.startService(clearCheckPointIntent);
        }
        catch(JSONException e){
            throw e;
        }
    }

    /**
     * Copies the array's entries in order; a null or empty array yields NonConsumable,
     * Subscription, Consumable instead. Example: ["Consumable"] gives ["Consumable"], and [] gives
     * all three.
     */
    private ArrayList<String> setItemTypes(Intent sendIntent ,JSONArray getItemTypes) throws JSONException {
        ArrayList<String> itemTypesToBeSynced = new ArrayList<String>();
        if(getItemTypes != null && getItemTypes.length() !=0) {
            for (int i = 0; i < getItemTypes.length(); i++) {
                itemTypesToBeSynced.add(getItemTypes.getString(i));
            }
        }
        else {
            itemTypesToBeSynced.add(NON_CONSUMABLE);
            itemTypesToBeSynced.add(SUBSCRIPTION);
            itemTypesToBeSynced.add(CONSUMABLE);
        }
        return itemTypesToBeSynced;
    }
}
