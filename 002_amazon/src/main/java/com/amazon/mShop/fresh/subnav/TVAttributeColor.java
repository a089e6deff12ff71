package com.amazon.mShop.fresh.subnav;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TVAttributeColor extends TVAttributeProperty
{
    @JsonProperty(value = "value")
    private String value;

    private static final String COLOR_BLACK = "#000000";
    
    // Getter/setter serialization methods:

    public String getValue()
    {
        if (this.value == null) this.value = new String();
        
        return getRGBAValue(this.value);
    }

    public void setValue(String value)
    {
        this.value = value;
    }
    
    /**
     * Converts RRGGBBAA, with or without a leading '#', to #AARRGGBB. For example, "#11223380"
     * becomes "#80112233". Any parse or length failure yields black.
     */
    private String getRGBAValue(String inColorStr)
    {
        String outColorStr = COLOR_BLACK;
        try
        {
            // Check the string format:
            Long.parseLong(inColorStr.substring(1), 16);

            // Parse the string and rearrange alpha:
            String rgb; // For #RRGGBB
            String aa;
            if (inColorStr.charAt(0)=='#')
            {
                // String contains an #, move alphas to the front:
                rgb = inColorStr.substring(1, 7);
                aa = inColorStr.substring(7, 9);
            }
            else
            {
                // String has no '#', move alphas to the front:
                rgb = inColorStr.substring(0, 6);
                aa = inColorStr.substring(6, 8);
            }
            
            // Construct the color string to use in the app:
            outColorStr = "#" + aa + rgb;
        }
        catch(Exception e)
        {
            return outColorStr;
        }
        return outColorStr;
    }

    // toString:
    
    @Override
    public String toString()
    {
        // Prints the raw stored value, not the rearranged color.
        String description = TVAttributeColor.class.getSimpleName() + ":["
                + "value: " + this.value + "]";
        return description;
    }
}
