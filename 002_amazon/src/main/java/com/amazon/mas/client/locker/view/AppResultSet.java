/*
 * Holds one page of locker rows with its paging state and turns it into JSON. Each AppInfo is
 * serialized in list order under "results", next to "hasMore" and "nextOffset". The fields are set
 * once by the constructor, but the list is kept as given, so later changes the caller makes to it
 * show up in getResults, size and toJSON.
 */
package com.amazon.mas.client.locker.view;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * One page of a locker query: its rows, whether more rows follow, and the offset of the next page.
 */
public class AppResultSet {
    private final List<AppInfo> results;
    private final boolean hasMore;
    private final int nextOffset;

    public AppResultSet(final List<AppInfo> results, final boolean hasMore, final int nextOffset) {
        this.results = results;
        this.hasMore = hasMore;
        this.nextOffset = nextOffset;
    }

    public List<AppInfo> getResults() {
        return results;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public int nextOffset() {
        return nextOffset;
    }

    public int size() {
        return results.size();
    }

    /**
     * An empty list gives an empty "results" array. A JSONException from any row's toJSON stops
     * the build and is passed to the caller.
     */
    public JSONObject toJSON() throws JSONException {
        final JSONArray array = new JSONArray();
        for (final AppInfo info : results) {
            array.put(info.toJSON());
        }
        final JSONObject json = new JSONObject();
        json.put("results", array);
        json.put("hasMore", hasMore);
        json.put("nextOffset", nextOffset);
        return json;
    }

    @Override
    public String toString() {
        return "AppResultSet[size=" + results.size() + ", hasMore=" + hasMore + ", nextOffset=" + nextOffset + "]";
    }
}
