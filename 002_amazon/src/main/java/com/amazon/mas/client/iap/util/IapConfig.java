package com.amazon.mas.client.iap.util;

import com.amazon.logging.Logger;
import com.amazon.mas.client.featureconfig.FeatureConfigLocator;
import com.amazon.mas.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is a wrapper about a configuration Json
 * for retrieving values used for In App Purchasing utilities.
 */
public class IapConfig {

    /**
     * Loggers from IapLogger all share the "IAP" name, so this class's messages group with the
     * rest of IAP.
     */
    private final static Logger Log = IapLogger.getLogger(IapConfig.class);

    private static boolean DEFAULT_SEND_PUSHED_RECEIPT_ACK = true;
    private static boolean DEFAULT_CHECK_IS_VALID_REQUEST = true;
    private static boolean DEFAULT_DELIVER_RECEIPTS_DURING_IAP = true;
    private static boolean DEFAULT_DELIVER_RECEIPTS_DURING_PURCHASE_UPDATES = true;
    private static boolean DEFAULT_DELIVER_RECEIPTS_DURING_IAP_FOR_V2_CLIENT = true;
    private static boolean DEFAULT_CHECK_ORDER_FREQUENCY = false;
    /**
     * The JSON defaults are shared static instances. They are returned as they are when config has
     * no usable value, so callers must not modify them.
     */
    private static final JSONObject DEFAULT_WORKFLOW_AGE_THRESHOLDS = new JSONObject();
    private static final JSONArray DEFAULT_APP_ASINS_THAT_BYPASS_WAIT_INTERVAL = new JSONArray();
    private static final JSONObject DEFAULT_MARKETPLACE_TO_ORIGIN_DOMAIN = new JSONObject();
    private static final JSONArray DEFAULT_NO_S2DM_MESSAGE_DEVICE_TYPES = new JSONArray();
    private static final JSONArray DEFAULT_HIDDEN_SOR_REGIONS = new JSONArray();
    private static final JSONArray DEFAULT_SHOW_SUBSCRIPTIONS_DISCLAIMER_REGIONS = new JSONArray();

    static {
        try {
            // US
            DEFAULT_MARKETPLACE_TO_ORIGIN_DOMAIN.put("ATVPDKIKX0DER", "www.amazon.com");
            // UK
            DEFAULT_MARKETPLACE_TO_ORIGIN_DOMAIN.put("A1F83G8C2ARO7P", "www.amazon.co.uk");
            // DE
            DEFAULT_MARKETPLACE_TO_ORIGIN_DOMAIN.put("A1PA6795UKMFR9", "www.amazon.de");
            // FR
            DEFAULT_MARKETPLACE_TO_ORIGIN_DOMAIN.put("A13V1IB3VIYZZH", "www.amazon.fr");
            // ES
            DEFAULT_MARKETPLACE_TO_ORIGIN_DOMAIN.put("A1RKKUPIHCS9HS", "www.amazon.es");
            // IT
            DEFAULT_MARKETPLACE_TO_ORIGIN_DOMAIN.put("APJ6JRA9NG5V4", "www.amazon.it");
            // JP
            DEFAULT_MARKETPLACE_TO_ORIGIN_DOMAIN.put("A1VC38T7YXB528", "www.amazon.co.jp");
            // CN
            DEFAULT_MARKETPLACE_TO_ORIGIN_DOMAIN.put("AAHKV2X7AFYLW", "www.amazon.cn");
            // CA
            DEFAULT_MARKETPLACE_TO_ORIGIN_DOMAIN.put("A2EUQ1WTGCTBG2", "www.amazon.ca");
            DEFAULT_MARKETPLACE_TO_ORIGIN_DOMAIN.put("A39IBJ37TRP1C6", "www.amazon.co.jp");

            DEFAULT_NO_S2DM_MESSAGE_DEVICE_TYPES.put("A3GFS040JDOGQR");
            DEFAULT_NO_S2DM_MESSAGE_DEVICE_TYPES.put("A12MKLWRTTQEKR");
            DEFAULT_NO_S2DM_MESSAGE_DEVICE_TYPES.put("A3GQ13NO86T9P1");
            DEFAULT_NO_S2DM_MESSAGE_DEVICE_TYPES.put("A3DDVBZGFYQ9R9");
            DEFAULT_NO_S2DM_MESSAGE_DEVICE_TYPES.put("A1X49L2ICWL61I");
            DEFAULT_NO_S2DM_MESSAGE_DEVICE_TYPES.put("A2RCJFK4URDQYN");
            DEFAULT_NO_S2DM_MESSAGE_DEVICE_TYPES.put("A12H34Q8NBY5PA");
            DEFAULT_NO_S2DM_MESSAGE_DEVICE_TYPES.put("AEFRIE722DUD5");

            // A configured workflowAgeThresholds map replaces this whole object. Any workflow type
            // the configured map leaves out then reads as 0.
            DEFAULT_WORKFLOW_AGE_THRESHOLDS.put("PURCHASE_CONSUMABLE", -1000);
            DEFAULT_WORKFLOW_AGE_THRESHOLDS.put("PURCHASE_ENTITLEMENT", -1000);
            DEFAULT_WORKFLOW_AGE_THRESHOLDS.put("PURCHASE_SUBSCRIPTION", -1000);
            // 120 × 86,400,000 ms = 10,368,000,000 ms.
            DEFAULT_WORKFLOW_AGE_THRESHOLDS.put("REMOVE_TRANSACTION", 10368000000l); // 120 days
            DEFAULT_WORKFLOW_AGE_THRESHOLDS.put("GET_RECEIPTS", 120000); //2 minutes


            /*
             *  The list of regions where SOR will be hidden
             */
            DEFAULT_HIDDEN_SOR_REGIONS.put(("CN"));

            /*
             * The list of regions that should show subscription disclaimer dialog
             */
            DEFAULT_SHOW_SUBSCRIPTIONS_DISCLAIMER_REGIONS.put(("CA"));

        } catch (JSONException e) {}
    }


    private final FeatureConfigLocator featureConfigLocator;

    @Inject
    public IapConfig(final FeatureConfigLocator featureConfigLocator) {
        this.featureConfigLocator = featureConfigLocator;
    }

    /**
     * @return Configuration Data obtained from service
     */
    private JSONObject getConfigurationData() {
        // The data is fetched on every call rather than cached, so each getter reflects what the
        // locator holds at that moment.
        return featureConfigLocator.getFeatureConfig("iap").getConfigurationData();
    }

    /**
     * @return Whether receipts should be delivered during purchase updates.
     */
    public boolean deliverReceiptsDuringPurchaseUpdates() {
        // optBoolean falls back to the default when the key is missing or not a boolean.
        return getConfigurationData().optBoolean("deliverReceiptsDuringPurchaseUpdates", DEFAULT_DELIVER_RECEIPTS_DURING_PURCHASE_UPDATES);
    }

    /**
     * @return Whether receipts should be delivered during IAP for V2 clients.
     */
    public boolean deliverReceiptsDuringIapForV2Client() {
        return getConfigurationData().optBoolean("deliverReceiptsDuringIapForV2Client", DEFAULT_DELIVER_RECEIPTS_DURING_IAP_FOR_V2_CLIENT);
    }

    /**
     * Returns the wait interval to sync entitlements from the IapService
     *
     * @return If the configuration data provides this value, it is returned.  Otherwise, it returns the default value.
     */
    public long syncEntitlementsWaitInterval() {
        // The default is 900,000 ms = 15 minutes.
        return getConfigurationData().optLong("syncEntitlementsWaitInterval", 900000L);
    }

    /**
     * Returns the wait interval to sync subscriptions from the IapService
     *
     * @return If the configuration data provides this value, it is returned.  Otherwise, it returns the default value.
     */
    public long syncSubscriptionsWaitInterval() {
        // The default is 1,200,000 ms = 20 minutes.
        return getConfigurationData().optLong("syncSubscriptionsWaitInterval", 1200000L);
    }

    /**
     * Returns the wait interval to sync consumables from the IapService
     *
     * @return If the configuration data provides this value, it is returned.  Otherwise, it returns the default value.
     */
    public long syncConsumablesWaitInterval() {
        // The default is 600,000 ms = 10 minutes.
        return getConfigurationData().optLong("syncConsumablesWaitInterval", 600000L);
    }

    /**
     * returns the timeinterval to sync entitlements from the IapService if it is at least x amount of time
     * passed from when the last sync was triggered by S2DM
     *
     * @return If this is less than the last sync time, then return the wait interval
     */
    public long syncEntitlementsS2DMWaitInterval() {
        // The config key is "syncEntitlementsS2DMInterval", not the method name, and renaming it
        // would stop reading the configured value. The default is 900,000 ms = 15 minutes.
        return getConfigurationData().optLong("syncEntitlementsS2DMInterval", 900000L);
    }

    /**
     * returns the timeinterval to sync subscriptions from the IapService if it is at least x amount of time
     * passed from when the last sync was triggered by S2DM
     *
     * @return If this is less than the last sync time, then return the wait interval
     */
    public long syncSubscriptionsS2DMWaitInterval() {
        // The default is 2,400,000 ms = 40 minutes.
        return getConfigurationData().optLong("syncSubscriptionsS2DMInterval", 2400000L);
    }

    /**
     * @return the timeinterval to sync consumables from the IapService if it is at least x amount of time passed from when the last sync was triggered by S2DM
     * <p/>
     * if this is less than the last sync time, then return the wait interval
     */
    public long syncConsumablesS2DMWaitInterval() {
        // The default is 600,000 ms = 10 minutes.
        return getConfigurationData().optLong("syncConsumablesS2DMInterval", 600000L);
    }

    /**
     * Returns the wait interval to resend an incomplete purchase request to the IapService
     *
     * @return If the configuration data provides this value, it is returned.  Otherwise, it returns the default value.
     */
    public long purchaseRequestWaitInterval() {

        // The default is 2,000 ms = 2 seconds.
        return getConfigurationData().optLong("purchaseRequestWaitInterval", 2000L);
    }

    /**
     * @return The time limit after which entitlement, subscription records that have been synced and fulfilled will be removed from the table.
     */
    public long fulfilledSyncedRecordTimeLimit() {
        // The key is "fulfilledSyncedTimeLimit". The default is 604,800,000 ms = 7 days.
        return getConfigurationData().optLong("fulfilledSyncedTimeLimit", 604800000L);
    }

    /**
     * @return the time limit after which records that have been synced will be removed from the table
     */
    public long syncedRecordTimeLimit() {
        // The default is 2,592,000,000 ms = 30 days.
        return getConfigurationData().optLong("syncedTimeLimit", 2592000000L);
    }

    /**
     * @return The time limit after which any old record will be removed from the table
     */
    public long anyOldRecordTimeLimit() {

        // The key is "anyOldRecordsTimeLimit". The default is 7,776,000,000 ms = 90 days.
        return getConfigurationData().optLong("anyOldRecordsTimeLimit", 7776000000L);
    }


    /**
     * @return The list of device types that do not support S2DM messages.
     */
    public List<String> getDeviceTypesThatDoNotSupportS2DM() {

        // A configured list replaces the defaults entirely. A blank or unparseable value falls
        // back to them.
        final JSONArray deviceTypesJsonArray = optJsonArrayFromString(
                getConfigurationData(),
                "noS2DMMessageDeviceTypes",
                DEFAULT_NO_S2DM_MESSAGE_DEVICE_TYPES);
        return JsonArraytoStringList(deviceTypesJsonArray);
    }

    /**
     * @return a list of application asins that bypass the wait interval
     */
    public List<String> getAppAsinsThatBypassWaitInterval() {

        final JSONArray appAsinsThatBypassWaitIntervalArray = optJsonArrayFromString(
                getConfigurationData(),
                "appAsinsThatBypassWaitInterval",
                DEFAULT_APP_ASINS_THAT_BYPASS_WAIT_INTERVAL);
        return JsonArraytoStringList(appAsinsThatBypassWaitIntervalArray);
    }

    /**
     * @return Provides the workflow age threshold values
     */
    public long getWorkflowAgeThresholds(String workflowType) {


        final JSONObject workflowAgeThresholds = optJsonObjectFromString(getConfigurationData(),
                "workflowAgeThresholds", DEFAULT_WORKFLOW_AGE_THRESHOLDS);
        // optLong returns 0 when workflowType is absent from whichever map is in use. The default
        // map gives -1000 for the purchase types.
        return workflowAgeThresholds.optLong(workflowType);

    }

    /**
     * @return The domain name associated with the marketplace based on a lookup from a Json object.
     * If the marketplace is blank or not in the map, this method will return "www.amazon.com".
     */
    public String marketPlaceToOriginDomain(String marketPlace) {
        String mapping = null;
        if (StringUtils.isBlank(marketPlace)) {
            mapping = "www.amazon.com";
        } else {

            final JSONObject marketPlaceAuthPortalDomainMap = optJsonObjectFromString(
                    getConfigurationData(),
                    "marketPlaceToOriginDomain",
                    DEFAULT_MARKETPLACE_TO_ORIGIN_DOMAIN);
            if (marketPlaceAuthPortalDomainMap != null) {
                mapping = marketPlaceAuthPortalDomainMap.optString(marketPlace, "www.amazon.com");
            }
        }
        return mapping;
    }

    /**
     * Returns the max number of purchase request retries
     *
     * @return If the configuration data provides this value, it is returned.  Otherwise, it returns the default value.
     */
    public int purchaseRequestMaxRetries() {

        // The default is 0.
        return getConfigurationData().optInt("purchaseRequestMaxRetries", 0);
    }

    /**
     * @return The initial wait period before retrying a failed purchase request.
     */
    public long purchaseRetryDelayInterval() {

        return getConfigurationData().optLong("purchaseRetryDelayInterval", 500);
    }

    /**
     * @return The factor to increase the retry wait interval on each try on a failed purchase request.
     */
    public double PurchaseRetryDelayIntervalFactor() {
        // If the factor is applied as a multiplier, 1.0 keeps every wait at the 500 ms initial
        // delay.
        return getConfigurationData().optDouble("purchaseRetryDelayIntervalFactor", 1.0);
    }

    /**
     * @return The maximum number of poll receipt request retries
     */
    public int getPollReceiptMaxRetries() {

        return getConfigurationData().optInt("pollReceiptRequestMaxRetries", 6);
    }

    /**
     * @return The initial wait period before retrying a fetch of a current version pending receipts.
     */
    public long getPollReceiptDelayInterval() {

        return getConfigurationData().optLong("pollReceiptDelayInterval", 2000L);
    }

    /**
     * @return The factor to increase wait interval on each request to fetch a current version pending receipts
     */
    public double getPollReceiptDelayIntervalFactor() {
        // If applied as a multiplier, the defaults give waits of 2, 4, 8, 16, 32 and 64 s over the
        // six retries.
        return getConfigurationData().optDouble("pollReceiptDelayIntervalFactor", 2.0);
    }

    /**
     * @return The maximum number of sync receipt request retries
     */
    public int getSyncReceiptMaxRetries() {

        return getConfigurationData().optInt("syncReceiptRequestMaxRetries", 2);
    }

    /**
     * @return The initial wait period before retrying a sync of receipts.
     */
    public long getSyncReceiptDelayInterval() {

        return getConfigurationData().optLong("syncReceiptDelayInterval", 2000L);
    }

    /**
     * @return The factor to increase wait interval on each request to sync receipts
     */
    public double getSyncReceiptDelayIntervalFactor() {

        return getConfigurationData().optDouble("syncReceiptDelayIntervalFactor", 1.0);
    }

    /**
     * Returns the time limit to resend unfulfilled consumables to the app
     *
     * @return If the configuration data provides this value, it is returned.  Otherwise, it returns the default value.
     */
    public long getUnfulfilledConsumablesTimeLimit() {

        // The default is 120,000 ms = 2 minutes.
        return getConfigurationData().optLong("unfulfilledConsumablesTimeLimit", 120000L);
    }

    /**
     * @return The time interval deleting expired pending receipts. Value provided in milliseconds.
     */
    public long getDeleteReceiptsTimeInterval() {

        // The default is 1,440,000 ms = 24 minutes.
        return getConfigurationData().optLong("deleteReceiptsTimeInterval", 1440000L);
    }

    /**
     * The time interval to check if the purchases are synced.
     */
    public long waitTimeToSyncPurchases() {
        // The default is 10,000 ms = 10 seconds.
        return getConfigurationData().optLong("waitTimeToSyncPurchases", 10000L);
    }

    /**
     * Whether to emit optional metrics
     */
    public boolean getShouldEmitOptionalMetrics() {
        return getConfigurationData().optBoolean("shouldEmitOptionalMetrics", false);
    }

    /**
     * Whether the local log data should be emitted to Device Messaging
     */
    public boolean getShouldEmitToDeviceLog() {
        return getConfigurationData().optBoolean("shouldEmitToDeviceLog", true);
    }

    /**
     * The time interval to check if the current purchase is completed.
     */
    public long waitTimeToCompletePurchase() {
        // The default is 30,000 ms = 30 seconds.
        return getConfigurationData().optLong("waitTimeToCompletePurchase", 30000L);
    }

    /**
     * Whether to time out to complete purchase or not.
     */
    public boolean shouldTimeOutToCompletePurchase() {

        return getConfigurationData().optBoolean("shouldTimeOutToCompletePurchase", false);
    }

    /**
     * Whether to clear the purchase workflow consumables table on getting
     * constraint violations on inserting into consumables table.
     *
     * @return true if this feature is enabled
     */
    public boolean shouldClearConsumableTableOnDuplicates() {

        // The key has a lowercase "on". It must keep this spelling to match the configuration.
        return getConfigurationData().optBoolean("shouldClearConsumablesTableonDuplicates", true);

    }

    /**
     * Whether or not DFAT functionality should be enabled on this device.
     *
     * @return true if DFAT is enabled
     */
    public boolean isDfatEnabled() {

        return getConfigurationData().optBoolean("isDfatEnabled", false);

    }

    /**
     * @return The map of SSR keys and values to allow mapping from TV SSR names and values to Java SSR
     * names and values.
     */
    public Map<String, String> getSSRCookieMapping() {
        final Map<String, String> cookieMap = new HashMap<String, String>();
        // A configured ssrCookieMap replaces the default map wholesale.
        final JSONObject cookies = optJsonObjectFromString(getConfigurationData(),
                "ssrCookieMap", DefaultSSRCookieMapOutputter.getDefaultSSRCookieMapJson());
        final Iterator<String> keys = cookies.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            // A key whose value cannot be read is logged and skipped. The remaining keys are still
            // mapped.
            try {
                cookieMap.put(key, cookies.getString(key));
            } catch (JSONException e) {
                Log.e("Failed to get SSR cookie map config key: " + key, e);
            }
        }
        return cookieMap;
    }


    public boolean shouldHideSOR(String locale) {
        final JSONArray deviceTypesJsonArray = optJsonArrayFromString(getConfigurationData(),
                "hideSORRegions",
                DEFAULT_HIDDEN_SOR_REGIONS);
        List<String> hiddenRegions = JsonArraytoStringList(deviceTypesJsonArray);

        // This is an exact, case-sensitive match, so "CN" matches but "cn" does not. A null locale
        // gives false, because the list never holds null.
        return hiddenRegions.contains(locale);
    }

    /**
     * The value is read as a string and parsed as JSON, so the setting may be given as JSON text.
     * Blank values and parse failures return defaultJson, and the failure is logged only at
     * verbose level.
     */
    private static JSONArray optJsonArrayFromString(JSONObject dataJson, String key, JSONArray defaultJson) {
        JSONArray json = defaultJson;
        final String value = dataJson.optString(key);
        if (!StringUtils.isBlank(value)) {
            try {
                json = new JSONArray(value);
            } catch (JSONException e) {
                // consume it and return the default
                Log.v("Error in optJsonFromString: " + e);
            }
        }
        return json;
    }

    /**
     * Same contract as optJsonArrayFromString, for objects.
     */
    private static JSONObject optJsonObjectFromString(JSONObject dataJson, String key, JSONObject defaultJson) {
        JSONObject json = defaultJson;
        final String value = dataJson.optString(key);
        if (!StringUtils.isBlank(value)) {
            try {
                json = new JSONObject(value);
            } catch (JSONException e) {
                // consume it and return the default
                Log.v("Error in optJsonFromString: " + e);
            }
        }
        return json;
    }

    /**
     * Empty items are dropped. A null array yields an empty list, never null.
     */
    private static List<String> JsonArraytoStringList(JSONArray jsonArray) {
        final List<String> list = new ArrayList<String>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                final String arrayItem = jsonArray.optString(i);
                if (!StringUtils.isEmpty(arrayItem)) {
                    list.add(arrayItem);
                }
            }
        }
        return list;
    }
}
