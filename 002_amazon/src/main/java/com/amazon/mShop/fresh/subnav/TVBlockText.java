/*
 * Holds a text block's string and its styling attributes as read from JSON, where unknown fields
 * are skipped. The getters swap null for an empty string or an empty list and keep it. isEmpty
 * builds on getValue, and the view builder checks it before creating spans.
 */
package com.amazon.mShop.fresh.subnav;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Represents a Text block with string value and a list of attributes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TVBlockText extends TVBlock {

    @JsonProperty("value")
    private String value;
    @JsonProperty("attributes")
    private List<TVAttribute> attributes;


    public String getValue() {
        if (value == null) {
            value = new String();
        }
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The returned list is the stored one, so callers can add attributes to it in place.
     */
    public List<TVAttribute> getAttributes() {
        if (attributes == null) {
            attributes = new ArrayList<>();
        }
        return attributes;
    }

    public void setAttributes(List<TVAttribute> attributes) {
        this.attributes = attributes;
    }

    /**
     * True for both an absent and an empty value, since getValue turns null into an empty string
     * first.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(getValue());
    }

    @Override
    public String toString() {
        String message = TVBlockText.class.getSimpleName() + ":[";
        message += "value: " + getValue();
        message += ", attributes:";
        for (TVAttribute attribute : getAttributes()) {
            message += attribute.toString();
        }
        message += "]";
        return message;
    }

}
