package com.amazon.clouddrive.device.client.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.amazon.clouddrive.device.account.Credentials;
import com.amazon.clouddrive.device.account.auth.AuthClient;
import com.amazon.clouddrive.device.client.CustomerInformation;
import com.amazon.clouddrive.device.config.Configuration;
import com.amazon.clouddrive.device.exception.AccountAlreadyExistsException;
import com.amazon.clouddrive.device.exception.AccountNotFoundException;
import com.amazon.clouddrive.device.exception.InvalidTokenException;
import com.amazon.clouddrive.library.config.AndroidAppConfiguration;
import com.amazon.clouddrive.standin.CloudDriveServer;
import com.amazon.clouddrive.standin.DeviceService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudDriveHttpClientTest {

    private CloudDriveServer server;

    private static final Credentials CREDENTIALS = new Credentials() {
        public String getEmailAddress() { return "customer@example.test"; }
        public String getPassword() { return "secret"; }
        public String getDeviceType() { return "A2CLOUDDRIVEUPLOAD"; }
        public String getDeviceId() { return "device-1"; }
        public String getDeviceName() { return "Phone"; }
        public String getAssociateTag() { return ""; }
    };

    @Before
    public void setUp() throws Exception {
        server = new CloudDriveServer("clouddrive.test");
        AndroidAppConfiguration.initialize(RuntimeEnvironment.getApplication());
        Configuration.getInstance().setString("ADriveService.endPoint", server.getBaseUrl() + "/clouddrive/device");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private CloudDriveHttpClient linkedClient() {
        String[] link = DeviceService.linkDevice(CREDENTIALS.getEmailAddress(), "secret", "secret");
        CloudDriveHttpClient client = new CloudDriveHttpClient(CREDENTIALS, new AuthClient.AuthTokenObject(link[0], link[1]));
        client.clearCachedEndpoints();
        return client;
    }

    @Test
    public void signedOperationsReachTheServiceAndErrorRepliesBecomeTypedExceptions() throws Exception {
        CloudDriveHttpClient client = linkedClient();
        try {
            client.getUserStorage("CUST1", null);
            fail("no account yet");
        } catch (AccountNotFoundException expected) {
        }

        client.createAccount("CUST1", "1.0");
        CustomerInformation storage = client.getUserStorage("CUST1", null);
        assertEquals("CUST1", storage.getCustomerId());
        assertEquals(5L * 1024 * 1024 * 1024, storage.getTotalSpace());
        assertEquals(storage.getTotalSpace(), storage.getFreeSpace());
        try {
            client.createAccount("CUST1", "1.0");
            fail("account exists");
        } catch (AccountAlreadyExistsException expected) {
        }

        String[] otherDevice = DeviceService.linkDevice(CREDENTIALS.getEmailAddress(), "secret", "secret");
        CloudDriveHttpClient wrongKey = new CloudDriveHttpClient(CREDENTIALS,
                new AuthClient.AuthTokenObject(client.getAuthTokenObject().mDeviceToken, otherDevice[1]));
        try {
            wrongKey.getUserStorage("CUST1", null);
            fail("signature of another device's key");
        } catch (InvalidTokenException expected) {
        }
    }
}
