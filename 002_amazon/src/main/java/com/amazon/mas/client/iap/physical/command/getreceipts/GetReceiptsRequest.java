/*
 * Carries the offset for a get-receipts command as raw text; GetReceiptsAction parses it as a long
 * and treats null as 0.
 */
package com.amazon.mas.client.iap.physical.command.getreceipts;

import com.amazon.mas.client.iap.physical.command.IapPhysicalCommandRequest;

/**
 * Request for the receipts after an optional offset.
 */
public class GetReceiptsRequest extends IapPhysicalCommandRequest {
    private String offset;

    public String getOffset() {
        return offset;
    }

    public GetReceiptsRequest setOffset(String offset) {
        this.offset = offset;
        return this;
    }

    @Override
    public String toString() {
        // Appends the offset to the base description, printing "null" when none was given.
        return String.format("%s, Offset: %s", super.toString(), offset);
    }
}
