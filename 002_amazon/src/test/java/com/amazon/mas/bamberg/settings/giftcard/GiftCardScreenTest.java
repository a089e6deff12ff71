package com.amazon.mas.bamberg.settings.giftcard;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.mas.bamberg.settings.R;
import com.amazon.mas.bamberg.settings.util.AppstoreDialogFragment;
import com.amazon.mas.client.TestApplication;
import com.amazon.mas.client.TestDevice;
import com.amazon.venezia.settings.SettingsActivity;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.deviceservice.DeviceServiceStandIn;
import standin.deviceservice.DiscoveryOperations;

/**
 * The gift card screen: it shows the balance the device service gives; a redeemed code is answered
 * with the success dialog and the raised balance, an unknown code with the failure dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class GiftCardScreenTest {

    @Test
    public void balanceShownAndRedeemedCodeRaisesIt() throws Exception {
        final Locale before = Locale.getDefault();
        Locale.setDefault(Locale.US);
        final DeviceServiceStandIn deviceService = TestDevice.startDeviceService();
        try {
            TestDevice.signIn(deviceService, "gift-user");
            DiscoveryOperations.register(deviceService).addGiftCard("CLAIM-1", "25.00");
            final SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            activity.onSettingSelected(new GiftCardSettingsFragment(), "giftcard", "Gift cards");
            final Fragment screen = awaitScreen(activity);
            final TextView balance = (TextView) screen.getView().findViewById(R.id.balanceGiftCard);
            awaitText(balance, "$0.00");

            ((EditText) screen.getView().findViewById(R.id.redeem_input)).setText("NO-SUCH-CODE");
            screen.getView().findViewById(R.id.redeem_button).performClick();
            assertNotNull(awaitDialog(activity, AppstoreDialogFragment.DialogReason.GIFT_CARD_FAILED.toString()));

            ((EditText) screen.getView().findViewById(R.id.redeem_input)).setText("CLAIM-1");
            screen.getView().findViewById(R.id.redeem_button).performClick();
            assertNotNull(awaitDialog(activity, AppstoreDialogFragment.DialogReason.GIFT_CARD_SUCCESS.toString()));
            awaitText(balance, "$25.00");
        } finally {
            deviceService.stop();
            Locale.setDefault(before);
        }
    }

    @Test
    public void redeemAnsweredWhilePausedShowsItsDialogAndResumeReloadsTheBalance() throws Exception {
        final Locale before = Locale.getDefault();
        Locale.setDefault(Locale.US);
        final DeviceServiceStandIn deviceService = TestDevice.startDeviceService();
        try {
            TestDevice.signIn(deviceService, "gift-user");
            DiscoveryOperations.register(deviceService).addGiftCard("CLAIM-2", "10.00");
            final ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
            final SettingsActivity activity = controller.get();
            activity.onSettingSelected(new GiftCardSettingsFragment(), "giftcard", "Gift cards");
            final Fragment screen = awaitScreen(activity);
            final TextView balance = (TextView) screen.getView().findViewById(R.id.balanceGiftCard);
            awaitText(balance, "$0.00");

            ((EditText) screen.getView().findViewById(R.id.redeem_input)).setText("CLAIM-2");
            screen.getView().findViewById(R.id.redeem_button).performClick();
            controller.pause();
            assertNotNull(awaitDialog(activity, AppstoreDialogFragment.DialogReason.GIFT_CARD_SUCCESS.toString()));
            controller.resume();
            awaitText(balance, "$10.00");
        } finally {
            deviceService.stop();
            Locale.setDefault(before);
        }
    }

    @Test
    public void dialogShowingWhenTheScreenIsRecreatedComesBack() throws Exception {
        final DeviceServiceStandIn deviceService = TestDevice.startDeviceService();
        try {
            TestDevice.signIn(deviceService, "gift-user");
            DiscoveryOperations.register(deviceService);
            final ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
            controller.get().onSettingSelected(new GiftCardSettingsFragment(), "giftcard", "Gift cards");
            final Fragment screen = awaitScreen(controller.get());
            ((EditText) screen.getView().findViewById(R.id.redeem_input)).setText("NO-SUCH-CODE");
            screen.getView().findViewById(R.id.redeem_button).performClick();
            assertNotNull(awaitDialog(controller.get(), AppstoreDialogFragment.DialogReason.GIFT_CARD_FAILED.toString()));
            controller.recreate();
            assertNotNull(awaitDialog(controller.get(), AppstoreDialogFragment.DialogReason.GIFT_CARD_FAILED.toString()));
        } finally {
            deviceService.stop();
        }
    }

    private static Fragment awaitScreen(SettingsActivity activity) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static void awaitText(TextView view, String part) throws InterruptedException {
        for (int i = 0; i < 100 && !view.getText().toString().contains(part); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(view.getText() + " lacks " + part, view.getText().toString().contains(part));
    }

    private static Fragment awaitDialog(SettingsActivity activity, String tag) throws InterruptedException {
        Fragment dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            dialog = activity.getSupportFragmentManager().findFragmentByTag(tag);
        }
        return dialog;
    }
}
