/*
 * Tests account preparation, device registration and deregistration against a device service
 * started fresh for each test and stopped afterwards. Customers are signed in through TestDevice.
 * AccountSummaryProvider, ParentDeviceTypeAuthenticator and MasDsClient are taken from the graph
 * that ServiceInjectsApplication allows. The tests then check the summary's fields, the requests
 * the device service recorded and the broadcasts the app sent. Values such as customer-<login>,
 * device-1 and US come from the attributes TestDevice stores at sign-in. device-token-1 is the
 * token the tests expect from the device registration.
 */
package com.amazon.mas.client.account.summary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.RegistrationType;
import com.amazon.mas.client.Broadcasts;
import com.amazon.mas.client.ServiceInjectsApplication;
import com.amazon.mas.client.TestDevice;
import com.amazon.mas.client.authentication.AuthenticationStatus;
import com.amazon.mas.client.authentication.deviceType.ParentDeviceTypeAuthenticator;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mas.client.locker.service.appmgr.AppManagerService;
import com.amazon.mas.client.pdiservice.PdiService;

import dagger.ObjectGraph;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import standin.deviceservice.DeviceServiceStandIn;

/**
 * Accounts: preparing the account summary answers with the authentication response broadcast; the
 * device registers through the device service and the SSO authenticator keeps the registration; a
 * signed-in account is read and deregistered, and the app's receivers hear of it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServiceInjectsApplication.class)
public class AccountSummaryServiceTest {

    private DeviceServiceStandIn deviceService;

    @Before
    public void setUp() throws Exception {
        // A new instance per test keeps recorded requests, such as the single registration counted
        // below, from carrying over between tests.
        deviceService = TestDevice.startDeviceService();
    }

    @After
    public void tearDown() {
        deviceService.stop();
    }

    /**
     * Runs one PREPARE_ACCOUNT_SUMMARY intent synchronously through onHandleIntent. It then
     * returns the status extra of the latest authentication response broadcast, read as
     * Serializable, and fails if no response was sent.
     */
    private static Object prepare() {
        final AccountSummaryService service = Robolectric.buildService(AccountSummaryService.class).create().get();
        service.onHandleIntent(new Intent("com.amazon.mas.client.account.summary.AccountSummaryService.PREPARE_ACCOUNT_SUMMARY"));
        final Intent response = Broadcasts.last("com.amazon.mas.client.authentication.action.AUTHENTICATION_RESPONSE_ACTION");
        assertNotNull(response);
        return response.getSerializableExtra("com.amazon.mas.client.authentication.key.AUTHENTICATION_RESPONSE_STATUS");
    }

    @Test
    public void prepareAnswersWithTheAuthenticationResponse() throws Exception {
        // No account is signed in here, so preparing is expected to answer NOT_AUTHENTICATED.
        assertEquals(AuthenticationStatus.NOT_AUTHENTICATED, prepare());
    }

    @Test
    public void deviceRegistrationGivesTheDeviceCredentialsThatSignItsRequests() throws Exception {
        // Only signInOnDevice runs, so the app's own registration has not happened yet. The
        // getAccountSummary call below is what produces the registration request counted next.
        final String directedId = TestDevice.signInOnDevice(deviceService, "carol");
        final ObjectGraph graph = DaggerAndroid.getObjectGraph();

        final AccountSummary summary = graph.get(ParentDeviceTypeAuthenticator.class).getAccountSummary(directedId, true);

        final List<DeviceServiceStandIn.Request> registrations = deviceService.getRequests("appstoreOnlyRegisterDevice");
        assertEquals(1, registrations.size());
        // The registration body's deviceType must equal what DeviceInspector reports for this
        // device.
        assertEquals(graph.get(DeviceInspector.class).getDeviceType(), registrations.get(0).body.getString("deviceType"));
        assertEquals("device-token-1", summary.getDeviceToken());
        assertEquals("customer-carol", summary.getAmznCustomerId());
        assertNotNull(summary.getIdentityTokenXMain());
        assertEquals("device-1", summary.getDeviceId());
        assertEquals("US", summary.getCountryOfResidence());

        ((AccountSummaryHolder) graph.get(AccountSummaryProvider.class)).setAccountSummary(directedId, summary);
        // The empty metrics body matters only for the headers of the request it sends.
        final WebResponse signed = graph.get(MasDsClient.class)
                .invoke("submitClientMetrics", new JSONObject().put("body", new JSONObject()));
        assertTrue(signed.wasSuccessful());
        // The first recorded metrics request must carry the registered device token,
        // device-token-1, as its x-adp-authentication-token header.
        assertEquals("device-token-1",
                deviceService.getRequests("submitClientMetrics").get(0).headers.get("x-adp-authentication-token"));
    }

    @Test
    public void theSsoAuthenticatorRegistersTheSignedInAccountOnce() throws Exception {
        final String directedId = TestDevice.signInOnDevice(deviceService, "dave");
        final AccountSummaryProvider provider = DaggerAndroid.getObjectGraph().get(AccountSummaryProvider.class);

        // Only dave is signed in, so the no-argument call is expected to return his directed id
        // and to broadcast authentication success with his customer id.
        final AccountSummary summary = provider.getAccountSummary();

        assertEquals(directedId, summary.getDirectedId());
        final Intent success = Broadcasts.last("com.amazon.mas.client.authentication.action.AUTHENTICATION_SUCCESS_ACTION");
        assertNotNull(success);
        assertEquals(summary.getAmznCustomerId(),
                success.getStringExtra("com.amazon.mas.client.authentication.key.AUTHENTICATED_CUSTOMERID"));
        // A new start reads the registration back instead of registering again.
        provider.init(RuntimeEnvironment.getApplication());
        assertEquals(summary.getDeviceToken(), provider.getAccountSummary(directedId).getDeviceToken());
        // Still one registration request after init: the second read is served from the stored
        // registration.
        assertEquals(1, deviceService.getRequests("appstoreOnlyRegisterDevice").size());
    }

    @Test
    public void aSignedInAccountIsReadAndDeregistered() throws Exception {
        // signIn runs the full registration, so a prepared summary exists before deregistration.
        final String directedId = TestDevice.signIn(deviceService, "erin");
        final AccountSummaryProvider provider = DaggerAndroid.getObjectGraph().get(AccountSummaryProvider.class);

        assertEquals("customer-erin", provider.getAccountSummary(directedId).getAmznCustomerId());
        // The returned summary still holds the device token and its expiration. Afterwards the
        // provider no longer reports the account as prepared.
        final AccountSummary deregistered = provider.deregisterAccount(directedId);

        assertEquals("device-token-1", deregistered.getDeviceToken());
        assertNotNull(deregistered.getDeviceTokenExpiration());
        assertFalse(provider.isAccountPrepared(directedId));
        final Intent broadcast = Broadcasts.last("com.amazon.mas.client.authentication.action.USER_DEREGISTERED_ACTION");
        // This broadcast carries the removed summary as a parcelable extra, and its directed id
        // must match the account.
        assertEquals(directedId, ((AccountSummary) broadcast.getParcelableExtra(
                "com.amazon.mas.client.authentication.key.DEREGISTERED_ACCOUNT_SUMMARY")).getDirectedId());
    }

    @Test
    public void deregisteringAnAccountTellsTheApp() throws Exception {
        // The account is registered only through MAPAccountManager, with no summary prepared.
        // Deregistering is still expected to broadcast with the directed id and the primary flag.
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
        // The extra's default is false, so the assertion passes only if the broadcast sets it to
        // true.
        assertTrue(deregistered.getBooleanExtra(
                "com.amazon.mas.client.authentication.key.DEREGISTERED_ACCOUNT_IS_PRIMARY", false));
        // The manifest's receivers hear it and pass it on to their services. (The licensing and
        // PDI receivers both retarget the one intent object that Robolectric hands every receiver,
        // which is then counted once, for the PDI service.)
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        final Set<String> told = new HashSet<String>();
        // Drains every queued service start and keeps the class names of those started with the
        // deregistered action. The set drops duplicate names.
        for (Intent started; (started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
            if (deregistered.getAction().equals(started.getAction())) {
                told.add(started.getComponent().getClassName());
            }
        }
        // containsAll allows other services as well. The set's contents serve as the failure
        // message.
        assertTrue(told.toString(), told.containsAll(Arrays.asList(AppManagerService.class.getName(),
                PdiService.class.getName())));
    }
}
