package com.amazon.mas.client.iap.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.amazon.mas.client.Await;
import com.amazon.mas.client.TestDevice;
import com.amazon.mas.client.iap.challenge.IapChallengeProvider.ChallengeReason;
import com.amazon.mas.client.iap.challenge.IapChallengeProvider.ChallengeType;
import com.amazon.mas.client.iap.challenge.IapChallengeProvider.FirstTimeAction;
import com.amazon.mas.client.iap.challenge.IapChallengeProvider.ProductType;
import com.amazon.mas.client.parentalcontrols.dialogs.FirstPasswordChallengeDialog;
import com.amazon.mas.client.parentalcontrols.dialogs.PasswordChallengeDialog;
import com.amazon.policy.AmazonPolicyManager;
import com.amazon.policy.Policy;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import standin.deviceservice.DeviceServiceStandIn;
import standin.deviceservice.IapChallengeOperations;

/**
 * The purchase challenge as the host's challenge screen asks it: device parental controls ask for
 * the device PIN; a paid first order, a price at the limit and a quick repeat order ask for the
 * account password; a high-risk app asks on every paid order; free items and orders within the
 * rules pass unchallenged.
 */
@RunWith(RobolectricTestRunner.class)
public class IapChallengeProviderTest {

    private DeviceServiceStandIn deviceService;
    private IapChallengeOperations riskLevels;
    private Activity activity;
    private Result result;

    /** What the listener was told. */
    private static final class Result implements IapChallengeProvider.PurchaseChallengeListener {
        ChallengeType type;
        ChallengeReason reason;
        FirstTimeAction firstTimeAction;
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
        TestDevice.signIn(deviceService, "parent");
        riskLevels = IapChallengeOperations.register(deviceService);
        final Intent intent = new Intent().putExtra("itemTitle", "Gold").putExtra("formatPrice", "$25.00");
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
        purchasePolicy().setAttribute("PASSWORD_PROTECT", true);
        final IapChallengeProviderImpl provider = new IapChallengeProviderImpl(activity, "B0PIN", "1");

        challenge(provider, "0.99");
        final Intent pin = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Policy.ACTION_DEVICE_ADMIN, pin.getAction());
        provider.onActivityResult(0, Activity.RESULT_OK, null);
        assertResult(ChallengeType.PIN, ChallengeReason.DEVICE, true);
        assertTrue(provider.iapChallengeSettings.getLastOrderTime(0L) > 0L);
    }

    @Test(timeout = 60000)
    public void firstPaidOrderAsksForThePasswordAndFreeItemsPass() throws Exception {
        final IapChallengeProviderImpl provider = new IapChallengeProviderImpl(activity, "B0FIRST", "1");

        challenge(provider, "0");
        assertResult(ChallengeType.NONE, ChallengeReason.NONE, true);

        challenge(provider, "0.99");
        closeDialog(FirstPasswordChallengeDialog.class);
        assertResult(ChallengeType.ACCOUNT, ChallengeReason.FIRST_ORDER, false);
    }

    @Test(timeout = 60000)
    public void priceAtTheLimitAsksForThePassword() throws Exception {
        final IapChallengeProviderImpl provider = new IapChallengeProviderImpl(activity, "B0PRICE", "1");
        provider.iapChallengeSettings.setFirstTimeComplete(true);

        challenge(provider, "19.99");
        assertResult(ChallengeType.NONE, ChallengeReason.NONE, true);

        // The last order was just now, but no challenge was ever passed: the frequency rule would
        // also ask; the price rule comes first.
        challenge(provider, "20.00");
        closeDialog(PasswordChallengeDialog.class);
        assertResult(ChallengeType.ACCOUNT, ChallengeReason.PRICE, false);
    }

    @Test(timeout = 60000)
    public void quickRepeatOrdersAskForThePassword() throws Exception {
        final IapChallengeProviderImpl provider = new IapChallengeProviderImpl(activity, "B0FREQ", "1");
        provider.iapChallengeSettings.setFirstTimeComplete(true);
        provider.iapChallengeSettings.setLastOrderTime(System.currentTimeMillis() - 10 * 60 * 1000L);

        challenge(provider, "1.99");
        assertResult(ChallengeType.NONE, ChallengeReason.NONE, true);

        challenge(provider, "1.99");
        closeDialog(PasswordChallengeDialog.class);
        assertResult(ChallengeType.ACCOUNT, ChallengeReason.FREQUENCY, false);

        // Within the hour after a passed challenge, repeat orders are not asked again.
        provider.iapChallengeSettings.setLastChallengeTime(System.currentTimeMillis() - 10 * 60 * 1000L);
        challenge(provider, "1.99");
        assertResult(ChallengeType.NONE, ChallengeReason.NONE, true);
    }

    @Test(timeout = 60000)
    public void highRiskAppAsksOnEveryPaidOrder() throws Exception {
        riskLevels.setRiskLevel("B0RISKY", "high");
        final IapChallengeProviderImpl risky = new IapChallengeProviderImpl(activity, "B0RISKY", "1");
        risky.iapChallengeSettings.setFirstTimeComplete(true);
        // The last order was long ago and no challenge was ever asked.
        risky.iapChallengeSettings.setLastOrderTime(System.currentTimeMillis() - 24 * 60 * 60 * 1000L);

        challenge(risky, "1.99");
        closeDialog(PasswordChallengeDialog.class);
        assertResult(ChallengeType.ACCOUNT, ChallengeReason.HIGH_RISK, false);

        riskLevels.setRiskLevel("B0SAFE", "low");
        challenge(new IapChallengeProviderImpl(activity, "B0SAFE", "1"), "1.99");
        assertResult(ChallengeType.NONE, ChallengeReason.NONE, true);
    }

    private static Policy purchasePolicy() {
        return AmazonPolicyManager.newInstance(RuntimeEnvironment.getApplication()).getPolicy("POLICY_PURCHASE");
    }

    /** Asks the challenge for a digital item at the price in US dollars; waits until it acts. */
    private void challenge(IapChallengeProviderImpl provider, String price) throws Exception {
        result = new Result();
        ShadowDialog.reset();
        provider.doPurchaseChallenge(ProductType.DIGITAL, price, "USD", result);
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.success != null || ShadowDialog.getLatestDialog() != null
                        || Shadows.shadowOf(activity).peekNextStartedActivityForResult() != null;
            }
        });
    }

    private void closeDialog(Class<? extends Dialog> type) {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(type, dialog.getClass());
        dialog.findViewById(R.id.close_button).performClick();
    }

    private void assertResult(ChallengeType type, ChallengeReason reason, boolean success) {
        assertEquals(type, result.type);
        assertEquals(reason, result.reason);
        assertEquals(FirstTimeAction.NONE, result.firstTimeAction);
        assertEquals(Boolean.valueOf(success), result.success);
    }
}
