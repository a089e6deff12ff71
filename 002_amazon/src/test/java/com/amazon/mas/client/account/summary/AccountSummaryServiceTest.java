package com.amazon.mas.client.account.summary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.RegistrationType;
import com.amazon.mas.client.Broadcasts;
import com.amazon.mas.client.TestDevice;
import com.amazon.mas.client.authentication.AuthenticationStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    @Test
    public void deregisteringAnAccountTellsTheApp() throws Exception {
        final Bundle credentials = new Bundle();
        credentials.putString("authAccount", "bob");
        credentials.putString("password", "secret");
        final String directedId = new MAPAccountManager(RuntimeEnvironment.getApplication())
                .registerAccount(RegistrationType.WITH_LOGIN_CREDENTIALS, credentials, null).get()
                .getString("com.amazon.dcp.sso.extra.account.directed_id");
        final AccountSummaryProvider provider = DaggerAndroid.getObjectGraph().get(AccountSummaryProvider.class);

        provider.deregisterAccount(directedId);

        final Intent deregistered = Broadcasts.last("com.amazon.mas.client.authentication.action.USER_DEREGISTERED_ACTION");
        assertNotNull(deregistered);
        assertEquals(directedId, deregistered.getStringExtra("com.amazon.mas.client.authentication.key.DIRECTEDID"));
        assertTrue(deregistered.getBooleanExtra(
                "com.amazon.mas.client.authentication.key.DEREGISTERED_ACCOUNT_IS_PRIMARY", false));
    }
}
