package com.amazon.mas.client.iap.physical.command.searchbyid;

import com.amazon.mas.client.iap.physical.command.IapPhysicalCommandRequest;

import java.util.HashSet;
import java.util.Set;

/**
 * Represents an action request for those actions that search by product asins.
 */
public class SearchByIdRequest extends IapPhysicalCommandRequest {

    private Set<String> asins;

    public SearchByIdRequest() {
        super();
        // Starts as an empty set rather than null, so toString works on a fresh request.
        asins = new HashSet<String>();
    }

    /**
     * Get the product ASINs associated with this request.
     *
     * @return An instance of {@link Set} that represents the set
     *         of product asins associated with this request.
     */
    public Set<String> getAsins() {
        return asins;
    }

    /**
     * Set the product asins on the request.
     *
     * @param asins The {@link Set} of product asins.
     * @return A reference to this
     */
    public SearchByIdRequest setAsins(final Set<String> asins) {
        // The given set is stored by reference, not copied. Passing null makes toString throw.
        this.asins = asins;
        return this;
    }

    @Override
    public String toString() {
        return "SearchAsins: " + this.asins.toString();
    }
}
