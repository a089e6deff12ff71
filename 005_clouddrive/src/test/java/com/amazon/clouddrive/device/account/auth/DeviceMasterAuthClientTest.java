/*
 * Checks that linking a device against the local auth server returns a token and key once, and
 * turns the server's error replies into exceptions. Each test starts a fresh server holding one
 * customer. It trusts the server's certificate through the JVM TLS properties and points the
 * library's proxy settings at the server's loopback port.
 */
package com.amazon.clouddrive.device.account.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.amazon.clouddrive.device.account.Credentials;
import com.amazon.clouddrive.device.config.Configuration;
import com.amazon.clouddrive.library.config.AndroidAppConfiguration;
import com.amazon.clouddrive.standin.DeviceAuthServer;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceMasterAuthClientTest {

    private DeviceAuthServer server;

    /**
     * The device type and id are fixed, so repeated calls for one customer name the same device;
     * that is what makes the final link in the test fail.
     */
    private static Credentials credentials(final String email, final String password) {
        return new Credentials() {
            public String getEmailAddress() { return email; }
            public String getPassword() { return password; }
            public String getDeviceType() { return "A2CLOUDDRIVEUPLOAD"; }
            public String getDeviceId() { return "device-7"; }
            public String getDeviceName() { return "Phone"; }
            public String getAssociateTag() { return ""; }
        };
    }

    @Before
    public void setUp() throws Exception {
        server = new DeviceAuthServer(Files.createTempDirectory("device-auth").toFile());
        server.addCustomer("customer@example.test", "secret");
        // The server's own key store becomes the trust store, so the client's TLS handshake with
        // it succeeds. These properties are JVM-wide.
        System.setProperty("javax.net.ssl.trustStore", server.getKeyStore().getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", DeviceAuthServer.STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        AndroidAppConfiguration.initialize(RuntimeEnvironment.getApplication());
        // Configuration is initialized first, so these settings land in the instance the client
        // reads.
        Configuration.getInstance().setString("firsProxy.endPoint", "127.0.0.1");
        Configuration.getInstance().setString("firsProxy.port", String.valueOf(server.getPort()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void linkDeviceReturnsTheTokenOnceAndMapsErrorCodes() throws Exception {
        try {
            new DeviceMasterAuthClient().linkDevice(credentials("stranger@example.test", "x"));
            fail("unknown customer");
        } catch (AuthClient.AuthenticationFailedException e) {
            // An unknown customer maps to error code 1.
            assertEquals("error code 1", e.getMessage());
        }

        AuthClient.AuthTokenObject token = DeviceMasterAuthClient.getInstance()
                .linkDevice(credentials("customer@example.test", "secret"));
        assertNotNull(token.mDeviceToken);
        assertNotNull(token.mPrivateKey);

        try {
            // Linking the same device for the same customer again must fail with code 2, so this
            // step depends on the link just above succeeding.
            DeviceMasterAuthClient.getInstance().linkDevice(credentials("customer@example.test", "secret"));
            fail("already linked");
        } catch (AuthClient.AuthenticationFailedException e) {
            assertEquals("error code 2", e.getMessage());
        }
    }
}
