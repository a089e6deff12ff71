/*
 * Checks MasDsClient, taken from the Dagger object graph, against a DeviceServiceStandIn that is
 * started for each test and stopped afterwards. Each test first queues failures or a device key on
 * the service. It then calls invoke with an operation name and a JSON request whose retries,
 * backoff, authenticated and body keys steer the client. Finally it reads back the requests the
 * service recorded, to check headers, bodies and how many attempts were made.
 */
package com.amazon.mas.client.deviceservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.TestDevice;
import com.amazon.mas.client.http.WebResponse;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.deviceservice.DeviceServiceStandIn;

/**
 * The device-service client, as the part's code calls it, against the stand-in device service.
 */
@RunWith(RobolectricTestRunner.class)
public class MasDsClientTest {

    /**
     * Started in setUp and stopped in tearDown, so recorded requests and queued failures belong to
     * one test only.
     */
    private DeviceServiceStandIn deviceService;
    private MasDsClient client;

    @Before
    public void setUp() throws Exception {
        deviceService = TestDevice.startDeviceService();
        client = DaggerAndroid.getObjectGraph().get(MasDsClient.class);
    }

    @After
    public void tearDown() {
        deviceService.stop();
    }

    @Test
    public void invokeSignsTheRequestForTheAccountAndRetriesFailures() throws Exception {
        final String directedId = TestDevice.signIn(deviceService, "alice");
        // Two queued failures and two retries give three attempts: fail, fail, succeed.
        deviceService.failNext("appstoreOnlyAuthenticate", 2);

        // The backoff array has one entry per retry, matching the retries count of 2.
        final JSONObject request = new JSONObject()
                .put("retries", 2)
                .put("backoff", new JSONArray().put(10L).put(10L))
                .put("body", new JSONObject().put("reason", "test"));
        final WebResponse response = client.invoke("appstoreOnlyAuthenticate", request);

        assertTrue(response.wasSuccessful());
        assertNotNull(new JSONObject(response.getEntityBody()).optString("deviceDescriptorId", null));
        final List<DeviceServiceStandIn.Request> received = deviceService.getRequests("appstoreOnlyAuthenticate");
        // Three recorded requests confirm both retries were used; the third, successful one is the
        // one inspected below.
        assertEquals(3, received.size());
        final DeviceServiceStandIn.Request last = received.get(2);
        // The final attempt carries the signed-in account's device token, the country header and
        // the account's deviceDescriptorId inside deviceInfo.
        assertEquals(TestDevice.account(directedId).getDeviceToken(), last.headers.get("x-adp-authentication-token"));
        assertEquals("US", last.headers.get("x-venezia-cor"));
        assertEquals(TestDevice.account(directedId).getDeviceDescriptorId(), last.body.getJSONObject("deviceInfo").getString("deviceDescriptorId"));
        assertNotNull(directedId);
    }

    @Test
    public void theLastFailedResponseReachesTheCallerWhenTheRetriesRunOut() throws Exception {
        // Three queued failures outlast one retry, so both attempts fail.
        deviceService.failNext("submitClientMetrics", 3);
        final JSONObject request = new JSONObject()
                .put("authenticated", false)
                .put("retries", 1)
                .put("backoff", new JSONArray().put(10L))
                .put("body", new JSONObject());

        // The second 503 response is returned to the caller rather than thrown.
        final WebResponse response = client.invoke("submitClientMetrics", request);

        assertFalse(response.wasSuccessful());
        assertEquals(503, response.getResponse().getStatusLine().getStatusCode());
        assertEquals(2, deviceService.getRequests("submitClientMetrics").size());
    }

    @Test
    public void unsignedRequestsCarryNoAccountAndLicencesAreRefused() throws Exception {
        // With authenticated false, the request is expected to go out without the account token or
        // the x-venezia-pfm header.
        final JSONObject request = new JSONObject().put("authenticated", false)
                .put("body", new JSONObject().put("contentIds", new JSONArray().put("c1")));
        try {
            client.invoke("createAuthTokens", request);
            fail("licence requests are refused");
        } catch (MasDsException expected) {
            // The service's refusal surfaces as MasDsException; the request it recorded is then
            // checked for the absent headers.
            final DeviceServiceStandIn.Request sent = deviceService.getRequests("createAuthTokens").get(0);
            assertNull(sent.headers.get("x-adp-authentication-token"));
            assertNull(sent.headers.get("x-venezia-pfm"));
        }
    }

    @Test
    public void aRequestSignedWithAnotherKeyIsRejected() throws Exception {
        final String directedId = TestDevice.signIn(deviceService, "alice");
        // The device service knows this device under a key other than the one the device signs with.
        final java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("RSA");
        // A freshly generated public key is registered for the device token, so the device's
        // signature is checked against a key it does not hold.
        generator.initialize(1024);
        deviceService.registerDevice(TestDevice.account(directedId).getDeviceToken(), java.util.Base64.getEncoder()
                .encodeToString(generator.generateKeyPair().getPublic().getEncoded()));
        try {
            client.invoke("appstoreOnlyAuthenticate", new JSONObject().put("body", new JSONObject()));
            fail("a digest that does not verify is refused");
        } catch (MasDsException expected) {
            // Exactly one request was recorded before the exception reached the caller.
            assertEquals(1, deviceService.getRequests("appstoreOnlyAuthenticate").size());
        }
    }
}
