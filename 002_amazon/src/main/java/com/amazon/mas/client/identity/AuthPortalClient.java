/*
 * Sets up an Apache HttpClient that presents itself as a browser, and keeps it alongside the
 * device's hardware evaluator and the physical-IAP configuration. All the work happens in the
 * constructor: it rejects null inputs first, then builds one DefaultHttpClient and sets its
 * parameters.
 */
package com.amazon.mas.client.identity;

import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.device.hardware.HardwareEvaluator;
import com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration;

import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.AllClientPNames;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.impl.client.DefaultHttpClient;

public class AuthPortalClient {
    private final HttpClient client;
    private final CookieStore cookieStore;
    private final HardwareEvaluator hardware;
    private final IapPhysicalConfiguration iapPhysicalConfig;

    public AuthPortalClient(DeviceInspector deviceInspector,
            IapPhysicalConfiguration physicalConfig) {
        if (deviceInspector == null) {
            throw new IllegalArgumentException(
                    "deviceInspector can not be null.");
        }
        if (physicalConfig == null) {
            throw new IllegalArgumentException("physicalConfig can not be null.");
        }
        DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
        // Read from the same DefaultHttpClient, so the cookies the client stores are the ones this
        // field sees.
        cookieStore = defaultHttpClient.getCookieStore();
        client = defaultHttpClient;
        // Sends a fixed browser-style user-agent on every request made through this client.
        client.getParams().setParameter(AllClientPNames.USER_AGENT,
                "Mozilla/5.0 (Linux; U; Android 3.2; en-us; GT-P7510 Build/HTJ85B) " +
                "AppleWebKit/534.13 (KHTML, like Gecko) Version/4.0 Safari/534.13");
        // BEST_MATCH lets HttpClient choose the cookie specification that fits each response's
        // cookie headers.
        client.getParams().setParameter(ClientPNames.COOKIE_POLICY,
                org.apache.http.client.params.CookiePolicy.BEST_MATCH);

        hardware = deviceInspector.getHardwareEvaluator();
        iapPhysicalConfig = physicalConfig;
    }

}
