/*
 * Result of emptying a recycle bin: the customer id and a partial flag, both final and fixed at
 * construction.
 */
package com.amazon.clouddrive.device.client;

public class EmptyRecycleBinResponse {
    private final String customerId;
    private final boolean partial;
    
    public EmptyRecycleBinResponse(String customerId, boolean partial) {
        this.customerId = customerId;
        this.partial = partial;
    }
    
    public boolean isPartial() {
        return partial;
    }
    
    public String getCustomerId() {
        return customerId;
    }

}
