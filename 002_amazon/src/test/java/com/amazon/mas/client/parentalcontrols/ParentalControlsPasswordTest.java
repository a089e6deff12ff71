/*
 * Registers a password for the signed-in account's device token and points the device-service and
 * IAP-service config entries at the same base URL. It then drives the dialog that
 * PasswordChallengeActivity shows. A wrong password must show the invalid label and leave the
 * activity open. The right password must finish it with RESULT_OK. Each attempt makes one
 * validateCredentials request, so two are expected in the end.
 */
package com.amazon.mas.client.parentalcontrols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.amazon.mas.client.Await;
import com.amazon.mas.client.TestApplication;
import com.amazon.mas.client.TestDevice;
import com.amazon.mas.client.iap.challenge.R;

import java.util.concurrent.Callable;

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
import org.robolectric.shadows.ShadowDialog;

import standin.deviceservice.DeviceServiceStandIn;
import standin.deviceservice.PasswordOperations;

/**
 * Parental controls' password: the challenge asks the IAP service (validateCredentials through the
 * IAP client's interceptors) and passes only the account's password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ParentalControlsPasswordTest {

    private DeviceServiceStandIn deviceService;

    @Before
    public void setUp() throws Exception {
        deviceService = TestDevice.startDeviceService();
    }

    @After
    public void tearDown() {
        deviceService.stop();
    }

    @Test(timeout = 60000)
    public void challengeRefusesAWrongPasswordAndPassesTheAccountsOwn() throws Exception {
        // signIn returns the directed id; TestDevice.account gives that account's device token,
        // which the password is registered under.
        PasswordOperations.register(deviceService).setPassword(
                TestDevice.account(TestDevice.signIn(deviceService, "parent")).getDeviceToken(), "open sesame");
        // The IAP entry uses the device service's base URL, so validateCredentials calls reach the
        // server whose request log is counted at the end.
        TestDevice.bootstrapServiceConfig(deviceService, new JSONObject()
                .put("mas-device-service", new JSONObject().put("defaultUrl", deviceService.getBaseUrl()))
                .put("mas-iap-service", new JSONObject().put("defaultUrl", deviceService.getBaseUrl())));

        final PasswordChallengeActivity activity = Robolectric.buildActivity(PasswordChallengeActivity.class).setup().get();
        // The views live in the dialog shown during setup, not in the activity's own layout, so
        // they are looked up there.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        final View invalid = dialog.findViewById(R.id.invalid_password_label);

        enter(dialog, "let me in");
        // The answer arrives asynchronously, so the test waits for the label to become visible;
        // the 60000 ms test timeout bounds every wait.
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return invalid.getVisibility() == View.VISIBLE;
            }
        });
        assertFalse(activity.isFinishing());

        // The second attempt reuses the same dialog, so the same box and button take the right
        // password.
        enter(dialog, "open sesame");
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        // Two requests means each attempt was checked once by the service and the refused one was
        // not retried.
        assertEquals(2, deviceService.getRequests("validateCredentials").size());
    }

    /**
     * Fills the password box and clicks continue, as a user would.
     */
    private static void enter(Dialog dialog, String password) {
        ((EditText) dialog.findViewById(R.id.password_box)).setText(password);
        dialog.findViewById(R.id.continue_button).performClick();
    }
}
