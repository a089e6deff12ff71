package com.amazon.mas.client.licensing.command;

import android.os.RemoteException;

import com.amazon.venezia.command.SuccessResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Returns a license to the client of the command service.
 */
class SendLicenseSuccessResult extends SuccessResult.Stub {

    private final String authToken;

    /**
     * Always holds exactly the keys customerId, deviceId and license; the auth token is kept
     * outside the map.
     */
    private final Map<String, String> data;

    /**
     * Creates an instance.
     *
     * @param authToken
     *            The authentication token. May be <code>null</code>.
     * @param customerId
     *            The customer id. Cannot be <code>null</code>.
     * @param deviceId
     *            The device id. Cannot be <code>null</code>.
     * @param license
     *            The license. Cannot be <code>null</code>.
     */
    SendLicenseSuccessResult(final String authToken, final String customerId, final String deviceId,
            final String license) {
        this.authToken = authToken;
        data = new HashMap<String, String>();
        data.put("customerId", customerId);
        data.put("deviceId", deviceId);
        data.put("license", license);
    }

    @Override
    public String getAuthToken() throws RemoteException {
        return authToken;
    }

    @Override
    public Map getData() throws RemoteException {
        // Returns this same mutable map, not a copy.
        return data;
    }

}
