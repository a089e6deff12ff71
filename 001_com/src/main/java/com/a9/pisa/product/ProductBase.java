/*
 * Lets callers tell Amazon-catalog products from SC products through getProductType.
 */
package com.a9.pisa.product;

public interface ProductBase {
	
    public enum ProductType {
        AMAZON,
        SC,
    }
    
    public ProductType getProductType();

}
