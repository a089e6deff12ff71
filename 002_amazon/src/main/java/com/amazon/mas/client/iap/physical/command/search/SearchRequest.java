/*
 * Mutable holder for search command inputs, with fluent setters. SearchAction fills it from
 * command data and copies it field by field into the catalog search request.
 */
package com.amazon.mas.client.iap.physical.command.search;

import com.amazon.mas.client.iap.physical.command.IapPhysicalCommandRequest;
import com.amazon.mas.client.iap.physical.type.SearchFilter;
import com.amazon.mas.client.iap.physical.type.SortType;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the input parameters of a search call.
 */
public class SearchRequest extends IapPhysicalCommandRequest {

    private String searchTerm;
    private String category;
    /**
     * Null until set. SearchAction's request builder sets it, using SortType.Unknown for text it
     * does not recognize.
     */
    private SortType sortType;
    /**
     * Starts empty, but setFilters may replace it with null, so readers must handle both.
     */
    private Map<SearchFilter, String> filters = new HashMap<SearchFilter, String>();
    /**
     * Defaults to 0 until set.
     */
    private int page;

    public String getSearchTerm() {
        return this.searchTerm;
    }

    public String getCategory() {
        return this.category;
    }

    public SortType getSortType() {
        return this.sortType;
    }

    public Map<SearchFilter, String> getFilters() {
        return this.filters;
    }

    public int getPage() {
        return this.page;
    }

    public SearchRequest setSearchTerm(final String searchTerm) {
        this.searchTerm = searchTerm;
        return this;
    }

    public SearchRequest setCategory(final String category) {
        this.category = category;
        return this;
    }

    public SearchRequest setSortType(final SortType sortType) {
        this.sortType = sortType;
        return this;
    }

    public SearchRequest setPage(final int page) {
        this.page = page;
        return this;
    }

    public SearchRequest setFilters(final Map<SearchFilter, String> filters) {
        this.filters = filters;
        return this;
    }

    @Override
    public String toString() {
        // Filters are left out of the string form; only term, category, sort type and page are
        // added to the base description.
        return String
                .format(
                        "%s, SearchTerm: %s, SearchCategory: %s, SortType: %s, Page: %d",
                        super.toString(), searchTerm, category, sortType, page
                );
    }
}
