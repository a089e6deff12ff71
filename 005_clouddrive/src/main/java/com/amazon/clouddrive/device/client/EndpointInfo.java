/*
 * Immutable result of an endpoint lookup: whether the customer has a drive account, plus a
 * marketplace string. Both values are final and set once in the constructor, and toString prints
 * both.
 */
package com.amazon.clouddrive.device.client;

public class EndpointInfo {
    private final boolean hasCloudDriveAccount;
    private final String marketplaceAsUrl;

    public EndpointInfo(boolean hasCloudDriveAccount, String marketplaceAsUrl) {
        this.hasCloudDriveAccount = hasCloudDriveAccount;
        this.marketplaceAsUrl = marketplaceAsUrl;
    }

    public boolean hasCloudDriveAccount() {
        return this.hasCloudDriveAccount;
    }

    public String getMarketplaceAsUrl() {
        return this.marketplaceAsUrl;
    }

    @Override
    public String toString() {
        return "EndpointInfo [hasCloudDriveAccount=" + hasCloudDriveAccount
                + ",marketplaceAsUrl=" + marketplaceAsUrl + "]";
    }
}
