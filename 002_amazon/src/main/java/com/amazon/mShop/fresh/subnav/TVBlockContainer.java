/*
 * A named block that holds child blocks, mapped from JSON. Its getters never return null: they
 * replace a missing name or list with an empty one and keep it. toString walks the children
 * recursively.
 */
package com.amazon.mShop.fresh.subnav;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A named block ("navbar", "left-flyout", "right-flyout", ...) holding the blocks shown in it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TVBlockContainer extends TVBlock {

    @JsonProperty("name")
    private String name;

    @JsonProperty("value")
    private List<TVBlock> value;

    public String getName() {
        // The empty value is stored, so after this call the field is no longer null even though
        // the JSON lacked it.
        if (name == null) {
            name = "";
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<TVBlock> getValue() {
        if (value == null) {
            value = new ArrayList<>();
        }
        return value;
    }

    public void setValue(List<TVBlock> value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // For example, a "navbar" holding two blocks prints as "TVBlockContainer(navbar):["
        // followed by each block's text and "]".
        String message = TVBlockContainer.class.getSimpleName() + "(" + getName() + "):[";
        for (TVBlock block : getValue()) {
            message += block.toString();
        }
        message += "]";
        return message;
    }
}
