/*
 * Stand-in for the shopping service's basic-products listener (outside code).
 */
package com.amazon.rio.j2me.client.services.mShop;

import com.amazon.rio.j2me.client.services.ServiceCall;

public interface BasicProductsResponseListener {
    void completed(BasicProductsResponse response, ServiceCall sc);

    void error(Exception e, ServiceCall sc);

    void cancelled(ServiceCall sc);
}
