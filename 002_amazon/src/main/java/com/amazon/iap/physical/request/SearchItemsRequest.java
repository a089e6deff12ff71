package com.amazon.iap.physical.request;

import com.amazon.iap.client.request.Marshallable;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.physical.type.SearchFilter;
import com.amazon.mas.client.iap.physical.type.SortType;

import java.util.Map;

import org.apache.commons.lang.Validate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request for a list of items, filtered according to the given search
 * criteria.
 *
 */
public class SearchItemsRequest extends Marshallable {

    private static final Logger Log = Logger.getLogger(SearchItemsRequest.class);

    /**
     * Sets <code>SearchIndex</code> value.
     *
     * @param searchIndex The search index for searching an item.
     * @return This object for convenience.
     */
    public SearchItemsRequest setSearchIndex(final String searchIndex) {
        // notEmpty rejects both null and "", so a blank search index is never sent.
        Validate.notEmpty(searchIndex, String.format("%s can not be empty.", "searchIndex"));

        try {
            object.put("searchIndex", searchIndex);
        } catch (final JSONException e) {
            Log.e(String.format("failed to set searchIndex (%s)", searchIndex), e);
        }

        return this;
    }

    /**
     * Sets <code>keywords</code> value.
     *
     * @param keywords The keywords for searching an item.
     * @return This object for convenience.
     */
    public SearchItemsRequest setKeywords(final String keywords) {
        // notEmpty rejects both null and "", so blank keywords are never sent.
        Validate.notEmpty(keywords, String.format("%s can not be empty.", "keywords"));

        try {
            object.put("keywords", keywords);
        } catch (final JSONException e) {
            Log.e(String.format("failed to set keywords (%s)", keywords), e);
        }

        return this;
    }

    /**
     * Sets <code>SortType</code> value.
     *
     * @param type the key type for sorting the details of an item.
     * @return This object for convenience.
     */
    public SearchItemsRequest setSortType(final SortType type) {
        // The message names sortKey because that is the JSON key written below.
        Validate.notNull(type, String.format("%s can not be null.", "sortKey"));

        try {
            object.put("sortKey", type.toString());
        } catch (final JSONException e) {
            Log.e(String.format("failed to set sortType (%s)", type), e);
        }

        return this;
    }

    /**
     * Sets <code>PageNumber</code> value.
     *
     * @param pageNumber the pageNumber for searching an item.
     * @return This object for convenience.
     */
    public SearchItemsRequest setPageNumber(final int pageNumber) {
        // There is no range check, so zero or negative page numbers are sent as given.
        try {
            object.put("pageNumber", pageNumber);
        } catch (final JSONException e) {
            Log.e(String.format("failed to set pageNumber (%s)", pageNumber), e);
        }

        return this;
    }

    /**
     * Each map entry becomes {"key": filter.toString(), "value": value}, in the map's iteration
     * order. An empty map sends [] rather than omitting searchFilters.
     */
    public SearchItemsRequest setSearchFilters(final Map<SearchFilter, String> searchFilters) {
        Validate.notNull(searchFilters, String.format("%s can not be null.", "searchFilters"));

        try {
            final JSONArray filters = new JSONArray();
            for (final Map.Entry<SearchFilter, String> entry : searchFilters.entrySet()) {
                final JSONObject obj = new JSONObject();
                // A null map key throws NullPointerException here, which the JSONException handler
                // does not catch.
                obj.put("key",  entry.getKey().toString());
                // With a null value, put removes the key, so that filter is sent with only "key".
                obj.put("value", entry.getValue());
                filters.put(obj);
            }

            object.put("searchFilters", filters);
        } catch (final JSONException e) {
            Log.e(String.format("failed to set search filters (%s)", searchFilters), e);
        }

        return this;
    }
}
