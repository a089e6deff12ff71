/*
 * Holds one product record that expires 300000 ms (five minutes) after construction, through
 * Expirable, and always reports its type as AMAZON. setBasicProduct stores the basic info, copies
 * the identifier from it only when none was given, and then marks that field as fetched.
 */
package com.a9.pisa.product;

import com.a9.pisa.product.fields.BasicProductInfo;
import com.a9.pisa.product.fields.FullDetails;
import com.a9.pisa.product.fields.ProductField;
import com.a9.pisa.util.Expirable;

import java.util.EnumSet;

public class Product extends Expirable implements ProductBase {
	
    private static int s_maxThumbnailSize = 100;
    
	private String asin;
	private BasicProductInfo basicProductInfo;
	private FullDetails fullDetails;
	/**
	 * Starts empty, and only setBasicProduct adds to it, so setFullDetails stores details without
	 * marking them fetched.
	 */
	private EnumSet<ProductField> productFields;
	
	public Product(String asin){
		super(300000);		
		setAsin(asin);
		productFields = EnumSet.noneOf(ProductField.class);
	}
	
	public void setAsin(String asin){
		this.asin = asin;		
	}
	
	public void setBasicProduct(BasicProductInfo basicProductInfo){
		this.basicProductInfo = basicProductInfo;		
		if(asin == null){
			setAsin(basicProductInfo.getAsin());
		}	
		setFetched(ProductField.BASIC_PRODUCT_INFO);
	}	

	private void setFetched(ProductField flag) {
		productFields.add(flag);		
	}
	
	public void setFullDetails(FullDetails fullDetails){
		this.fullDetails = fullDetails;		
	}

    @Override
    public ProductType getProductType() {	
        return ProductType.AMAZON;
    }
}
