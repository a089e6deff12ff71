/*
 * Jackson model of the store entry in the global nav response, and it ignores unknown keys.
 * FreshNavigationController uses it to build the drawer item and decide where it goes: after the
 * item whose id matches positionAfterIdentifier, or else at absolutePosition. Each String getter
 * replaces a missing value with "" and keeps it, and absolutePosition reads as 0 when the key is
 * absent.
 */
package com.amazon.mShop.fresh;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FreshStore {
    @JsonProperty("absolutePosition")
    private int absolutePosition;
    @JsonProperty("positionAfterIdentifier")
    private String positionAfterIdentifier;
    @JsonProperty("identifier")
    private String identifier;
    @JsonProperty("text")
    private String text;
    @JsonProperty("browseUrl")
    private String browseUrl;
    @JsonProperty("refMarker")
    private String refMarker;


    /**
     * A missing key leaves 0, which injectFreshMenuItems treats as the top of the list when no
     * anchor matches.
     */
    public int getAbsolutePosition() {
        return absolutePosition;
    }

    public void setAbsolutePosition(int absolutePosition) {
        this.absolutePosition = absolutePosition;
    }

    /**
     * Returns "" when absent, and findPosition then matches only an item whose id is "".
     */
    public String getPositionAfterIdentifier() {
        if(positionAfterIdentifier == null) {
            positionAfterIdentifier = "";
        }
        return positionAfterIdentifier;
    }

    public void setPositionAfterIdentifier(String positionAfterIdentifier) {
        this.positionAfterIdentifier = positionAfterIdentifier;
    }

    public String getIdentifier() {
        if(identifier == null) {
            identifier = "";
        }
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * An empty text makes injectFreshMenuItems skip creating the item.
     */
    public String getText() {
        if(text == null) {
            text ="";
        }
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getBrowseUrl() {
        if(browseUrl == null) {
            browseUrl = "";
        }
        return browseUrl;
    }

    public void setBrowseUrl(String browseUrl) {
        this.browseUrl = browseUrl;
    }

    public String getRefMarker() {
        if(refMarker == null) {
            refMarker = "";
        }
        return refMarker;
    }

    public void setRefMarker(String refMarker) {
        this.refMarker = refMarker;
    }

    @Override
    public String toString() {
        // Goes through the getters, so printing also fills null fields with "" as a side effect.
        String returnValue =
                "absolutePosition=" + getAbsolutePosition()
                + " positionAfterIdentifier=" + getPositionAfterIdentifier()
                + " identifer=" + getIdentifier()
                + " text=" + getText()
                + " browseUrl=" + getBrowseUrl()
                + " refMarker=" + getRefMarker();
        return returnValue;
    }
}
