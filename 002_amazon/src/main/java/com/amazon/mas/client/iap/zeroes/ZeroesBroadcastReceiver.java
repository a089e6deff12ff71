/*
 * Decodes Zeroes balance responses into two hooks for subclasses. onReceive ignores every action
 * except the balance response and parses the result text into a number. It always calls
 * onZeroesBalanceReceived with that number, and calls onZeroesBalanceChanged only when the number
 * differs from the last value this receiver instance saw.
 */
package com.amazon.mas.client.iap.zeroes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.amazon.logging.Logger;
import com.amazon.zeroes.intentservice.action.GetBalanceAction;
import com.amazon.zeroes.intentservice.utils.ZeroesIntentUtils;

public abstract class ZeroesBroadcastReceiver extends BroadcastReceiver {

	private static final Logger LOG = Logger.getLogger(ZeroesBroadcastReceiver.class);
    /**
     * Last value seen by this instance. It starts null, so the first parsed balance always counts
     * as a change.
     */
    private Long localCoinsBalance = null;
    /**
     * Static, so every receiver shares it. It is written on each parsed balance, but it is only
     * compared against within this same call.
     */
    private static Long globalCoinsBalance = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		LOG.v("Received intent action: " + action);
		Bundle extras = intent.getExtras();
		// -1 when the reply carries no request id.
		long requestId = extras.getLong("coinsRequestIdExtra", -1L);
		if (action.equals(GetBalanceAction.ACTION_RESPONSE)) {
            if(extras.getString(ZeroesIntentUtils.EXTRA_RESULT) != null) {
                String balance = extras.getString(ZeroesIntentUtils.EXTRA_RESULT);
                // Empty text counts as 0, so "" gives 0 and "250" gives 250. Non-numeric text
                // makes Long.valueOf throw NumberFormatException out of onReceive.
                globalCoinsBalance = TextUtils.isEmpty(balance) ? 0L : Long.valueOf(balance);
                // equals against a null local value is false, so the first reply is a change. Two
                // replies of 250 in a row produce one change and two received calls.
                boolean globalCoinsBalanceUpdated = !globalCoinsBalance.equals(localCoinsBalance);

                onZeroesBalanceReceived(requestId, globalCoinsBalance);
                if(globalCoinsBalanceUpdated) {
                    localCoinsBalance = globalCoinsBalance;
                    onZeroesBalanceChanged(localCoinsBalance);
                }
            } else {
                LOG.w("Zeroes sent back balance action response with no balance value");
            }
        }
	}
	

	/**
	 * Hook method to receive the balance value.
	 * 
	 * @param requestId
	 *            is the Id of the Zeroes request
	 * @param zeroesBalance
	 *            is the coins balance of the user
	 */
	public void onZeroesBalanceReceived(long requestId, long zeroesBalance) {
		// do nothing
	}

    /**
     * Hook for when the balance is received, and it is different than the previous balance.
     * @param zeroesBalance - the new balance
     */
    protected void onZeroesBalanceChanged(long zeroesBalance) {
        //do nothing
    }
}
