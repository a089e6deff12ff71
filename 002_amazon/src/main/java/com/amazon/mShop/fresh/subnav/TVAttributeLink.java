/*
 * JSON model for a property whose type is link. It holds one string value, and the getter stores
 * and returns an empty string when the value is absent; toString reads through that getter too.
 */
package com.amazon.mShop.fresh.subnav;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TVAttributeLink extends TVAttributeProperty
{
    @JsonProperty(value = "value")
    private String value;
    
    // Getter/setter serialization methods:

    public String getValue()
    {
        if (this.value == null) this.value = new String();
        return this.value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
    
    // toString:
    
    @Override
    public String toString()
    {
        String description = TVAttributeLink.class.getSimpleName() + ":["
                + "value: " + this.getValue() + "]";
        return description;
    }
}
