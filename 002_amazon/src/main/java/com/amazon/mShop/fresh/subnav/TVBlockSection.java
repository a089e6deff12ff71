/*
 * Holds the list of items that make up one section block, bound from the JSON value field, with
 * unknown fields ignored.
 */
package com.amazon.mShop.fresh.subnav;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Represents a list of item blocks.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TVBlockSection extends TVBlock  {

    @JsonProperty("value")
    private List<TVItem> value;

    /**
     * Never returns null: a missing list is replaced by an empty list that is stored, so items
     * added to the returned list remain in the section.
     */
    public List<TVItem> getValue() {
        if (value == null) {
            value = new ArrayList<>();
        }
        return value;
    }

    public void setValue(List<TVItem> value) {
        this.value = value;
    }

    @Override
    public String toString() {
        String message = TVBlockSection.class.getSimpleName() + ":[";
        for (TVItem item : value) {
            message += item.toString();
        }
        message += "]";
        return message;
    }
}
