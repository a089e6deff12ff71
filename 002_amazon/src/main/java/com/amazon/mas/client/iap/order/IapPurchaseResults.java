package com.amazon.mas.client.iap.order;

import java.io.Serializable;

/**
 * The results from a purchase request.
 */
public interface IapPurchaseResults extends Serializable {

    /**
     * Implementations must also be Serializable, because this interface extends it.
     */
    public String getOrderId();
}
