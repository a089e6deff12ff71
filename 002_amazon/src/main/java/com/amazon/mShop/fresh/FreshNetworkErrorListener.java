/*
 * Volley error listener whose handler ignores the error; FreshRequest gives one to its base class.
 */
package com.amazon.mShop.fresh;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class FreshNetworkErrorListener implements Response.ErrorListener {

    private static final String TAG = FreshNetworkErrorListener.class.getSimpleName();

    public void onErrorResponse(final VolleyError volleyError) {
    }

}
