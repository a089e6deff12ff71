/*
 * Exposes the parts of one looked-up product. Each getter returns null when no product is set,
 * rather than throwing, so callers must check for null before use.
 */
package com.a9.pisa.search.models;

import com.a9.pisa.PISAResponse;

import java.util.HashMap;
import java.util.List;

public class FullDetailsLookupResponse extends PISAResponse {
	private FullDetailsResult product;

	public HashMap<String, String> getFullDetails() {
		return product != null ? product.getDetails() : null;
	}

	public String getProductGroupId() {
		return product != null ? product.getProductGroupId() : null;
	}

	public EditorialReviews getEditorialReviews() {
		return product != null ? product.getEditorialReviews() : null;
	}

	public String getDescription() {
		return product != null ? product.getDescription() : null;
	}

	public List<String> getBulletPointList() {
		return product != null ? product.getBulletPointList() : null;
	}
}
