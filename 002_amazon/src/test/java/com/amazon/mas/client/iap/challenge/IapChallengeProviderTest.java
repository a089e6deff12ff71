/*
 * Tests IapChallengeProviderImpl as a host activity uses it. Each test creates a provider for an
 * ASIN and calls challenge with a price, which waits until the provider reports to the Result
 * listener, shows a dialog or starts an activity for result. The test then plays the user's part
 * by clicking dialog views or calling onActivityResult. setUp starts the device service, signs in
 * a parent whose password is secret, registers risk levels through IapChallengeOperations and
 * points both service configs at the same server. Settings such as first-time completion and the
 * last order and challenge times are written straight into iapChallengeSettings to set up each
 * rule. Policy attributes are static, so tearDown clears them by reflection.
 */
package com.amazon.mas.client.iap.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.amazon.mas.client.Await;
import com.amazon.mas.client.TestDevice;
import com.amazon.mas.client.iap.challenge.IapChallengeProvider.ChallengeReason;
import com.amazon.mas.client.iap.challenge.IapChallengeProvider.ChallengeType;
import com.amazon.mas.client.iap.challenge.IapChallengeProvider.FirstTimeAction;
import com.amazon.mas.client.iap.challenge.IapChallengeProvider.ProductType;
import com.amazon.mas.client.parentalcontrols.dialogs.FirstPasswordChallengeDialog;
import com.amazon.mas.client.parentalcontrols.dialogs.ParentalControlsEnabledDialog;
import com.amazon.mas.client.parentalcontrols.dialogs.PasswordChallengeDialog;
import com.amazon.policy.AmazonPolicyManager;
import com.amazon.policy.Policy;

import java.lang.reflect.Field;
import java.util.Map;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.deviceservice.DeviceServiceStandIn;
import standin.deviceservice.IapChallengeOperations;
import standin.deviceservice.PasswordOperations;

/**
 * The purchase challenge as the host's challenge screen asks it: device parental controls ask for
 * the device PIN; a paid first order, a price at the limit and a quick repeat order ask for the
 * account password; a high-risk app asks on every paid order; free items and orders within the
 * rules pass unchallenged. On the first order the account password (checked by the IAP service)
 * passes, and the parent chooses whether later purchases need it: if so, parental controls are set
 * up.
 */
@RunWith(RobolectricTestRunner.class)
public class IapChallengeProviderTest {

    private DeviceServiceStandIn deviceService;
    private IapChallengeOperations challengeServices;
    private Activity activity;
    /**
     * A fresh Result is made on every challenge call, so assertions only ever see the latest
     * outcome.
     */
    private Result result;

    /** What the listener was told. */
    private static final class Result implements IapChallengeProvider.PurchaseChallengeListener {
        ChallengeType type;
        ChallengeReason reason;
        FirstTimeAction firstTimeAction;
        /**
         * Boxed so that null means the listener has not been called yet; the waits poll for it to
         * become non-null.
         */
        Boolean success;

        @Override
        public void onResult(ChallengeType type, ChallengeReason reason, FirstTimeAction firstTimeAction,
                boolean success) {
            this.type = type;
            this.reason = reason;
            this.firstTimeAction = firstTimeAction;
            this.success = success;
        }
    }

    @Before
    public void setUp() throws Exception {
        deviceService = TestDevice.startDeviceService();
        final String directedId = TestDevice.signIn(deviceService, "parent");
        challengeServices = IapChallengeOperations.register(deviceService);
        // The parent's account password is secret; every other entry in these tests is rejected.
        PasswordOperations.register(deviceService).setPassword(TestDevice.account(directedId).getDeviceToken(), "secret");
        // Both service names resolve to deviceService, so the challenge, risk and password calls
        // are all answered by one server.
        TestDevice.bootstrapServiceConfig(deviceService, new JSONObject()
                .put("mas-device-service", new JSONObject().put("defaultUrl", deviceService.getBaseUrl()))
                .put("mas-iap-service", new JSONObject().put("defaultUrl", deviceService.getBaseUrl())));
        final Intent intent = new Intent().putExtra("itemTitle", "Gold").putExtra("formatPrice", "$25.00");
        // setup takes the activity through its lifecycle, so dialogs can be shown and activities
        // started for result from it.
        activity = Robolectric.buildActivity(Activity.class, intent).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        deviceService.stop();
        // The device's policies are one static set: take the test's purchase protection off again.
        final Field attributes = Policy.class.getDeclaredField("attributes");
        attributes.setAccessible(true);
        ((Map<?, ?>) attributes.get(purchasePolicy())).clear();
    }

    @Test(timeout = 60000)
    public void deviceParentalControlsAskForTheDevicePin() throws Exception {
        // With PASSWORD_PROTECT set on POLICY_PURCHASE, even a 0.99 order is sent to the device
        // PIN screen.
        purchasePolicy().setAttribute("PASSWORD_PROTECT", true);
        final IapChallengeProviderImpl provider = new IapChallengeProviderImpl(activity, "B0PIN", "1");

        challenge(provider, "0.99");
        final Intent pin = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Policy.ACTION_DEVICE_ADMIN, pin.getAction());
        // Returning RESULT_OK from the PIN screen reports a passed PIN challenge with reason
        // DEVICE.
        provider.onActivityResult(0, Activity.RESULT_OK, null);
        assertResult(ChallengeType.PIN, ChallengeReason.DEVICE, true);
        // The passed order records a last order time later than 0.
        assertTrue(provider.iapChallengeSettings.getLastOrderTime(0L) > 0L);
    }

    @Test(timeout = 60000)
    public void firstPaidOrderAsksForThePasswordAndFreeItemsPass() throws Exception {
        final IapChallengeProviderImpl provider = new IapChallengeProviderImpl(activity, "B0FIRST", "1");

        // A price of 0 passes with no dialog, even before the first order is complete.
        challenge(provider, "0");
        assertResult(ChallengeType.NONE, ChallengeReason.NONE, true);

        challenge(provider, "0.99");
        // Closing the first-order dialog without a password reports a failed ACCOUNT challenge.
        closeDialog(FirstPasswordChallengeDialog.class);
        assertResult(ChallengeType.ACCOUNT, ChallengeReason.FIRST_ORDER, false);
    }

    @Test(timeout = 60000)
    public void firstOrderPasswordPassesAndNeedNotBeAskedAgain() throws Exception {
        final IapChallengeProviderImpl provider = new IapChallengeProviderImpl(activity, "B0ONCE", "1");

        challenge(provider, "0.99");
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(FirstPasswordChallengeDialog.class, dialog.getClass());
        // Chooses not to require the password later; once the password passes, this choice is
        // reported as DONT_REQUIRE_PASSWORD.
        dialog.findViewById(R.id.do_not_require_password_container).performClick();
        enterPassword(dialog, "wrong");
        // The check finishes out of step with the click, so the test waits for the
        // invalid-password label. The listener has still not been called.
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialog.findViewById(R.id.invalid_password_label).getVisibility() == View.VISIBLE;
            }
        });
        assertNull(result.success);

        // A second try in the same dialog with the right password succeeds.
        enterPassword(dialog, "secret");
        awaitResult();
        assertResult(ChallengeType.ACCOUNT, ChallengeReason.FIRST_ORDER, FirstTimeAction.DONT_REQUIRE_PASSWORD, true);
        // Once first-time is complete, the first-order question is not asked again.
        assertTrue(provider.iapChallengeSettings.isFirstTimeComplete());
    }

    @Test(timeout = 60000)
    public void requiringThePasswordOnFirstOrderSetsUpParentalControls() throws Exception {
        final IapChallengeProviderImpl provider = new IapChallengeProviderImpl(activity, "B0SETPC", "1");

        // The parent leaves the new password's screen: the purchase goes on, the first-order
        // question comes back next time.
        requirePasswordOnFirstOrder(provider);
        provider.onActivityResult(2, Activity.RESULT_CANCELED, null);
        assertResult(ChallengeType.ACCOUNT, ChallengeReason.FIRST_ORDER, FirstTimeAction.PIN_CANCELED, true);
        // Left incomplete, so the next challenge shows the first-order dialog again, which the
        // second half relies on.
        assertFalse(provider.iapChallengeSettings.isFirstTimeComplete());

        // The parent sets the password: the confirmation, then the purchase goes on.
        requirePasswordOnFirstOrder(provider);
        provider.onActivityResult(2, Activity.RESULT_OK, null);
        // After RESULT_OK the listener is not called until the confirmation dialog is dismissed.
        assertNull(result.success);
        final Dialog enabled = ShadowDialog.getLatestDialog();
        assertEquals(ParentalControlsEnabledDialog.class, enabled.getClass());
        enabled.findViewById(R.id.done_button).performClick();
        // Idling the main looper runs the work posted by the done click, which delivers the
        // result.
        ShadowLooper.idleMainLooper();
        assertResult(ChallengeType.ACCOUNT, ChallengeReason.FIRST_ORDER, FirstTimeAction.PIN_CREATED, true);
    }

    /**
     * Takes the first-order dialog through require-password with the right password. It then waits
     * until the create-password screen is started for result, with the listener still uncalled;
     * callers answer that screen with onActivityResult.
     */
    private void requirePasswordOnFirstOrder(IapChallengeProviderImpl provider) throws Exception {
        challenge(provider, "0.99");
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(FirstPasswordChallengeDialog.class, dialog.getClass());
        dialog.findViewById(R.id.require_password_container).performClick();
        enterPassword(dialog, "secret");
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Shadows.shadowOf(activity).peekNextStartedActivityForResult() != null;
            }
        });
        final Intent create = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.amazon.settings.CREATE_PARENTAL_PASSWORD", create.getAction());
        assertNull(result.success);
    }

    /**
     * Types into the password box and presses continue, as the user would.
     */
    private static void enterPassword(Dialog dialog, String password) {
        ((EditText) dialog.findViewById(R.id.password_box)).setText(password);
        dialog.findViewById(R.id.continue_button).performClick();
    }

    private void awaitResult() throws Exception {
        // Polls until the listener has been called with a result.
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.success != null;
            }
        });
    }

    @Test(timeout = 60000)
    public void priceAtTheLimitAsksForThePassword() throws Exception {
        final IapChallengeProviderImpl provider = new IapChallengeProviderImpl(activity, "B0PRICE", "1");
        provider.iapChallengeSettings.setFirstTimeComplete(true);

        // 19.99 passes: first-time is complete and it stays under the price rule.
        challenge(provider, "19.99");
        assertResult(ChallengeType.NONE, ChallengeReason.NONE, true);

        // The last order was just now, but no challenge was ever passed: the frequency rule would
        // also ask; the price rule comes first.
        challenge(provider, "20.00");
        // Closing the password dialog reports the failed challenge with reason PRICE.
        closeDialog(PasswordChallengeDialog.class);
        assertResult(ChallengeType.ACCOUNT, ChallengeReason.PRICE, false);
    }

    @Test(timeout = 60000)
    public void quickRepeatOrdersAskForThePassword() throws Exception {
        final IapChallengeProviderImpl provider = new IapChallengeProviderImpl(activity, "B0FREQ", "1");
        provider.iapChallengeSettings.setFirstTimeComplete(true);
        // Sets an order ten minutes ago, with no challenge ever passed.
        provider.iapChallengeSettings.setLastOrderTime(System.currentTimeMillis() - 10 * 60 * 1000L);

        // This order passes and moves the last order time to now, so the immediate repeat is asked
        // for the password.
        challenge(provider, "1.99");
        assertResult(ChallengeType.NONE, ChallengeReason.NONE, true);

        challenge(provider, "1.99");
        closeDialog(PasswordChallengeDialog.class);
        assertResult(ChallengeType.ACCOUNT, ChallengeReason.FREQUENCY, false);

        // Within the hour after a passed challenge, repeat orders are not asked again.
        provider.iapChallengeSettings.setLastChallengeTime(System.currentTimeMillis() - 10 * 60 * 1000L);
        // With a challenge passed ten minutes ago, the same repeat order now goes through.
        challenge(provider, "1.99");
        assertResult(ChallengeType.NONE, ChallengeReason.NONE, true);
    }

    @Test(timeout = 60000)
    public void highRiskAppAsksOnEveryPaidOrder() throws Exception {
        // The risk level is registered before the provider is built and asked.
        challengeServices.setRiskLevel("B0RISKY", "high");
        final IapChallengeProviderImpl risky = new IapChallengeProviderImpl(activity, "B0RISKY", "1");
        risky.iapChallengeSettings.setFirstTimeComplete(true);
        // The last order was long ago and no challenge was ever asked.
        risky.iapChallengeSettings.setLastOrderTime(System.currentTimeMillis() - 24 * 60 * 60 * 1000L);

        // Asked for with reason HIGH_RISK, even though neither the price rule nor the frequency
        // rule applies here.
        challenge(risky, "1.99");
        closeDialog(PasswordChallengeDialog.class);
        assertResult(ChallengeType.ACCOUNT, ChallengeReason.HIGH_RISK, false);

        challengeServices.setRiskLevel("B0SAFE", "low");
        // A low-risk app at the same price passes unchallenged.
        challenge(new IapChallengeProviderImpl(activity, "B0SAFE", "1"), "1.99");
        assertResult(ChallengeType.NONE, ChallengeReason.NONE, true);
    }

    private static Policy purchasePolicy() {
        // Looked up afresh each time; tearDown clears the same static attribute map that
        // setAttribute wrote.
        return AmazonPolicyManager.newInstance(RuntimeEnvironment.getApplication()).getPolicy("POLICY_PURCHASE");
    }

    /** Asks the challenge for a digital item at the price in US dollars; waits until it acts. */
    private void challenge(IapChallengeProviderImpl provider, String price) throws Exception {
        // The fresh Result and the dialog reset keep the wait below from being satisfied by an
        // earlier step's result or dialog.
        result = new Result();
        ShadowDialog.reset();
        provider.doPurchaseChallenge(ProductType.DIGITAL, price, "USD", result);
        // Returns as soon as any of three things happens: a result, a dialog, or an activity
        // started for result. The caller then asserts which one it was.
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.success != null || ShadowDialog.getLatestDialog() != null
                        || Shadows.shadowOf(activity).peekNextStartedActivityForResult() != null;
            }
        });
    }

    /**
     * Checks that the latest dialog is of the expected type, then presses its close button, as a
     * user giving up would.
     */
    private void closeDialog(Class<? extends Dialog> type) {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(type, dialog.getClass());
        dialog.findViewById(R.id.close_button).performClick();
    }

    private void assertResult(ChallengeType type, ChallengeReason reason, boolean success) {
        // Passes FirstTimeAction.NONE, the action expected whenever no first-order choice was
        // made.
        assertResult(type, reason, FirstTimeAction.NONE, success);
    }

    private void assertResult(ChallengeType type, ChallengeReason reason, FirstTimeAction firstTimeAction,
            boolean success) {
        assertEquals(type, result.type);
        assertEquals(reason, result.reason);
        assertEquals(firstTimeAction, result.firstTimeAction);
        // Comparing a Boolean makes an uncalled listener (null success) fail the assertion rather
        // than throw on unboxing.
        assertEquals(Boolean.valueOf(success), result.success);
    }
}
