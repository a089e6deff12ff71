/*
 * Checks, under Robolectric, the two gates PurchaseActivity applies before any purchase UI
 * appears. The nonce extra must be one that NonceGenerator produced, and IAP must be enabled in
 * IapSettings. Each test starts from the complete intent that purchaseIntent builds. It then
 * removes or replaces the nonce, or switches IAP off. Finally it checks whether the activity is
 * finishing and which fragment tags it added.
 */
package com.amazon.mas.client.iap.purchase;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.amazon.mas.client.TestDevice;
import com.amazon.mas.client.iap.settings.IapSettings;
import com.amazon.mas.client.iap.util.NonceGenerator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The purchase screen's gates as the purchase command starts it: a request without the nonce the
 * command generated ends the screen; with IAP turned off in the settings the screen asks to turn it
 * on instead of showing the purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

    /**
     * Prefix shared by every extra key. The activity reads keys such as EXTRA + "nonce", so a
     * change here must still match the prefix the activity looks up.
     */
    private static final String EXTRA = "com.amazon.mas.client.iap.service.";

    @Before
    public void setUp() {
        // Runs before each test, so every activity below is created only after
        // TestDevice.installSignedApp has prepared the device.
        TestDevice.installSignedApp();
    }

    @Test
    public void requestWithoutTheCommandsNonceEndsTheScreen() {
        final Intent intent = purchaseIntent();
        // Starts from a valid intent and removes only the nonce, so the missing nonce is the sole
        // difference. create() alone is enough because the screen is already finishing once
        // creation ends.
        intent.removeExtra(EXTRA + "nonce");
        final ActivityController<PurchaseActivity> controller =
                Robolectric.buildActivity(PurchaseActivity.class, intent).create();
        assertTrue(controller.get().isFinishing());

        // Here a nonce is present but the generator never produced it, and the screen still
        // finishes. So the mere presence of the extra does not pass the gate.
        final Intent forged = purchaseIntent().putExtra(EXTRA + "nonce", "not-generated");
        assertTrue(Robolectric.buildActivity(PurchaseActivity.class, forged).create().get().isFinishing());
    }

    @Test
    public void iapTurnedOffShowsTheEnableDialogInsteadOfThePurchase() {
        // Set before the activity is built, because setup() runs create through resume and the
        // settings take effect along that path.
        new IapSettings().setIapEnabled(false);
        final PurchaseActivity activity =
                Robolectric.buildActivity(PurchaseActivity.class, purchaseIntent()).setup().get();
        // Three things hold together: the screen is not finishing, the not-enabled fragment is
        // present and the purchase fragment is absent. This shows the enable dialog replaces the
        // purchase rather than ending the screen or sitting on top of it.
        assertFalse(activity.isFinishing());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("purchase_not_enabled"));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("purchase") == null);
    }

    private static Intent purchaseIntent() {
        // Each call draws a fresh nonce from NonceGenerator, so every intent passes the nonce gate
        // unless a test alters that extra.
        return new Intent(RuntimeEnvironment.getApplication(), PurchaseActivity.class)
                .putExtra(EXTRA + "nonce", NonceGenerator.getInstance().generate())
                .putExtra(EXTRA + "appAsin", "B0GAME")
                .putExtra(EXTRA + "appPackage", "com.example.game")
                .putExtra(EXTRA + "appVersion", "1.0")
                .putExtra(EXTRA + "contentId", "c-game")
                .putExtra(EXTRA + "requestId", "r-1")
                .putExtra(EXTRA + "sdkVersion", "2.0")
                .putExtra(EXTRA + "sku", "gold");
    }
}
