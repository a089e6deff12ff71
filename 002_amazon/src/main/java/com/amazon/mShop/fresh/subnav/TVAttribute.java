/*
 * Models one styling attribute in the subnav JSON: a type string, a span and a list of properties,
 * each built by Jackson as the subclass named by its own type key. Getters create an empty default
 * (string, TVSpan or ArrayList) on first access and store it, so callers can read or iterate
 * without null checks.
 */
package com.amazon.mShop.fresh.subnav;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TVAttribute
{
    @JsonProperty(value = "type")
    private String type;
    @JsonProperty(value = "span")
    private TVSpan span;
    @JsonProperty(value = "value")
    private List<TVAttributeProperty> value;
    
    // Getter/setter serialization methods:

    public String getType()
    {
        if (this.type == null) this.type = new String();
        return this.type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public TVSpan getSpan()
    {
        if (this.span == null) this.span = new TVSpan();
        return this.span;
    }

    public void setSpan(TVSpan span)
    {
        this.span = span;
    }

    public List<TVAttributeProperty> getValue()
    {
        // The stored list itself is returned, so adding to it changes this attribute.
        if (this.value == null) this.value = new ArrayList<TVAttributeProperty>();
        return this.value;
    }

    public void setValue(List<TVAttributeProperty> value)
    {
        this.value = value;
    }

    // toString:

    @Override
    public String toString()
    {
        String description = TVAttribute.class.getSimpleName() + ":["
                + "type: " + this.getType() + ", "
                + "span: " + this.getSpan().toString() + ", "
                + "value:";

        // Each property is appended through its own toString with no separator between entries.
        for (TVAttributeProperty property : this.getValue())
        {
            description += property;
        }

        description += "]";

        return description;
    }
}
