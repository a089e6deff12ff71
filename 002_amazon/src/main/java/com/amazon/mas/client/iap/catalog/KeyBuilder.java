/*
 * Builds catalog cache keys of the form discovery|flavor|identifier; callers set a flavor and one
 * identifier, then call build.
 */
package com.amazon.mas.client.iap.catalog;

import com.amazon.mas.client.iap.type.Flavor;
import com.amazon.mas.client.iap.type.ProductIdentifier;

class KeyBuilder
{
    private String identifier;
    private String itemFlavor;
    
    KeyBuilder withFlavor( Flavor flavor )
    {
        this.itemFlavor = flavor.toString();
        
        return this;
    }
    
    KeyBuilder withIdentifier( String asin )
    {
        this.identifier = asin;
        
        return this;
    }

    KeyBuilder withIdentifier( String vendorSku, ProductIdentifier parentApp )
    {
        // A vendor SKU is scoped by the parent app ASIN, so parent B1 and SKU s1 give B1|s1, while
        // a null parent leaves just |s1.
        this.identifier = 
            ( parentApp != null ? parentApp.getAsin() : "" ) + 
                "|" + 
                vendorSku ;
        
        return this;
    }
    
    String build()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append( "discovery" )
            .append( "|" )
            .append( itemFlavor )
            .append( "|" )
            .append( identifier );
        
        return sb.toString();
    }
}
