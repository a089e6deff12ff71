/*
 * Stand-in for the shopping service's listener for a registration status call (outside code).
 */
package com.amazon.rio.j2me.client.services.mShop;

import com.amazon.rio.j2me.client.services.ServiceCall;

public interface GetRegistrationInfoResponseListener {
    void completed(GetRegistrationInfoResponse value, ServiceCall serviceCall);

    void error(Exception e, ServiceCall serviceCall);
}
