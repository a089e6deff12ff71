/*
 * Each catalog's query fragment begins with a comma. EnumSet iterates in declaration order, so
 * {AMAZON, SC} joins to ",amazon,supplementalcatalog".
 */
package com.a9.pisa.search;

public enum ProductCatalog {
	AMAZON(",amazon"),
	SC(",supplementalcatalog"),
	AMAZON_FRESH(",amazonfreshall"),
	AMAZON_FRESH_SFO(",amazonfreshsfo"),
	AMAZON_FRESH_SEA(",amazonfreshsea"),
	AMAZON_FRESH_LAX(",amazonfreshlax"),
	;
	
	/**
     * Stores the catalog query string.
     */
    String queryString;
    
    private ProductCatalog(String query){
    	queryString = query;
    }
}
