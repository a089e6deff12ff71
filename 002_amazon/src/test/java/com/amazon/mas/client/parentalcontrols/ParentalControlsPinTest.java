/*
 * Takes one account through the PIN flow in a single test, because each step relies on the PIN the
 * previous step stored. PinChangeActivity sets the PIN, PinChallengeActivity checks it, and
 * deregistration through AccountSummaryProvider must clear it. After the account signs in again,
 * the old PIN must no longer pass. The type helper fills one digit per box, then drains the main
 * looper so the activity reacts before each assertion.
 */
package com.amazon.mas.client.parentalcontrols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.LockerTestSupport;
import com.amazon.mas.client.TestApplication;
import com.amazon.mas.client.TestDevice;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import standin.deviceservice.DeviceServiceStandIn;

/**
 * Parental-control PIN: a PIN set twice alike is stored, a differing second entry is refused; the
 * challenge refuses a wrong PIN and passes the right one; deregistration clears the settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ParentalControlsPinTest {

    @Test
    public void pinIsSetCheckedAndClearedOnDeregistration() throws Exception {
        final DeviceServiceStandIn deviceService = TestDevice.startDeviceService();
        try {
            final String directedId = TestDevice.signIn(deviceService, "parent");

            final PinChangeActivity change = Robolectric.buildActivity(PinChangeActivity.class).setup().get();
            // A first entry of 1234 followed by a differing 5678 must show invalidPinLabel; the
            // two 1234 entries that follow must reach confirmView and store the PIN.
            type(change, "1234");
            type(change, "5678");
            assertEquals(View.VISIBLE, change.invalidPinLabel.getVisibility());
            type(change, "1234");
            type(change, "1234");
            assertEquals(View.VISIBLE, change.confirmView.getVisibility());
            assertEquals("1234", change.parentalControls.getPIN());

            PinChallengeActivity challenge = startChallenge();
            // The wrong PIN leaves the challenge open with the invalid label shown; the right one
            // below finishes it with RESULT_OK.
            type(challenge, "9999");
            assertFalse(challenge.isFinishing());
            assertEquals(View.VISIBLE, challenge.invalidPinLabel.getVisibility());
            type(challenge, "1234");
            assertTrue(challenge.isFinishing());
            assertEquals(Activity.RESULT_OK, Shadows.shadowOf(challenge).getResultCode());

            DaggerAndroid.getObjectGraph().get(AccountSummaryProvider.class).deregisterAccount(directedId);
            // Idling the main looper runs deregistration work posted there; the loop after it
            // covers clearing that finishes later.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // Polls at most 100 times at 20 ms, about 2 seconds, while the stored PIN is still
            // 1234; it stops either way, and the check below decides the outcome.
            for (int i = 0; i < 100 && "1234".equals(challenge.parentalControls.getPIN()); i++) {
                Thread.sleep(20);
            }
            // A fresh sign-in and challenge: 1234 must no longer finish it, because the stored PIN
            // was cleared.
            LockerTestSupport.signIn(deviceService, "parent");
            challenge = startChallenge();
            type(challenge, "1234");
            assertFalse(challenge.isFinishing());
        } finally {
            deviceService.stop();
        }
    }

    private static PinChallengeActivity startChallenge() {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), PinChallengeActivity.class)
                .putExtra("origin", "settings");
        return Robolectric.buildActivity(PinChallengeActivity.class, intent).setup().get();
    }

    /**
     * Writes character i into pinBox[i], so the PIN must not be longer than the number of boxes;
     * each box is focused first, as typing would do.
     */
    private static void type(AbstractPinActivity activity, String pin) {
        for (int i = 0; i < pin.length(); i++) {
            activity.pinBox[i].requestFocus();
            activity.pinBox[i].setText(pin.substring(i, i + 1));
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
