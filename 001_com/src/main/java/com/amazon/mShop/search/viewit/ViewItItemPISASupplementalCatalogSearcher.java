/*
 * Sends a PISA product-details request for a single id, wrapped in a one-element list, and routes
 * the reply to the given subscriber through the manager set up by the base class.
 */
package com.amazon.mShop.search.viewit;

import com.a9.pisa.details.PISAProductDetailsRequest;
import com.a9.pisa.details.PISAProductDetailsResponse;
import com.a9.pisa.subscriber.PISAResultSubscriber;

import java.util.ArrayList;
import java.util.List;

public class ViewItItemPISASupplementalCatalogSearcher extends ViewItItemPISASearcher {

	public ViewItItemPISASupplementalCatalogSearcher(ViewItActivity activity) {
		super(activity);
	}

	public void startSCProductSearch(String oid, PISAResultSubscriber<PISAProductDetailsResponse> subscriber){
		List<String> oids = new ArrayList<String>();
		oids.add(oid);
		PISAProductDetailsRequest pisaProductDetailRequest = new PISAProductDetailsRequest(oids);
		getPISAManager().sendProductDetailsRequest(subscriber, pisaProductDetailRequest);
	}

}
