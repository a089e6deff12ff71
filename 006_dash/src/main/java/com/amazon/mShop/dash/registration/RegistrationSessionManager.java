/*
 * Contract for creating a registration session and checking whether its token has been claimed;
 * each method takes a listener that receives the response or the failure, which
 * DashRegistrationSessionManager calls from a background thread.
 */
package com.amazon.mShop.dash.registration;

import com.amazon.rio.j2me.client.services.mShop.CreateRegistrationSessionRequest;
import com.amazon.rio.j2me.client.services.mShop.CreateRegistrationSessionResponseListener;
import com.amazon.rio.j2me.client.services.mShop.GetRegistrationInfoRequest;
import com.amazon.rio.j2me.client.services.mShop.GetRegistrationInfoResponseListener;

public interface RegistrationSessionManager
{

    public void createRegistrationSession(
            CreateRegistrationSessionRequest request,
            CreateRegistrationSessionResponseListener listener);

    public void getRegistrationInfo(
            GetRegistrationInfoRequest getRegistrationInfoRequest,
            GetRegistrationInfoResponseListener getRegInfoRespondListener);
}
