/*
 * Sends one event metric through ForesterMetricsCollector and checks how it reaches a local HTTPS
 * metrics server. The JVM trust store and the default host name verifier are set so that the
 * library's HTTPS client accepts that server's certificate. The socket factory shadow lets the
 * platform factory run on the JVM's sockets. Other hosts are routed to the server's port, so the
 * metrics host resolves to it.
 */
package com.amazon.clouddrive.library.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.clouddrive.library.CloudDriveTestSupport;
import com.amazon.clouddrive.library.ShadowSSLCertificateSocketFactory;
import com.amazon.clouddrive.standin.DeviceAuthServer;
import com.amazon.clouddrive.standin.MetricsServer;

import java.nio.file.Files;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSSLCertificateSocketFactory.class)
public class ForesterMetricsTest {

    private MetricsServer server;

    @Before
    public void setUp() throws Exception {
        // The server writes its files to a new temporary directory and serves the name given as
        // its second argument. The keystore it creates backs the trust settings below.
        server = new MetricsServer(Files.createTempDirectory("metrics").toFile(), "metrics-na.example");
        // These system properties make the JVM's default trust manager load the server's PKCS12
        // keystore with its password. They must be set before the first TLS connection.
        System.setProperty("javax.net.ssl.trustStore", server.getKeyStore().getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", DeviceAuthServer.STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // A device's default host name verifier checks the certificate; the JVM's refuses every name.
        HttpsURLConnection.setDefaultHostnameVerifier(new DefaultHostnameVerifier());
        // Sends connections for other host names to this server's port, so the metrics host name
        // reaches it.
        CloudDriveTestSupport.routeOtherHostsTo(server.getPort());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void batchedEventsArePostedAsLinesOverHttpsToTheMetricsEndpoint() throws Exception {
        CloudDriveLibrary.initialize(RuntimeEnvironment.getApplication());
        DateTime now = new DateTime(DateTimeZone.UTC);
        ForesterMetricsCollector.getInstance().addEventMetric(now, now, "UploadVideo", "Page", "tag", 1, "mp4",
                2048, 7000, MetricStatus.COMPLETE.getStatus());
        // The false argument is passed as is. The post is sent in the background, which is why the
        // next line waits for it.
        ForesterMetricsCollector.getInstance().publishBatchedMetrics(false);

        CloudDriveTestSupport.waitFor("the metrics post", 20000, () -> !server.getLines().isEmpty());
        assertEquals(1, server.getPaths().size());
        // Only the path's prefix is fixed. Whatever follows it is not checked.
        assertTrue(server.getPaths().get(0).startsWith("/1/clouddrive-photos/1/OE/"));
        JSONObject event = new JSONObject(server.getLines().get(0));
        assertEquals("UploadVideo", event.getString("EVENT_NAME"));
        // 2048 and 7000 are the values passed as file size and duration in addEventMetric. They
        // must come back unchanged as numbers.
        assertEquals(2048, event.getLong("FILE_SIZE_BYTES"));
        assertEquals(7000, event.getLong("FILE_DURATION"));
        // The post holds three lines in all, though only the first is checked field by field.
        assertEquals(3, server.getLines().size());
    }
}
