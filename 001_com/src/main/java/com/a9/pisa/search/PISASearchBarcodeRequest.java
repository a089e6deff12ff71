/*
 * Builds a barcode search request. The constructor stores the barcode and catalogs first and then
 * sets the path and the query, because getBaseUrl reads those fields. The query is computed once,
 * so later field changes do not alter it.
 */
package com.a9.pisa.search;

import android.net.Uri;

import com.a9.pisa.PISARequest;

import java.util.EnumSet;

public class PISASearchBarcodeRequest extends PISARequest{
	private String mBarcode;
	private String mBarcodeType;
	private EnumSet<ProductCatalog> mCatalogs;
	
    public PISASearchBarcodeRequest(String barcode, EnumSet<ProductCatalog> catalog) {
		mBarcode = barcode;
		mCatalogs = catalog;
		
        // Set up url path and query path.
        setUrlPath("/search/barcode");
        setUrlQuery(getBaseUrl());
	}
    
    private String getBaseUrl(){
        String barcodeType = "";
		if (mBarcodeType != null){
			barcodeType = String.format("&barcodeType=%s", Uri.encode(mBarcodeType.trim()));
		}
		
		String catalogs = "";
		if (mCatalogs != null && !mCatalogs.isEmpty()) {
			StringBuilder strBuilder = new StringBuilder();
			for (ProductCatalog catalog : mCatalogs){
				strBuilder.append(catalog.queryString);
			}
			catalogs = String.format("&catalogs=%s",strBuilder.toString());
		}
		
		// The barcode must be non-null. For example, barcode " 123 " with {AMAZON} trims to
		// barcode=123&catalogs=,amazon.
		return String.format("barcode=%s", Uri.encode(mBarcode.trim())) + catalogs + barcodeType;
    }    
}
