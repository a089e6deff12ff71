/*
 * Stand-in for the shopping service's listener for a registration session call (outside code).
 */
package com.amazon.rio.j2me.client.services.mShop;

import com.amazon.rio.j2me.client.services.ServiceCall;

public interface CreateRegistrationSessionResponseListener {
    void completed(CreateRegistrationSessionResponse value, ServiceCall serviceCall);

    void error(Exception e, ServiceCall serviceCall);
}
