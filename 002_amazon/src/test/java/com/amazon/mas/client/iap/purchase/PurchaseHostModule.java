/*
 * Supplies the IAPClientPreferences that the graph injects, as an anonymous object that reads this
 * class's static fields on every call. Tests set childAccount, blockingIntent and nativeView
 * before building a purchase screen. They reset them afterwards, because the statics are shared by
 * every test in the process.
 */
package com.amazon.mas.client.iap.purchase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.mas.client.iap.util.IAPClientPreferences;

import dagger.Module;
import dagger.Provides;

/**
 * The host app's IAP client preferences: whether the signed-in profile is a child's, the host's
 * screen that must let a purchase through first (none unless a test sets one), and whether the
 * host shows the native purchase screen instead of the purchase page.
 */
@Module(overrides = true, library = true)
public class PurchaseHostModule {

    /**
     * Static so that a test can change the answers without rebuilding the graph. The values
     * persist across tests until something resets them.
     */
    static boolean childAccount;
    static Intent blockingIntent;
    static boolean nativeView;

    @Provides
    public IAPClientPreferences provideIAPClientPreferences() {
        return new IAPClientPreferences() {
            @Override
            public boolean isZeroesEnabled() {
                return false;
            }

            @Override
            public boolean isChildAccount(final Context context) {
                return childAccount;
            }

            @Override
            public Intent createClientBlockingIntent(final Bundle iapPurchaseInfo) {
                // Returns null when no blocking intent is set. Otherwise it returns a new Intent
                // copied from blockingIntent with the purchase info extras added, so the shared
                // field itself gains no extras.
                return blockingIntent == null ? null : new Intent(blockingIntent).putExtras(iapPurchaseInfo);
            }

            @Override
            public boolean shouldUseNativeView() {
                return nativeView;
            }
        };
    }
}
