package com.amazon.mas.client.iap.physical.command.searchbyid;

import com.amazon.mas.client.iap.physical.command.IapPhysicalCommandResponse;

import java.util.Set;

/**
 * Represents the result of an action response for actions that use product asins as part of their
 * response.
 */
public class SearchByIdResponse extends IapPhysicalCommandResponse {

    /**
     * Set the unavailable items in the result
     *
     * @param items Set of unavailable item ids
     * @return This instance of {@link SearchByIdResponse} to support chaining.
     */
    public SearchByIdResponse setUnavailableItems(final Set<String> items) {
        // Stored in the inherited data map under "unavailableProductIds"; readers of the response
        // data must use that exact key.
        this.data.put("unavailableProductIds", items);
        return this;
    }
}
