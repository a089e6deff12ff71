/*
 * A size attribute mapped from JSON that holds a single int. Unknown keys are skipped, and a
 * missing "value" leaves 0.
 */
package com.amazon.mShop.fresh.subnav;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A text size in scaled pixels.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TVAttributeSize extends TVAttributeProperty
{
    @JsonProperty(value = "value")
    private int value;

    public int getValue()
    {
        return this.value;
    }

    public void setValue(int value)
    {
        this.value = value;
    }

    @Override
    public String toString()
    {
        // For example, a value of 14 prints as "TVAttributeSize:[14]".
        return TVAttributeSize.class.getSimpleName() + ":[" + this.value + "]";
    }
}
