/*
 * A serializable result that holds only a title, typed SC so callers can tell it from Amazon
 * products.
 */
package com.a9.pisa.product.fields;

import com.a9.pisa.product.ProductBase;

import java.io.Serializable;

public class SCProductInfo implements ProductBase, Serializable {
	
	private String title;
	
	public String getTitle() {
		return title;
	}

	@Override
    public ProductType getProductType() {
        return ProductType.SC;
    }
}
