package com.amazon.mas.client.metrics.clickstream;

import com.amazon.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper wrapper for building the JSON attributes that ClickStreamLogger logs as click stream data.
 * The reference tag and page type are set through the constructor; page action, hit type and
 * page type id can be added with the with* methods. toAttributesJSON() returns the resulting JSONObject.
 */
public class ClickStreamEvent {

	/**
	 * Not shown here: toAttributesJSON returns the live object, not a copy, so later with* calls
	 * change what earlier callers already hold.
	 */
	private static final Logger LOG = Logger.getLogger(ClickStreamEvent.class);

	private JSONObject attributes;

    public synchronized JSONObject toAttributesJSON() { return this.attributes; }

    /**
     * Keys here are fixed literals, so a JSONException is not expected. A null value removes the
     * key instead of storing it.
     */
    private void put(String name, String value) {
        try {
            this.attributes.put(name, value);
        } catch (JSONException e) {
            LOG.e("\"impossible\" JSON exception caught", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * subrefTag becomes "ref-suffix" and subrefTagSession becomes "page-type". A null argument
     * leaves that key out.
     */
    public ClickStreamEvent(String subrefTag, String subrefTagSession) {
        try {
            this.attributes = new JSONObject()
                .put("ref-suffix", subrefTag)
                .put("page-type", subrefTagSession);
        } catch (JSONException e) {
            LOG.e("\"impossible\" JSON exception occurred", e);
            throw new RuntimeException(e);
        }
    }

    public ClickStreamEvent withPageTypeId(String refTagId) {
        this.put("page-type-id", refTagId);
        return this;
    }

    public ClickStreamEvent withPageAction(String refTagAction) {
        this.put("page-action", refTagAction);
        return this;
    }

    public ClickStreamEvent withHitType(String refTagHitType) {
        this.put("hitType", refTagHitType);
        return this;
    }

    @Override
    public String toString() {
        // Returned if indenting the JSON fails.
        String rval = "ClickStreamEvent[]";
        try {
            rval = "ClickStreamEvent:[" + this.attributes.toString(4) + "]";
        } catch (Exception exception) {
            // continue on and return an empty attribute string
        }
        return rval;
    }
}
