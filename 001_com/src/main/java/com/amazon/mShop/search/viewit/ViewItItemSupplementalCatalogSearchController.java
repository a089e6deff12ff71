/*
 * Lets callers start a supplemental-catalog search from scanned ids, or cancel it.
 */
package com.amazon.mShop.search.viewit;

import java.util.List;

public interface ViewItItemSupplementalCatalogSearchController {
	public void startSupplementalCatalogSearch(List<String> ucSkus);
	public void cancel();
}
