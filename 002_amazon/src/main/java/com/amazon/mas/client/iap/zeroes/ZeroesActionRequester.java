/*
 * Sends a balance request intent straight to ZeroesService and tags each request with a
 * process-wide, increasing id that the caller gets back.
 */
package com.amazon.mas.client.iap.zeroes;

import android.content.Context;
import android.content.Intent;

import com.amazon.zeroes.intentservice.ZeroesService;
import com.amazon.zeroes.intentservice.action.GetBalanceAction;
import com.amazon.zeroes.intentservice.utils.ZeroesIntentUtils;

public class ZeroesActionRequester {
	
	/**
	 * Pre-incremented, so ids begin at 1 and stay apart from the -1 that ZeroesBroadcastReceiver
	 * uses when a reply has no id.
	 */
	private static long nextRequestId = 0;

	private ZeroesActionRequester() {
		// Class cannot be instantiated
	}

	/**
	 * Request coins balance from the Zeroes service
	 * 
	 * @param packageContext
	 * @param invalidateCache
	 * @return long unique ID associated with the request
	 */
	public static long requestCoinsBalance(Context packageContext,
			boolean invalidateCache) {
		Intent zeroesServiceIntent = new Intent(
				GetBalanceAction.ACTION_REQUEST);
		zeroesServiceIntent.setClass(packageContext, ZeroesService.class);
		// invalidateCache is passed through unchanged as an extra for the service to read.
		zeroesServiceIntent.putExtra(ZeroesIntentUtils.EXTRA_INVALIDATE_CACHE,
				invalidateCache);
		long requestId = getNextZeroesRequestId();
		// ZeroesBroadcastReceiver reads this same key from incoming responses.
		zeroesServiceIntent.putExtra("coinsRequestIdExtra", requestId);
		packageContext.startService(zeroesServiceIntent);
		return requestId;
	}

	private static long getNextZeroesRequestId() {
		return (++nextRequestId);
	}
}
