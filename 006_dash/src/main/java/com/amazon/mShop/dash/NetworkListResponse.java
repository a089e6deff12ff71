/*
 * Holds the networks found by a scan together with a preferred cloud-credential entry, both stored
 * as given.
 */
package com.amazon.mShop.dash;

import com.amazon.mShop.dash.wifi.DashNetworkInfo;

import java.util.List;

/**
 * Simple struct for conveying the result of a network scan.
 */
public class NetworkListResponse {
    private final List<DashNetworkInfo> mNetworks;
    private final DashNetworkInfo mPreferredCloudCreds;

    public NetworkListResponse(final List<DashNetworkInfo> networks, final DashNetworkInfo preferredCloudCreds) {
        mNetworks = networks;
        mPreferredCloudCreds = preferredCloudCreds;
    }

    /**
     * Returns the stored list itself, so callers share it with this object.
     */
    public List<DashNetworkInfo> getNetworks() {
        return mNetworks;
    }
}
