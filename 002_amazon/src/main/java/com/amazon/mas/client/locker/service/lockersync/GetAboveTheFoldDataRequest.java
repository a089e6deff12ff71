package com.amazon.mas.client.locker.service.lockersync;

import com.amazon.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a request for more data in the getAboveTheFoldData API
 * { "sortAscending": false, "sort": "purchase_date", "itemCount": 100 }
 */
public class GetAboveTheFoldDataRequest {

    private static final Logger LOG = Logger.getLogger(GetAboveTheFoldDataRequest.class);

    private final boolean ascending;
    private final long count;
    private final String sortCriteria;

    /**
     * Protected, so a request is normally created through Builder.build().
     */
    protected GetAboveTheFoldDataRequest(final Builder builder) {
        this.ascending = builder.ascending;
        this.count = builder.count;
        this.sortCriteria = builder.sortCriteria;
    }

    /**
     * Any JSONException is logged and the partly filled object is returned instead of thrown. A
     * null sortCriteria leaves out the sort key, because put removes a key given null.
     */
    public JSONObject toJson() {
        final JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("sortAscending", ascending);
            requestObject.put("itemCount", count);
            requestObject.put("sort", sortCriteria);
        } catch (JSONException ex) {
            LOG.e("JSON exception caught trying to construct request object.  This should never happen", ex);
        }
        return requestObject;
    }


    /**
     * Builder to build a GetAboveTheFoldDataRequest Object
     */
    public static class Builder {
        //Set defaults that are different than primitive type defaults here
        private long count = 20;
        private String sortCriteria = "purchase_date";
        private boolean ascending = false;



        /**
         * Copies the builder's current values, so later changes to the builder do not alter
         * requests already built.
         */
        public GetAboveTheFoldDataRequest build() {
            return new GetAboveTheFoldDataRequest(this);
        }

        /**
         * Changes the number of ASINs requested in this request.
         *
         * @param count     The number of ASINs to request.
         *
         * @return This object, for further chaining.
         */
        public Builder withAsinCount(final long count) {
            // No range check: zero or negative counts are passed through unchanged.
            this.count = count;
            return this;
        }

        /**
         * Changes the criteria to sort the ASINs by for this request
         *
         * @param sortCrit     The criteria to sort by
         *
         * @return This object, for further chaining.
         */
        public Builder withSortCriteria(final String sortCrit) {
            // Passing null makes toJson leave out the sort key.
            this.sortCriteria = sortCrit;
            return this;
        }

        /**
         * Changes whether the results should be requested in ascending order or not
         *
         * @param asc     If true, sorting will happen in ascending order;
         *                if false, sorting will happen in descending order.
         *
         * @return This object, for further chaining.
         */
        public Builder withAscendingSortOrder(final boolean asc) {
            this.ascending = asc;
            return this;
        }

    }
}
