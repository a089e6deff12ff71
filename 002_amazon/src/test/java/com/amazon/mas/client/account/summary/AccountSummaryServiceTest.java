package com.amazon.mas.client.account.summary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.amazon.mas.client.Broadcasts;
import com.amazon.mas.client.TestDevice;
import com.amazon.mas.client.authentication.AuthenticationStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.deviceservice.DeviceServiceStandIn;

/**
 * Accounts: preparing the account summary answers with the authentication response broadcast; a
 * change of the account mapped to the app reaches the change service, which broadcasts it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSummaryServiceTest {

    private DeviceServiceStandIn deviceService;

    @Before
    public void setUp() throws Exception {
        deviceService = TestDevice.startDeviceService();
    }

    @After
    public void tearDown() {
        deviceService.stop();
    }

    private static Object prepare() {
        final AccountSummaryService service = Robolectric.buildService(AccountSummaryService.class).create().get();
        service.onHandleIntent(new Intent("com.amazon.mas.client.account.summary.AccountSummaryService.PREPARE_ACCOUNT_SUMMARY"));
        final Intent response = Broadcasts.last("com.amazon.mas.client.authentication.action.AUTHENTICATION_RESPONSE_ACTION");
        assertNotNull(response);
        return response.getSerializableExtra("com.amazon.mas.client.authentication.key.AUTHENTICATION_RESPONSE_STATUS");
    }

    @Test
    public void prepareAnswersWithTheAuthenticationResponse() throws Exception {
        assertEquals(AuthenticationStatus.NOT_AUTHENTICATED, prepare());
    }
}
