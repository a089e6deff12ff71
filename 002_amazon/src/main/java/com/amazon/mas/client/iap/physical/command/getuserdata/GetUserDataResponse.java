/*
 * Adds the country code and available product types to the inherited data map, with each setter
 * returning the response so calls can chain.
 */
package com.amazon.mas.client.iap.physical.command.getuserdata;

import com.amazon.mas.client.iap.physical.command.IapPhysicalCommandResponse;

import java.util.Set;

public class GetUserDataResponse extends IapPhysicalCommandResponse {

    public GetUserDataResponse setCountryCode(String countryCode) {
        // The country code is stored under the key "marketplace", not "countryCode".
        data.put("marketplace", countryCode);
        return this;
    }

    public GetUserDataResponse setAvailableProducts(Set<String> availableProducts) {
        data.put("availableProductTypes", availableProducts);
        return this;
    }

}
