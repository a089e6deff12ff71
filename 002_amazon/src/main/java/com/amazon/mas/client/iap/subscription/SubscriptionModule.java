package com.amazon.mas.client.iap.subscription;

/**
 * The subscriptions screen's module; IapModule provides the SubscriptionsManager it shares.
 */
@dagger.Module(complete = false, library = true)
public class SubscriptionModule {
}
