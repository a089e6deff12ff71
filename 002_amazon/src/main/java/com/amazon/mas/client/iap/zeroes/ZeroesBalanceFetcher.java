/*
 * Keeps the latest coins balance for an activity. requestCoinsBalance stores the activity and
 * callback, registers a receiver once and sends a balance request. Each balance reply or change
 * then updates zeroesBalance and runs the callback, which can read the value through
 * getCoinsBalance. unregisterBroadcastReceiver must be called later on the same fetcher.
 */
package com.amazon.mas.client.iap.zeroes;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.zeroes.intentservice.action.GetBalanceAction;
import com.amazon.zeroes.intentservice.action.GetBundleDetailsAction;
import com.amazon.zeroes.intentservice.action.GetTaxPreviewAction;
import com.amazon.zeroes.intentservice.action.PurchaseBundleAction;

import java.util.concurrent.Callable;

/**
 * Helper class to get the most recent coins balance. Balance fetching can only
 * start after {@link #requestCoinsBalance(Activity, Callable)} method is
 * called. {@link #unregisterBroadcastReceiver()} must be called to release
 * the registered receiver.
 * 
 */
public class ZeroesBalanceFetcher {
	private Activity activity;
	/**
	 * Replaced on each requestCoinsBalance call, so later replies run only the most recent
	 * callback.
	 */
	Callable<Void> callback;
	private final ZeroesBalanceReceiver zeroesBalanceReceiver = new ZeroesBalanceReceiver();
	private static final Logger LOG = IapLogger
			.getLogger(ZeroesBalanceFetcher.class);
	/**
	 * Stays null until the first balance arrives.
	 */
	private Long zeroesBalance;

	/**
	 * Start fetching coins balance and invoke callback whenever a balance
	 * result is received.
	 * 
	 * @param activity
	 * @param callback
	 */
	public void requestCoinsBalance(Activity activity, Callable<Void> callback) {
		this.activity = activity;
		this.callback = callback;
		// The receiver is registered before the request is sent, so it is already in place when
		// the reply comes.
		registerBroadcastReceiver();
		// Always passes invalidateCache = true.
		ZeroesActionRequester.requestCoinsBalance(activity.getBaseContext(),
				true);
	}

	public Long getCoinsBalance() {
		return zeroesBalance;
	}

	private void registerBroadcastReceiver() {
		// The flag lets repeated requestCoinsBalance calls register the receiver only once.
		if (!zeroesBalanceReceiver.isRegistered) {
			Context context = activity.getBaseContext();
			IntentFilter zeroesBalanceIntentFilter = new IntentFilter();
			// Four response actions are subscribed, but ZeroesBroadcastReceiver.onReceive acts
			// only on the balance response and ignores the others.
			zeroesBalanceIntentFilter
					.addAction(GetBalanceAction.ACTION_RESPONSE);
			zeroesBalanceIntentFilter
					.addAction(GetTaxPreviewAction.ACTION_RESPONSE);
			zeroesBalanceIntentFilter
					.addAction(GetBundleDetailsAction.ACTION_RESPONSE);
			zeroesBalanceIntentFilter
					.addAction(PurchaseBundleAction.ACTION_RESPONSE);
			context.registerReceiver(zeroesBalanceReceiver,
					zeroesBalanceIntentFilter);
			zeroesBalanceReceiver.isRegistered = true;
		}
	}

	/**
	 * Must be called to avoid memory leaks when navigating away from the
	 * initiating activity.
	 */
	public void unregisterBroadcastReceiver() {
		// Does nothing when the receiver is not registered, so it may be called more than once.
		if (zeroesBalanceReceiver.isRegistered) {
			activity.unregisterReceiver(zeroesBalanceReceiver);
			zeroesBalanceReceiver.isRegistered = false;
		}
	}

	private class ZeroesBalanceReceiver extends ZeroesBroadcastReceiver {
		boolean isRegistered = false;

		@Override
		public void onZeroesBalanceReceived(long requestId, long balance) {
			// Both hooks call super first, then store the value and notify. A first reply of 50
			// triggers both hooks, since null differs from 50, so the callback runs twice with 50.
			super.onZeroesBalanceReceived(requestId, balance);
			updateCoinsBalance(balance);
		}

		@Override
		public void onZeroesBalanceChanged(long balance) {
			super.onZeroesBalanceChanged(balance);
			updateCoinsBalance(balance);
		}
		
		
		private void updateCoinsBalance(long balance) {
			zeroesBalance = balance;
			try {
				callback.call();
			} catch (Exception e) {
				// Checked exceptions from the callback are wrapped in RuntimeException, so a
				// failing callback fails the broadcast delivery.
				throw new RuntimeException(e);
			}
		}
		
	}

}
