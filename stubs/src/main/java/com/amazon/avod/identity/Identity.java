// Stand-in for the video app's identity (sign-in and account) service: a plain stand-in that lets
// the start-up run; it signs nobody in and never throws.
package com.amazon.avod.identity;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Identity {
    private static final Identity INSTANCE = new Identity();

    public enum RefreshSource {
        LOCAL,
        NETWORK
    }

    /** The account's marketplace. */
    public static class MarketplaceManager {
    }

    /** The signed-in accounts. */
    public static class AccountManager {
    }

    /** Tells listeners of identity changes. */
    public static class IdentityChangeBroadcaster {
        private final List<IdentityChangeListener> mListeners = new CopyOnWriteArrayList<IdentityChangeListener>();

        public void addListener(final IdentityChangeListener listener) {
            mListeners.add(listener);
        }
    }

    private final DeviceProperties mDeviceProperties = new DeviceProperties();
    private final MarketplaceManager mMarketplaceManager = new MarketplaceManager();
    private final AccountManager mAccountManager = new AccountManager();
    private final IdentityChangeBroadcaster mBroadcaster = new IdentityChangeBroadcaster();

    public static Identity getInstance() {
        return INSTANCE;
    }

    public void initialize(final Context context) {
    }

    public DeviceProperties getDeviceProperties() {
        return mDeviceProperties;
    }

    public MarketplaceManager getMarketplaceManager() {
        return mMarketplaceManager;
    }

    public AccountManager getAccountManager() {
        return mAccountManager;
    }

    public IdentityChangeBroadcaster getIdentityChangeBroadcaster() {
        return mBroadcaster;
    }

    public void refreshIdentitySync(final RefreshSource source) {
    }
}
