package com.amazon.mas.client.iap.physical.command.getreceipts;

import com.amazon.mas.client.iap.physical.command.IapPhysicalCommandResponse;

import org.json.JSONArray;

/**
 * Response from the get receipts action.
 */
public class GetReceiptsResponse extends IapPhysicalCommandResponse {
    /**
     * Sets the receipts.
     *
     * @param receipts JsonArray of JsonObject Receipt objects
     * @return The currently modified response object.
     */
    public GetReceiptsResponse setReceipts(JSONArray receipts) {
        // Receipts are stored as their serialized JSON text, not as the JSONArray object. A null
        // array stores null.
        this.data.put("receipts", (receipts != null ? receipts.toString() : null));
        return this;
    }

    /**
     * Sets the offset for the next query.
     *
     * @param offset Offset
     * @return The currently modified response object.
     */
    public GetReceiptsResponse setOffset(String offset) {
        // The caller passes this value back as the offset of its next request.
        this.data.put("offset", offset);
        return this;
    }
}
