/*
 * Receives a raw Volley network response on success, or an error signal.
 */
package com.amazon.mShop.fresh;

import com.android.volley.NetworkResponse;

public interface FreshCallback {
	void call(NetworkResponse response);

	void onError();
}
