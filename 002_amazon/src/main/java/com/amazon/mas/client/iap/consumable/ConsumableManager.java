/*
 * Contract for managing an app's consumable purchases for each customer: clearing stored purchases
 * and the sync checkpoint time, syncing them from the service, and listing those still
 * unfulfilled.
 */
package com.amazon.mas.client.iap.consumable;

import com.amazon.mas.client.iap.type.ConsumablePurchase;
import com.amazon.mas.client.iap.type.ProductIdentifier;

import java.util.List;

public interface ConsumableManager {
    public void clearConsumables();

    public void clearCheckpointTime(String customerId, String appAsin);

    public List<ConsumablePurchase> getUnfulfilledConsumables(String clientId, ProductIdentifier productId);

    void sync(String clientId, ProductIdentifier identifier, String contentId, String sdkVersion, long checkpointDelay);
}
