/*
 * Holds an image block read from JSON by Jackson, which skips unknown fields. Each getter stores
 * and returns an empty string in place of a null field, so callers such as toString and the view
 * builder never receive null.
 */
package com.amazon.mShop.fresh.subnav;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Represents an image block with a hint, a URL and a value.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TVBlockImage extends TVBlock  {

    @JsonProperty("hint")
    private String hint;
    @JsonProperty("url")
    private String url;
    @JsonProperty("value")
    private String value;


    public String getHint() {
        if (hint == null) {
            hint = new String();
        }
        return hint;
    }

    /**
     * Setting null is allowed; the next getHint call swaps it for an empty string.
     */
    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getUrl() {
        if (url == null) {
            url = new String();
        }
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getValue() {
        if (value == null) {
            value = new String();
        }
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        String message = TVBlockImage.class.getSimpleName() + ":[";
        message += "hint: " + getHint();
        message += ", url: " + getUrl();
        message += ", value: " + getValue();
        message += "]";
        return message;
    }
}
