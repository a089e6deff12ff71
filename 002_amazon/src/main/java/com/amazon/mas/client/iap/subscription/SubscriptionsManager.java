/*
 * Contract for storing a customer's subscriptions per app. Callers can add a subscription, sync
 * with a wait interval in milliseconds, clear all subscriptions, or reset the sync time for one
 * customer and app.
 */
package com.amazon.mas.client.iap.subscription;

import com.amazon.mas.client.iap.type.Subscription;

/**
 * Keeps the customer's subscriptions of an app in the transaction store, in step with the
 * service.
 */
public interface SubscriptionsManager {

    void addSubscription(String customerId, String appAsin, Subscription subscription, String contentId,
            String sdkVersion);

    void sync(String customerId, String appAsin, String contentId, String sdkVersion, long waitIntervalMs);

    void clearSubscriptions();

    void clearCheckpointTime(String customerId, String appAsin);
}
