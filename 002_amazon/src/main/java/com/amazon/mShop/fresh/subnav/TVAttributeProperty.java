/*
 * Abstract base for attribute properties. Jackson reads each entry's type key and builds
 * TVAttributeColor, TVAttributeTextVariant, TVAttributeLink or TVAttributeSize for color,
 * text-variant, link or size.
 */
package com.amazon.mShop.fresh.subnav;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSubTypes;
import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes({ @JsonSubTypes.Type(value = TVAttributeColor.class, name = "color"),
    @JsonSubTypes.Type(value = TVAttributeTextVariant.class, name = "text-variant"),
    @JsonSubTypes.Type(value = TVAttributeLink.class, name = "link"), 
    @JsonSubTypes.Type(value = TVAttributeSize.class, name = "size") })
public abstract class TVAttributeProperty
{
    // The same type key also fills this private field, which has no accessor here.
    @JsonProperty(value = "type")
    private String type;
}
