/*
 * Abstract base for layout blocks. Jackson picks TVBlockContainer, TVBlockSection, TVBlockImage or
 * TVBlockText from the type value container, section, image or text, and FreshSubnavView tells
 * image from text blocks with instanceof.
 */
package com.amazon.mShop.fresh.subnav;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSubTypes;
import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes({ @JsonSubTypes.Type(value = TVBlockContainer.class, name = "container"),
        @JsonSubTypes.Type(value = TVBlockSection.class, name = "section"),
        @JsonSubTypes.Type(value = TVBlockImage.class, name = "image"),
        @JsonSubTypes.Type(value = TVBlockText.class, name = "text") })
public abstract class TVBlock
{
    @JsonProperty(value = "type")
    private String type;
}
