/*
 * Runs a loopback HttpServer whose handler records each request's method, URI and first Cookie
 * header. The test bootstraps service config so that ssr points at this server. It then checks
 * that one click-stream metric produces exactly one POST to the metrics path, ending with the
 * account's X-Main token. setUp and tearDown wrap each test in a fresh device service and server.
 */
package com.amazon.mas.client.metrics.clickstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.amazon.mas.client.Await;
import com.amazon.mas.client.TestDevice;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.deviceservice.DeviceServiceStandIn;

/**
 * The click-stream logger posts each event to the metrics endpoint of the "ssr" service that
 * service config names, here a loopback server.
 */
@RunWith(RobolectricTestRunner.class)
public class ClickStreamLoggerTest {

    private DeviceServiceStandIn deviceService;
    private HttpServer ssr;
    /**
     * A CopyOnWriteArrayList is used because the server's handler thread adds to it while the test
     * thread polls and reads it.
     */
    private final List<String> received = new CopyOnWriteArrayList<String>();

    @Before
    public void setUp() throws Exception {
        deviceService = TestDevice.startDeviceService();
        // Port 0 lets the system pick a free port; the real one is read back with
        // getAddress().getPort() when the config is built.
        ssr = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ssr.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                        + exchange.getRequestHeaders().getFirst("Cookie"));
                // Every path gets a 200 with no body (length -1) plus a session cookie, so the
                // logger always sees a successful response.
                exchange.getResponseHeaders().add("Set-Cookie", "session-id=123-4567890-1234567; path=/");
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        ssr.start();
    }

    @After
    public void tearDown() {
        ssr.stop(0);
        deviceService.stop();
    }

    @Test
    public void anEventIsPostedToTheMetricsEndpointWithItsTags() throws Exception {
        final String directedId = TestDevice.signIn(deviceService, "alice");
        TestDevice.bootstrapServiceConfig(deviceService, new JSONObject()
                .put("mas-device-service", new JSONObject().put("defaultUrl", deviceService.getBaseUrl()))
                .put("ssr", new JSONObject().put("defaultUrl", "http://127.0.0.1:" + ssr.getAddress().getPort())));

        ClickStreamLogger.logClickStreamMetric("mas_sett_ver", "settings");
        // The test polls for the request instead of reading it at once, because it arrives on the
        // server's own thread.
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !received.isEmpty();
            }
        });

        final String request = received.get(0);
        assertTrue(request, request.startsWith("POST /gp/masclient/metrics?"));
        assertTrue(request, request.contains("mas_sett_ver"));
        // The X-Main cookie (named for the marketplace) that the registration gave the customer.
        assertTrue(request, request.endsWith("=" + TestDevice.account(directedId).getIdentityTokenXMain()));
        // Checked last, so a metric posted twice shows up as a failure here.
        assertEquals(1, received.size());
    }
}
