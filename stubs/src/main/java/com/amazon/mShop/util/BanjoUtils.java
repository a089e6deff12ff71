// Stand-in for the host shopping app's banjo helper (com.amazon.mShop.util.BanjoUtils): keeps the
// banjo status and counts the navigation-menu refreshes asked for.
package com.amazon.mShop.util;

public final class BanjoUtils {

    private static volatile boolean banjoEnabled;
    private static volatile int menuUpdates;

    private BanjoUtils() {
    }

    public static boolean isBanjoEnabled() {
        return banjoEnabled;
    }

    public static void setIsBanjoEnabled(boolean enabled) {
        banjoEnabled = enabled;
    }

    public static void updateGNOMenuItems() {
        menuUpdates++;
    }

    public static int getMenuUpdateCount() {
        return menuUpdates;
    }
}
