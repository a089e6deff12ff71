/*
 * Prepares the Robolectric device for tests that talk to the device service. It sets the app's
 * package signature to a fixed certificate. It starts a DeviceServiceStandIn and points the
 * bootstrap URL property at it. It loads the service config through ServiceConfigService, and it
 * signs customers in. Signing in has two steps: signInOnDevice registers the account with
 * MAPAccountManager, stores its customer attributes and hands its access token to the device
 * service. signIn then asks AccountSummaryProvider for the summary. account reads from the shared
 * DaggerAndroid graph, so the application's graph must already be set.
 */
package com.amazon.mas.client;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.venezia.command.login.CheckLoginAction;
import com.amazon.identity.auth.device.api.RegistrationType;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.serviceconfig.ServiceConfigService;

import android.os.Bundle;

import java.util.concurrent.Callable;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSystemProperties;

import standin.deviceservice.DeviceServiceStandIn;

/**
 * The device the tests run on: the app is installed signed with a test certificate, which is
 * neither of the release keys, so the build is not a release build; the device service is the
 * stand-in on loopback, and a signed-in account can be added.
 */
public final class TestDevice {

    /** A self-signed test certificate (CN=Test Device App), in DER as hex. */
    private static final String TEST_CERTIFICATE =
            "308201d53082013ea003020102020900c4db0f017e0586a0300d06092a864886f70d01010b0500301a31183016060355"
            + "0403130f5465737420446576696365204170703020170d3236313231353133303631315a180f32313236313132313133"
            + "303631315a301a311830160603550403130f54657374204465766963652041707030819f300d06092a864886f70d0101"
            + "01050003818d00308189028181008d7cbf20073229d2e156a5d6021dfe120d49e589d24c3fc5d56e7953f7fa6be47d4d"
            + "0ce3e2906138f3bc3f9e487f37dce69158c7861070c10fe2505b511cd013ab4bea3a45ce0eb5f0179d01664bd4173728"
            + "1a0a2038e6d9018819093441ff36c33ef596271e0a3f5be60a91931e4da1c1bb3cbf523e4d4d798e5512cab980970203"
            + "010001a321301f301d0603551d0e041604146aa12fa4d0e4928a9bf251844aa014ab5aadb681300d06092a864886f70d"
            + "01010b0500038181004e59ea319db6dae8804266e9cd535e60f1f865f29afe02772125177be3854acfebc62a03599347"
            + "0cb617339def29c3b09747b78406a738f14bb1761d926b50c23b1bf75a9ac24b6e035d72abe6f5b01dba5815bd430f2d"
            + "81115b3ab3f9da5b049e654784702b29dad0a041ad1507991e835c12778732ca62e6019c943dd75453";

    private TestDevice() {
    }

    public static void installSignedApp() {
        // Edits the package manager's stored PackageInfo in place, so later reads of the app's
        // signatures return the one test signature. Any earlier signatures are replaced.
        final PackageInfo info = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.signatures = new Signature[] { new Signature(TEST_CERTIFICATE) };
    }

    /** Starts the device-service stand-in and points the part at it. */
    public static DeviceServiceStandIn startDeviceService() throws Exception {
        // startDeviceService always installs the signed app first, so callers need no separate
        // call.
        installSignedApp();
        final DeviceServiceStandIn deviceService = new DeviceServiceStandIn();
        deviceService.start();
        // The property takes this instance's base URL, so the app's bootstrap requests reach it.
        // It is set before any bootstrap the caller starts afterwards.
        ShadowSystemProperties.override("mas.ds.bootstrap.url", deviceService.getBaseUrl());
        return deviceService;
    }

    /** Gives the stand-in these service-config entries and has the part load them (bootstrap). */
    public static void bootstrapServiceConfig(final DeviceServiceStandIn deviceService, final JSONObject services)
            throws Exception {
        // The entries are set before the bootstrap command runs, so the load reads them.
        deviceService.setServices(services);
        // The service is built with the bootstrap action, created and given one start command with
        // flags 0 and start id 1.
        Robolectric.buildService(ServiceConfigService.class,
                new Intent("com.amazon.mas.client.serviceconfig.SC_ACTION_BOOTSTRAP_CONFIG")).create().startCommand(0, 1);
        // Loading counts as finished once a config-changed broadcast exists. Broadcasts.last sees
        // every broadcast of the test, so an earlier changed broadcast would end this wait at
        // once.
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Broadcasts.last("com.amazon.mas.client.serviceconfig.SC_ACTION_CHANGED") != null;
            }
        });
    }

    /**
     * Signs a customer in on the device only (the sign-in service keeps its customer id and the
     * attributes the registration reads) and makes the account known to the device service.
     *
     * @return the account's directed id.
     */
    public static String signInOnDevice(final DeviceServiceStandIn deviceService, final String login) throws Exception {
        final Bundle credentials = new Bundle();
        credentials.putString("authAccount", login);
        credentials.putString("password", "secret");
        // get() blocks until the registration future completes, and its result bundle names the
        // new account's directed id.
        final String directedId = new MAPAccountManager(RuntimeEnvironment.getApplication())
                .registerAccount(RegistrationType.WITH_LOGIN_CREDENTIALS, credentials, null).get()
                .getString("com.amazon.dcp.sso.extra.account.directed_id");
        final CustomerAttributeStore attributes = CustomerAttributeStore.getInstance(RuntimeEnvironment.getApplication());
        // The customer id is "customer-" plus the login. For login carol it is customer-carol,
        // which AccountSummaryServiceTest expects back from the summary.
        attributes.setAttribute(directedId, CheckLoginAction.CUSTOMER_ID_ATTRIBUTE, "customer-" + login);
        attributes.setAttribute(directedId, "PFM", "ATVPDKIKX0DER");
        attributes.setAttribute(directedId, "COR", "US");
        // device-1 is the device id that AccountSummaryServiceTest expects in the summary, and the
        // COR value US is the country of residence it expects.
        attributes.setAttribute(directedId, "com.amazon.dcp.sso.token.device.deviceserialname", "device-1");
        attributes.setAttribute(directedId, "com.amazon.dcp.sso.property.username", login);
        // The account's access token is read from TokenManagement under value_key. It is handed to
        // the device service's registration together with the same customer id and the login.
        deviceService.registration.addAccount(new TokenManagement(RuntimeEnvironment.getApplication())
                .getToken(directedId, "com.amazon.dcp.sso.token.oauth.amazon.access_token", null, null).get()
                .getString("value_key"), "customer-" + login, login);
        return directedId;
    }

    /**
     * Signs a customer in on the device and prepares the account through the part's own
     * registration, which registers the device and gets the account's identity tokens (X-Main).
     *
     * @return the account's directed id.
     */
    public static String signIn(final DeviceServiceStandIn deviceService, final String login) throws Exception {
        // The summary that account returns is dropped; it is read only for the registration it
        // causes.
        final String directedId = signInOnDevice(deviceService, login);
        account(directedId);
        return directedId;
    }

    /** The account summary the part keeps for a signed-in account (its device token, X-Main, ...). */
    public static AccountSummary account(final String directedId) {
        // AccountSummaryProvider is fetched from the current graph on every call, so the call
        // follows whichever graph the running application set.
        return DaggerAndroid.getObjectGraph().get(AccountSummaryProvider.class).getAccountSummary(directedId);
    }
}
