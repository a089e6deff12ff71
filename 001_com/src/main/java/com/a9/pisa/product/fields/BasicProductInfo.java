/*
 * Carries one search result's identifier and title. Product.setBasicProduct takes the identifier
 * from it when the product has none yet.
 */
package com.a9.pisa.product.fields;

public class BasicProductInfo {
	
	private static String s_defaultTitle = "";
	
	private String asin;
	private String title;
	private float averageOverallRating = 0.0f;
	private boolean isEligibleForPrimeShipping = false;
	private boolean priceViolatesMAP = false;
	private boolean isFullfilledByAmazon = false;
	
	public String getAsin(){
		return this.asin;
	}
	
	public String getTitle(){
		return this.title;
	}
}
