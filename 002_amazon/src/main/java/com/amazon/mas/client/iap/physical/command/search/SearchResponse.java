/*
 * Search command response that stores the page number and total page count as strings in the
 * inherited data map, under "page" and "totalPages"; for example, 3 becomes "3".
 */
package com.amazon.mas.client.iap.physical.command.search;

import com.amazon.mas.client.iap.physical.command.IapPhysicalCommandResponse;

public class SearchResponse extends IapPhysicalCommandResponse {

    /**
     * Sets the pageNumber
     */
    public SearchResponse setPageNumber(final int pageNumber) {
        data.put("page", String.valueOf(pageNumber));
        return this;
    }

    /**
     * Sets the totalPages
     */
    public SearchResponse setTotalPages(final int totalPages) {
        data.put("totalPages", String.valueOf(totalPages));
        return this;
    }
}
