/*
 * Holds one section item from JSON: a type, a styled text value and a link, with unknown fields
 * ignored. Getters store an empty string or a new TVBlockText in place of null.
 */
package com.amazon.mShop.fresh.subnav;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Represents an item block with a value and a link.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TVItem {
    @JsonProperty("type")
    private String type;
    @JsonProperty("value")
    private TVBlockText value;
    @JsonProperty("link")
    private String link;


    public String getType() {
        if (type == null) {
            type = new String();
        }
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * A missing value becomes a new empty text block, so the builder's text view shows nothing
     * rather than failing.
     */
    public TVBlockText getValue() {
        if (value == null) {
            value = new TVBlockText();
        }
        return value;
    }

    public void setValue(TVBlockText value) {
        this.value = value;
    }

    /**
     * Used as the url when the item's row is tapped; an absent link is passed as an empty string.
     */
    public String getLink() {
        if (link == null) {
            link = new String();
        }
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    @Override
    public String toString() {
        String message = TVItem.class.getSimpleName() + ":[";
        message += "type: " + getType();
        message += ", value: " + value.toString();
        message += ", link: " + getLink();
        message += "]";
        return message;
    }
}
