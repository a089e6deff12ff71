/*
 * Hosts IapSettingsFragment in a FragmentActivity and drives its check box with two clicks. Each
 * click starts the password challenge for a result rather than toggling the box. The test answers
 * the first challenge with RESULT_CANCELED and checks that nothing changed, then answers the
 * second with RESULT_OK and checks that the box and the stored setting both turn off.
 */
package com.amazon.mas.client.iap.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;

import com.amazon.mas.client.TestDevice;
import com.amazon.mas.client.iap.commonui.R;
import com.amazon.mas.client.parentalcontrols.PasswordChallengeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * The IAP settings screen: the box shows the setting, and a click changes it only when the password
 * challenge it starts comes back passed.
 */
@RunWith(RobolectricTestRunner.class)
public class IapSettingsFragmentTest {

    @Test
    public void settingChangesOnlyAfterThePasswordChallengePasses() {
        TestDevice.installSignedApp();
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new IapSettingsFragment(), "iap").commitNow();
        final CheckBox box = (CheckBox) activity.findViewById(R.id.purchase_enabled_check_box);
        // Checked at the start is the default: in-app purchasing on.
        assertTrue(box.isChecked());

        final ShadowActivity shadow = Shadows.shadowOf(activity);
        box.performClick();
        // The click alone leaves the box checked; any change waits for the challenge's result.
        assertTrue(box.isChecked());
        Intent challenge = shadow.getNextStartedActivityForResult().intent;
        assertEquals(PasswordChallengeActivity.class.getName(), challenge.getComponent().getClassName());
        // receiveResult returns the answer through the activity to the fragment that started the
        // challenge.
        shadow.receiveResult(challenge, Activity.RESULT_CANCELED, null);
        assertTrue(box.isChecked());
        assertTrue(new IapSettings().isIapEnabled());

        box.performClick();
        challenge = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(challenge, Activity.RESULT_OK, null);
        assertFalse(box.isChecked());
        assertFalse(new IapSettings().isIapEnabled());
    }
}
