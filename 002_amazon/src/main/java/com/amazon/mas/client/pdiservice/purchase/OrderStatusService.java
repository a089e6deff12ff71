/*
 * Tracks purchase orders with items still pending fulfillment and polls the getOrderStatus call
 * until each item resolves or its attempts run out. onHandleIntent handles intents one at a time
 * on a worker thread: enqueue stores items in the orders provider and schedules the first alarm,
 * and each alarm delivers a check intent that spends one attempt, queries the server and sorts the
 * pending items by state. The check then broadcasts failure, broadcasts success and passes
 * downloadable items to the download delegate, or schedules the next alarm. Per-order attempt
 * counters in the "ordersPolling" preferences and the provider rows are the shared state; enqueue
 * must write both before any check runs. Deregistration clears both, and the schedule-alarms
 * action restores alarms for pending orders that have none.
 */
package com.amazon.mas.client.pdiservice.purchase;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.deviceservice.MasDsException;
import com.amazon.mas.client.featureconfig.FeatureConfig;
import com.amazon.mas.client.featureconfig.FeatureConfigLocator;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mas.client.pdiservice.PdiExtras;
import com.amazon.mas.client.pdiservice.download.FetchDownloadUrlDelegate;
import com.amazon.mas.client.purchaseservice.OrderItemStatus;
import com.amazon.mas.client.purchaseservice.PurchaseError;
import com.amazon.mas.client.purchaseservice.PurchaseResponse;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mas.util.StringUtils;
import com.amazon.sdk.availability.AvailabilityService;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service used to check and handle state of multi-item purchases.
 * The OrderStatusService handles the following actions:
 *
 * -ACTION_ENQUEUE_ORDER_ITEMS: Enqueue the list of order items into the DB.
 * -ACTION_CHECK_ORDER_STATUS: Check status of order.
 * -ACTION_SUPPRESS_APP_PACK_DOWNLOAD: Suppress download of all entitlements in an appPack.
 * -USER_DEREGISTERED_ACTION: Clean up all stored orders.
 * -SCHEDULE_ALARMS: Reschedule polling for pending orders.
 */
public class OrderStatusService extends IntentService {

    private static final Logger LOG = Logger.getLogger(OrderStatusService.class);

    /* Default polling intervals in MILLIS. */
    static final long[] DEFAULT_POLLING_INTERVALS_MILLIS = new long[] { 10000L, 15000L, 30000L, 120000L };

    /**
     * Filled by DaggerAndroid.inject at the start of each onHandleIntent; the Lazy wrapper means
     * the locator is only built when polling intervals are actually read.
     */
    @Inject
    Lazy<FeatureConfigLocator> lazyFeatureConfigLocator;

    @Inject
    Lazy<AccountSummaryProvider> lazyAccountSummaryProvider;

    @Inject
    Lazy<MasDsClient> lazyDsClient;

    @Inject
    Lazy<SecureBroadcastManager> lazySecureBroadcastManager;

    @Inject
    Lazy<FetchDownloadUrlDelegate> lazyFetchDownloadUrlDelegate;

    /**
     * The name given to IntentService labels its worker thread; intents queue there and are
     * handled one at a time.
     */
    public OrderStatusService() {
        super("OrderStatusService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Injection runs before dispatch so every handler below can use the Lazy fields; they are
        // null until this call.
        DaggerAndroid.inject(this);

        String action = intent.getAction();
        LOG.i("Received action " + action);
        // Actions are compared by calling equals on the literal, so a null action reaches the
        // final branch instead of throwing.
        if ("orderStatusService.ACTION_ENQUEUE_ORDER_ITEMS".equals(action)) {
            enqueueOrderItems(intent);
        } else if ("orderStatusService.ACTION_CHECK_ORDER_STATUS".equals(action)) {
            checkOrderStatus(intent);
        } else if ("orderStatusService.ACTION_SUPPRESS_APP_PACK_DOWNLOAD".equals(action)) {
            suppressAppPackDownload(intent);
        } else if ("com.amazon.mas.client.authentication.action.USER_DEREGISTERED_ACTION".equals(action)) {
            cleanupOrders();
        } else if ("com.amazon.mas.client.application.SCHEDULE_ALARMS".equals(action)) {
            reschedulePendingOrders();
        } else {
            LOG.e("Received unknown action. Ignoring.");
        }
    }

    private void suppressAppPackDownload(Intent intent) {
        // A null or empty app pack id is only logged; no rows are touched.
        String appPackId = intent.getStringExtra("pdi.appPackId");
        if(TextUtils.isEmpty(appPackId)) {
            LOG.e("No app pack id found.");
        } else {
            // The helper returns how many pending rows it changed, and that count is only logged.
            int suppressedDownloads = OrdersProviderHelper.suppressPendingDownloads(this, appPackId);
            LOG.i("The download of " + suppressedDownloads + " pending items have been cancelled.");
        }
    }

    private void checkOrderStatus(Intent intent) {
        String orderId = intent.getStringExtra(PurchaseResponse.EXTRA_ORDER_ID);
        if (TextUtils.isEmpty(orderId)) {
            LOG.w("Did not receive an order id. Aborting.");
        } else {
            // An attempt is spent before the server call, so a failed call still uses it up; a
            // missing counter reads 0 and becomes -1. With the four default intervals, enqueue
            // stores 4, and the checks store 3, 2, 1 and then 0, at which point the retry is
            // refused and the order times out.
            int remainingRetries = getRemainingAttempts(orderId) - 1;
            setRemainingAttempts(orderId, remainingRetries);
            // Remove any other pending intents associated with the order id.
            cancelPendingIntent(intent);

            LOG.d("Checking order status of pending items with order id: " + orderId);
            // Only items whose stored state is PENDING are checked; items completed in earlier
            // passes are never queried again.
            List<OrderItem> pendingItems = OrdersProviderHelper.getOrderItemsByFulfillmentState(
                    this, orderId, OrderItemStatus.ItemFulfillmentState.PENDING);
            if (pendingItems.isEmpty()) {
                LOG.i("There are no pending asins for this order id. Aborting");
            } else {
                // Create getOrderStatus request.
                JSONObject request;
                try {
                    // A failure while building the request is final: the items are marked ERROR
                    // and nothing is scheduled.
                    request = buildGetOrderStatusRequest(orderId);
                } catch (JSONException e) {
                    LOG.e("JSON exception while creating request object. This should never happen.", e);
                    // we can't really recover from this, and there is nothing to retry.
                    handlePendingOrderFailure(pendingItems,
                                              OrderItemStatus.ItemFulfillmentState.ERROR,
                                              "orderStatusService.ORDER_STATUS_POLLING_FAILURE",
                                              "pdiService.pendingOrderFulfillmentFailed");
                    return;
                }

                try {
                    // A MasDsException from this call is caught below and treated as retryable.
                    WebResponse webResponse = lazyDsClient.get().invoke("getOrderStatus", request);
                    Map<OrderItemStatus.ItemFulfillmentState, List<OrderItem>> itemsStatusMap = getItemsStatusFromResponse(webResponse,
                            pendingItems);
                    // An empty map means either the server reported the order not found or
                    // itemStatus had no entries; both fail every pending item as ERROR with no
                    // retry.
                    if (itemsStatusMap.isEmpty()) {
                        LOG.e("We've received no response for the specified order id.");
                        handlePendingOrderFailure(pendingItems,
                                                  OrderItemStatus.ItemFulfillmentState.ERROR,
                                                  "orderStatusService.ORDER_STATUS_POLLING_FAILURE",
                                                  "pdiService.orderNotFound");
                        // invalid orderId or maybe asins
                    } else {
                        // Whenever the map is non-empty it holds all four keys, so none of these
                        // lookups returns null.
                        List<OrderItem> errorList = itemsStatusMap.get(OrderItemStatus.ItemFulfillmentState.ERROR);
                        List<OrderItem> pendingList = itemsStatusMap.get(OrderItemStatus.ItemFulfillmentState.PENDING);
                        List<OrderItem> fulfilledList = itemsStatusMap.get(OrderItemStatus.ItemFulfillmentState.FULFILLED);
                        List<OrderItem> alreadyEntitledList = itemsStatusMap.get(OrderItemStatus.ItemFulfillmentState.ALREADY_ENTITLED);

                        // One errored item fails every pending item in the order, including any
                        // reported fulfilled in the same response; those get no success broadcast.
                        if (!errorList.isEmpty()) {
                            LOG.e("Some of the pending items in the order are now marked with errors. "
                                    + "Aborting any further fulfillment checks for this order id");
                            // Abort entire order, mark it as error and force a locker sync.
                            handlePendingOrderFailure(pendingItems,
                                                      OrderItemStatus.ItemFulfillmentState.ERROR,
                                                      "orderStatusService.ORDER_STATUS_POLLING_FAILURE",
                                                      "pdiService.pendingOrderFulfillmentFailed");
                            lazySecureBroadcastManager.get().sendBroadcast(
                                    new Intent("com.amazon.mas.client.locker.service.lockersync.FORCE_LOCKER_SYNC"));
                        } else {
                            // Still-pending items are rescheduled while resolved ones are handled
                            // in the same pass; the counter read here equals remainingRetries, and
                            // if no retry is possible only pendingList items are timed out.
                            if (!pendingList.isEmpty()) {
                                LOG.i("There are still pending items for this order id.");
                                handlePendingOrderRetry(orderId, pendingList, getRemainingAttempts(orderId));
                            }

                            /* lists to keep track of items to broadcast or download. */
                            ArrayList<Intent> itemsToDownload = new ArrayList<Intent>();
                            // The same Intent object can go into both lists, so the
                            // fulfillment-state extra set below is seen by the broadcast and by
                            // the download request alike.
                            ArrayList<Intent> itemsToBroadcast = new ArrayList<Intent>();

                            if (!fulfilledList.isEmpty()) {
                                LOG.i(fulfilledList.size() + " of " + pendingItems.size()
                                        + " pending items in this order are now fulfilled.");
                                for (OrderItem orderItem : fulfilledList) {
                                    Intent itemToDownload = orderItem.getIntent();
                                    itemToDownload.putExtra(PurchaseResponse.EXTRA_FULFILLMENT_STATE,
                                            OrderItemStatus.ItemFulfillmentState.FULFILLED.toString());
                                    itemsToBroadcast.add(itemToDownload);
                                    // Only items whose post-fulfillment action is DOWNLOAD are
                                    // sent for download; all others are just broadcast.
                                    if (OrderItem.PostFulfillmentAction.DOWNLOAD.equals(orderItem.getPostFulfillmentAction())) {
                                        itemsToDownload.add(itemToDownload);
                                    }
                                }
                                // Marking the items COMPLETED keeps them out of the PENDING query
                                // on later checks of this order.
                                OrdersProviderHelper.setStatusForItems(this, fulfilledList,
                                        OrderItem.PollingStatus.COMPLETED, OrderItemStatus.ItemFulfillmentState.FULFILLED);
                            }

                            if (!alreadyEntitledList.isEmpty()) {
                                LOG.i(alreadyEntitledList.size() + " of " + pendingItems.size()
                                        + " pending items in this order are now marked as already entitled.");
                                for (OrderItem orderItem : alreadyEntitledList) {
                                    Intent itemToDownload = orderItem.getIntent();
                                    itemToDownload.putExtra(PurchaseResponse.EXTRA_FULFILLMENT_STATE,
                                            OrderItemStatus.ItemFulfillmentState.ALREADY_ENTITLED.toString());
                                    itemsToBroadcast.add(itemToDownload);
                                    if (OrderItem.PostFulfillmentAction.DOWNLOAD.equals(orderItem.getPostFulfillmentAction())) {
                                        itemsToDownload.add(itemToDownload);
                                    }
                                }
                                OrdersProviderHelper.setStatusForItems(this, alreadyEntitledList,
                                        OrderItem.PollingStatus.COMPLETED, OrderItemStatus.ItemFulfillmentState.ALREADY_ENTITLED);
                            }
                            // Success handling runs only if at least one item resolved; a pass
                            // where every item is still pending sends no success broadcast.
                            if (!itemsToBroadcast.isEmpty()) {
                                handlePendingOrderSuccess(orderId, pendingItems, itemsToBroadcast, itemsToDownload,
                                                          remainingRetries);
                            }
                        }
                    }
                } catch (MasDsException e) {
                    LOG.e("Encountered DS exception while calling getOrderStatus.", e);
                    // if we get an exception that we should retry, retry.
                    handlePendingOrderRetry(orderId, pendingItems, getRemainingAttempts(orderId));
                } catch (JSONException e) {
                    LOG.e("Encountered a JSON exception while parsing the getOrderStatus response.", e);
                    handlePendingOrderRetry(orderId, pendingItems, getRemainingAttempts(orderId));
                }
            }
        }
    }

    /**
     * remainingAttempts is the counter after this check's decrement; when schedulePolling refuses,
     * the items are failed with state left PENDING and the timeout action and metric.
     */
    private void handlePendingOrderRetry(String orderId, List<OrderItem> pendingItems, int remainingAttempts) {
        // Schedule next retry, if any.
        if (!schedulePolling(orderId, remainingAttempts, getPollingRetryIntervals())) {
            LOG.w("Not scheduling a retry for this order id.");
            // If there are no more retries left, mark fulfillment check as timed out.
            handlePendingOrderFailure(pendingItems,
                                      OrderItemStatus.ItemFulfillmentState.PENDING,
                                      "orderStatusService.ORDER_STATUS_POLLING_TIMEOUT_FAILURE",
                                      "pdiService.pendingOrderTimeout");
        }
    }

    /**
     * Broadcasts every resolved item, records metrics, and passes DOWNLOAD items to the download
     * delegate; remainingAttempts is the counter after this check's decrement.
     */
    private void handlePendingOrderSuccess(
            String orderId, List<OrderItem> pendingItems , ArrayList<Intent> itemsToBroadcast, ArrayList<Intent> itemsToDownload,
            int remainingAttempts) {
        // send item fulfilled broadcasts for broadcast list.
        Intent successBroadcast = new Intent("orderStatusService.ORDER_STATUS_POLLING_SUCCESS");
        successBroadcast.putParcelableArrayListExtra("com.amazon.mas.client.purchaseservice.EXTRA_PURCHASE_REQUESTS",
                                                     itemsToBroadcast);
        lazySecureBroadcastManager.get().sendBroadcast(successBroadcast);

        // Full success means every item pending at the start of this check resolved now; items
        // finished in earlier passes are not in pendingItems, so an order that completes over
        // several checks still ends with a full-success metric.
        if (pendingItems.size() == itemsToBroadcast.size()) {
            // send metric fulfilled.
            AvailabilityService.incrementPmetCount(
                    this, "pdiService.pendingOrderFulfillmentSuccess", 1L);
            // send the metric for the number of retries.
            int currentRetryAttempt = getMaxRetryAttempts(orderId) - (remainingAttempts + 1);
            // The suffix counts checks after the first, for example with 4 intervals the first
            // check has 3 remaining, giving 4 - (3 + 1) = 0, and the second gives 4 - (2 + 1) = 1.
            AvailabilityService.incrementPmetCount(
                    this, "pdiService.pendingOrderFulfillmentSuccess_" + currentRetryAttempt, 1L);
        } else {
            // if there are still items not fulfilled but we can still try to fulfill them, fire a partial success metric.
            AvailabilityService.incrementPmetCount(
                    this, "pdiService.pendingOrderPartialFulfillmentSuccess", 1L);
        }

        // download the list of items to download.
        LOG.i("Sending " + itemsToDownload.size() + " items to download and install.");
        // The download intent carries only the list extra and no action; nothing is sent when no
        // resolved item asked for download.
        if (!itemsToDownload.isEmpty()) {
            Intent downloadIntent = new Intent();
            // The delegate runs synchronously on this worker thread, inside the same
            // onHandleIntent call.
            downloadIntent.putParcelableArrayListExtra("com.amazon.mas.client.pdiservice.PDI_EXTRA_DOWNLOAD_INTENTS_LIST",
                                                            itemsToDownload);
            lazyFetchDownloadUrlDelegate.get().handleIntent(this, downloadIntent);
        }
    }

    /**
     * Polling is set to FAILED with the given state: ERROR for hard failures, PENDING for
     * timeouts. The broadcast carries each item's stored intent, and the named metric is
     * incremented once.
     */
    private void handlePendingOrderFailure(
            List<OrderItem> orderItems, OrderItemStatus.ItemFulfillmentState fulfillmentState, String failureAction, String metricName) {
        OrdersProviderHelper.setStatusForItems(this, orderItems, OrderItem.PollingStatus.FAILED, fulfillmentState);
        Intent failureBroadcast = new Intent(failureAction);
        ArrayList<Intent> items = new ArrayList<Intent>();
        for (OrderItem orderItem : orderItems) {
            items.add(orderItem.getIntent());
        }
        failureBroadcast.putParcelableArrayListExtra("com.amazon.mas.client.purchaseservice.EXTRA_PURCHASE_REQUESTS", items);
        lazySecureBroadcastManager.get().sendBroadcast(failureBroadcast);
        AvailabilityService.incrementPmetCount(this, metricName, 1L);
    }

    /**
     * Gets a Map with <ItemFulfillmentState, List<OrderItem>> entries for each
     * possible state of the pending items in an order.
     *
     * @return The Map with fulfillment states and array of
     *         corresponding OrderItems.
     */
    private Map<OrderItemStatus.ItemFulfillmentState, List<OrderItem>> getItemsStatusFromResponse(
            WebResponse webResponse, List<OrderItem> itemsFilter) throws JSONException {
        // Returns an empty map for order-not-found or an empty itemStatus; otherwise all four
        // state keys, possibly with empty lists. A missing field makes the JSON getters throw
        // JSONException, which the caller retries.
        Map<OrderItemStatus.ItemFulfillmentState, List<OrderItem>> results =
                new HashMap<OrderItemStatus.ItemFulfillmentState, List<OrderItem>>();

        JSONObject response = new JSONObject(webResponse.getEntityBody());
        String orderStatus = response.getString("orderStatus");
        if (PurchaseError.ORDER_NOT_FOUND.jsonKey().equals(orderStatus)) {
            LOG.e("Order not found while calling getOrderStatus.");
        } else {
            // Items are keyed by ASIN, so if two pending items share an ASIN only the last one is
            // kept and classified.
            Map<String, OrderItem> asinMap = new HashMap<String, OrderItem>();
            for (OrderItem orderItem : itemsFilter) {
                asinMap.put(orderItem.getAsin(), orderItem);
            }

            List<OrderItem> errorList = new ArrayList<OrderItem>();
            List<OrderItem> pendingList = new ArrayList<OrderItem>();
            List<OrderItem> fulfilledList = new ArrayList<OrderItem>();
            List<OrderItem> alreadyEntitledList = new ArrayList<OrderItem>();
            JSONObject items =  response.getJSONObject("itemStatus");
            // names() returns null when itemStatus has no entries, which leaves the result map
            // empty.
            JSONArray asins = items.names();
            if (asins == null) {
                // if the server returned no asins in the response,
                // we probably got a bad response.
                LOG.e("Invalid response. Did not receive a list of asins in response.");
            } else {
                for (int i = 0; i < asins.length(); i++) {
                    // ASINs in the response that are not pending are skipped, and pending items
                    // the response omits are left out of all four lists.
                    if (asinMap.containsKey(asins.getString(i))) {
                        // valueOf needs the exact enum constant name; any other string throws
                        // IllegalArgumentException rather than JSONException.
                        OrderItemStatus.ItemFulfillmentState fulfillmentState = OrderItemStatus.ItemFulfillmentState.valueOf(
                                items.getJSONObject(asins.getString(i))
                                        .getString("fulfillmentState"));
                        if (OrderItemStatus.ItemFulfillmentState.FULFILLED.equals(fulfillmentState)) {
                            fulfilledList.add(asinMap.get(asins.getString(i)));
                        } else if (OrderItemStatus.ItemFulfillmentState.ALREADY_ENTITLED.equals(fulfillmentState)) {
                            alreadyEntitledList.add(asinMap.get(asins.getString(i)));
                        } else if (OrderItemStatus.ItemFulfillmentState.PENDING.equals(fulfillmentState)) {
                            pendingList.add(asinMap.get(asins.getString(i)));
                        } else {
                            // Any state other than FULFILLED, ALREADY_ENTITLED or PENDING,
                            // including ERROR, is treated as an error.
                            errorList.add(asinMap.get(asins.getString(i)));
                        }
                    }
                }
                // All four keys are always put here, even when a list is empty, because
                // checkOrderStatus calls isEmpty on each list without a null check.
                results.put(OrderItemStatus.ItemFulfillmentState.FULFILLED, fulfilledList);
                results.put(OrderItemStatus.ItemFulfillmentState.ALREADY_ENTITLED, alreadyEntitledList);
                results.put(OrderItemStatus.ItemFulfillmentState.PENDING, pendingList);
                results.put(OrderItemStatus.ItemFulfillmentState.ERROR, errorList);
            }
        }
        return results;
    }

    /**
     * Produces {"body":{"orderId":...}} as the getOrderStatus payload.
     */
    private JSONObject buildGetOrderStatusRequest(String orderId) throws JSONException {
        JSONObject request = new JSONObject();
        JSONObject body = new JSONObject();
        body.put("orderId", orderId);
        request.put("body", body);
        return request;
    }

    private void enqueueOrderItems(Intent intent) {
        String orderId = intent.getStringExtra(PurchaseResponse.EXTRA_ORDER_ID);
        // Only a null id is rejected here, while checkOrderStatus also rejects an empty one.
        if (orderId == null) {
            LOG.e("We've received a purchase response intent with no order id. Aborting.");
        } else {
            boolean pollingNeeded = false;
            ArrayList<Intent> purchasedItems = intent.getParcelableArrayListExtra(
                    "com.amazon.mas.client.purchaseservice.EXTRA_PURCHASE_REQUESTS");
            for (Intent purchasedItem: purchasedItems) {
                // add the ecid and directedId to the pdi extras so these values can be preserved
                // across calls to the service.
                PdiExtras.addInitiatingEcidAndDirectedIdExtras(purchasedItem,
                        lazyAccountSummaryProvider.get());

                // Enqueue items. Log an error if the insert fails.
                OrderItem orderItem = OrderItem.fromPurchaseResponseIntent(purchasedItem);
                // enqueue returns -1 when the insert fails; the ASIN is logged only as a SHA-256
                // hash.
                if (OrdersProviderHelper.enqueue(this, orderItem) == -1) {
                    LOG.e("Failed to insert asin " + StringUtils.sha256(orderItem.getAsin()) + " into orders table.");
                } else {
                    // Only items that were stored and are PENDING turn on polling; items that
                    // arrive already fulfilled are stored but never polled.
                    if (orderItem.getFulfillmentState() == OrderItemStatus.ItemFulfillmentState.PENDING) {
                        pollingNeeded = true;
                        // Send the number of pending items.
                        AvailabilityService.incrementPmetCount(this,
                                "pdiService.pendingOrderItemEnqueued", 1L);
                    }
                }
            }
            // Both counters start at the interval count; with the defaults that is 4, and the
            // first alarm uses index 0, which is 10000 ms plus up to 1000 ms of jitter.
            if (pollingNeeded) {
                long[] intervals = getPollingRetryIntervals();
                setRemainingAttempts(orderId, intervals.length);
                setMaxRetryAttempts(orderId, intervals.length);
                schedulePolling(orderId, intervals.length, intervals);
            }
        }
    }

    /**
     * Set the number of remaining attempts for an order in shared prefs.
     */
    private void setRemainingAttempts(String orderId, int value) {
        SharedPreferences sharedPreferences = getSharedPreferences("ordersPolling",
                MODE_PRIVATE);
        // commit() writes synchronously, so the value is on disk before the alarm it guards can
        // fire.
        sharedPreferences.edit()
                .putInt("remainingAttempts-" + orderId, value)
                .commit();
    }

    /**
     * Get the number of remaining attempts for an order from shared prefs.
     */
    private int getRemainingAttempts(String orderId) {
        SharedPreferences sharedPreferences = getSharedPreferences("ordersPolling",
                MODE_PRIVATE);
        // An order with no stored counter reads 0, so any attempt to schedule it is refused.
        return sharedPreferences.getInt("remainingAttempts-" + orderId, 0);
    }

    /**
     * Set the maximum number of retry attempts for an order in shared prefs.
     */
    private void setMaxRetryAttempts(String orderId, int value) {
        SharedPreferences sharedPreferences = getSharedPreferences("ordersPolling",
                MODE_PRIVATE);
        sharedPreferences.edit()
                .putInt("maxRetryAttempts-" + orderId, value)
                .commit();
    }

    /**
     * Get the maximum number of retry attempts for an order from shared prefs.
     */
    private int getMaxRetryAttempts(String orderId) {
        SharedPreferences sharedPreferences = getSharedPreferences("ordersPolling",
                MODE_PRIVATE);
        // A missing max reads 0, which makes the retry-count metric suffix negative.
        return sharedPreferences.getInt("maxRetryAttempts-" + orderId, 0);
    }

    /**
     * Get polling intervals from feature config.
     */
    private long[] getPollingRetryIntervals() {

        long[] pollingIntervals;
        // The config is read on every call, so a changed interval list applies to the next
        // scheduling; schedulePolling indexes it with the stored remaining count.
        FeatureConfig fc = lazyFeatureConfigLocator.get().getFeatureConfig("multilineOrderConfig");
        JSONObject configData = fc.getConfigurationData();
        String retryIntervals = configData.optString("orderStatusRetryIntervalsMS");

        // optString returns an empty string when the key is absent, which selects the defaults.
        if (TextUtils.isEmpty(retryIntervals)) {
            pollingIntervals = DEFAULT_POLLING_INTERVALS_MILLIS;
        } else {
            try {
                // The value must be a JSON array string such as "[5000,20000]", giving two
                // attempts; a non-numeric entry throws and the whole list is replaced by the
                // defaults, while "[]" yields zero attempts and enqueue schedules nothing.
                JSONArray retryIntervalArray = new JSONArray(retryIntervals);
                int length = retryIntervalArray.length();
                pollingIntervals = new long[length];
                for (int i = 0; i < length; i++) {
                    pollingIntervals[i] = retryIntervalArray.getLong(i);
                }
            } catch (JSONException e) {
                pollingIntervals = DEFAULT_POLLING_INTERVALS_MILLIS;
                LOG.e("JSON exception when trying to read the polling intervals returned by " +
                        "feature config.", e);
            }
        }
        return pollingIntervals;
    }

    /**
     * Get a positive random jitter value for a polling interval, in millis.
     *
     * @param retryInterval Polling interval from feature config.
     * @return A value between 10% and 0% of the input interval. For
     *         example: if the input is 30,000 the returned value would be
     *         between 0 and 3,000.
     */
    private long getJitter(long retryInterval) {
        Random random = new Random();
        // nextFloat is in [0, 1), so the jitter is from 0 up to just under 10% of the interval;
        // for 30000 it is 0 to 2999.
        long jitter = (long) (random.nextFloat() * retryInterval * 0.1f);
        LOG.d("adding jitter: " + jitter);
        return jitter;
    }

    private void cancelPendingIntent(Intent intent) {
        // FLAG_NO_CREATE only looks up an existing token and returns null when there is none.
        PendingIntent pending = PendingIntent.getService(this, 0, intent,
                PendingIntent.FLAG_NO_CREATE);
        if (pending != null) {
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            am.cancel(pending);
            // The token itself is also cancelled so that later FLAG_NO_CREATE lookups, such as the
            // one in reschedulePendingOrders, no longer find it.
            pending.cancel();
        }
    }

    private boolean schedulePolling(String orderId, int remainingAttempts, long[] retryIntervals) {
        boolean scheduled = false;
        if (remainingAttempts <= 0) {
            LOG.i("No retry attempts left for this order id. Not scheduling polling.");
        } else if (retryIntervals.length - remainingAttempts < 0) {
            LOG.e("Invalid input. Not scheduling polling.");
        } else {
            // The index counts up as attempts fall: with 4 intervals, 4 remaining picks index 0
            // (10000 ms by default) and 1 remaining picks index 3 (120000 ms).
            long retryDelay = retryIntervals[retryIntervals.length - remainingAttempts];
            retryDelay += getJitter(retryDelay);
            LOG.d("retry delay: " + retryDelay);
            long triggerAtMillis = System.currentTimeMillis() + retryDelay;
            LOG.d("Schedule status check for order id: " + orderId);

            Intent checkOrderStatus = buildPollingIntent(orderId);
            // All orders share request code 0 and differ only by data URI; FLAG_CANCEL_CURRENT
            // replaces this order's token so the new extras are used.
            PendingIntent pendingIntent = PendingIntent.getService(this, 0, checkOrderStatus,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            am.cancel(pendingIntent);
            // RTC uses wall-clock time and does not wake the device; the check runs once the
            // device is next awake.
            am.set(AlarmManager.RTC, triggerAtMillis, pendingIntent);

            LOG.i("Order satus check alarm successfully scheduled.");
            scheduled = true;

        }
        return scheduled;
    }

    /**
     * Reschedule pending orders that have no polling alarm scheduled.
     */
    private void reschedulePendingOrders() {
        // Only orders that still have pending rows are considered.
        Set<String> orders = OrdersProviderHelper.getPendingOrderIds(this);

        if (orders.isEmpty()) {
            LOG.i("No pending orders.");
        } else {
            for (String orderId : orders) {
                Intent pollingIntent = buildPollingIntent(orderId);
                // Polling is rescheduled only for orders with no live alarm token, so orders whose
                // alarms are already set are not scheduled twice.
                PendingIntent pending = PendingIntent.getService(this, 0, pollingIntent,
                        PendingIntent.FLAG_NO_CREATE);
                if (pending == null) {
                    long[] pollingIntervals = getPollingRetryIntervals();
                    int remainingAttempts = getRemainingAttempts(orderId);
                    LOG.d("Rescheduling pending intent for order id " + orderId + ". " +
                                  "Remaining attempts: " + remainingAttempts);
                    // The stored counter is reused without spending an attempt; an order at 0 or
                    // below gets no alarm.
                    schedulePolling(orderId, remainingAttempts, pollingIntervals);
                }
            }
        }
    }

    /**
     * Build the polling intent from an orderId. Augments the intent with an unique data URL
     * so filterEquals() returns false for intents with different order ID's.
     */
    private Intent buildPollingIntent(String orderId) {
        // The order id is hashed into the URI path, which gives each order a distinct data URI so
        // its PendingIntent and alarm do not collide with another order's.
        Uri orderUri = Uri.withAppendedPath(OrdersProviderHelper.getContentUri(this), StringUtils.sha256(orderId));

        Intent pollingIntent = new Intent("orderStatusService.ACTION_CHECK_ORDER_STATUS", orderUri);
        pollingIntent.setClass(this, OrderStatusService.class);
        // checkOrderStatus reads the order id from this extra; extras play no part in
        // PendingIntent matching.
        pollingIntent.putExtra(PurchaseResponse.EXTRA_ORDER_ID, orderId);
        return pollingIntent;
    }

    private void cleanupOrders() {
        // remove all polling attempt counters stored in shared preferences.
        SharedPreferences sharedPreferences = getSharedPreferences("ordersPolling",
                MODE_PRIVATE);
        // All orders' counters are cleared and the provider rows deleted; an alarm still set then
        // fires into a check that finds no pending items and stops.
        sharedPreferences.edit().clear().commit();

        // cleanup orders database
        this.getContentResolver().delete(OrdersProviderHelper.getContentUri(this), null, null);
    }
}
