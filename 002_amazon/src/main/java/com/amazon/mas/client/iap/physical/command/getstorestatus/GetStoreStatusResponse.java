package com.amazon.mas.client.iap.physical.command.getstorestatus;

import com.amazon.mas.client.iap.physical.command.IapPhysicalCommandResponse;

import java.util.Set;

/**
 * Response from the get store status action.
 */
public class GetStoreStatusResponse extends IapPhysicalCommandResponse {
    /**
     * Overridden so chained calls return this type. It writes the "userId" key directly.
     */
    @Override
    public GetStoreStatusResponse setUserId(String userId) {
        this.data.put("userId", userId);
        return this;
    }

    /**
     * Sets the country code for the user.
     *
     * @param countryCode Country code
     * @return The currently modified response object.
     */
    public GetStoreStatusResponse setCountryCode(String countryCode) {
        // The country code is stored under the "marketplace" key, not "countryCode", so readers
        // must look for it there.
        this.data.put("marketplace", countryCode);
        return this;
    }

    /**
     * Sets the available product types.
     *
     * @param availableProducts product types
     * @return The currently modified response object.
     */
    public GetStoreStatusResponse setAvailableProducts(Set<String> availableProducts) {
        // The Set object itself is stored, not a JSON string as with receipts.
        this.data.put("availableProductTypes", availableProducts);
        return this;
    }
}
