/*
 * Builds a product-details request for the '/product' path from a list of IDs.
 */
package com.a9.pisa.details;

import android.net.Uri;

import com.a9.pisa.PISARequest;

import java.util.List;

public class PISAProductDetailsRequest extends PISARequest {

    public PISAProductDetailsRequest(final List<String> asinsList) {
        setUrlPath("/product");
        StringBuilder sb = new StringBuilder();
        // Each ID is trimmed, encoded and followed by a comma, so [' a', 'b'] gives 'asins=a,b,'.
        for(String s : asinsList)
            sb.append(Uri.encode(s.trim())).append(",");
        setUrlQuery(String.format("asins=%s", sb.toString()));
    }
}
