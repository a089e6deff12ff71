package com.amazon.zeroes.intentservice.action;

import android.content.Intent;

import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.zeroes.intentservice.Metrics;
import com.amazon.zeroes.intentservice.ZeroesService;
import com.amazon.zeroes.intentservice.command.MasDsCommand;
import com.amazon.zeroes.intentservice.command.RetryCommand;
import com.amazon.zeroes.intentservice.command.ZeroesCommand;
import com.amazon.zeroes.intentservice.persistence.ZeroesCache;
import com.amazon.zeroes.intentservice.utils.ZeroesIntentUtils;
import com.amazon.zeroes.intentservice.utils.ZeroesMeasurementUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the coins balance: the cached one unless the caller invalidates the cache, else a
 * MAS:DS "getBalance" request (retried like RedeemGiftAction) whose balance is cached. The
 * ACTION_RESPONSE broadcast carries the balance as its result.
 */
public class GetBalanceAction implements ZeroesAction, RetryCommand.Validator<WebResponse> {
    public static final String ACTION_NAME = GetBalanceAction.class.getSimpleName();
    public static final String ACTION_REQUEST = ZeroesService.BASE_PACKAGE_NAME + ".GetBalance";
    public static final String ACTION_RESPONSE = ZeroesService.BASE_PACKAGE_NAME + ".GetBalanceResponse";

    private final Intent source;
    private final ZeroesCache cache;
    private final ZeroesCommand<WebResponse> balanceCommand;

    public GetBalanceAction(Intent intent, MasDsClient masDsClient, ZeroesCache cache) {
        source = intent;
        this.cache = cache;
        if (intent.getBooleanExtra(ZeroesIntentUtils.EXTRA_INVALIDATE_CACHE, false)) {
            cache.invalidate();
        }
        balanceCommand = new RetryCommand<WebResponse>(ZeroesIntentUtils.getRetryCount(intent),
                new MasDsCommand("getBalance", new JSONObject(), masDsClient), this);
    }

    @Override
    public boolean validate(WebResponse response) {
        return response.wasSuccessful();
    }

    @Override
    public void act(ZeroesService service) {
        String balance = cache.getBalance();
        if (balance == null) {
            WebResponse response = balanceCommand.perform();
            if (response == null || !response.wasSuccessful()) {
                service.sendBroadcast(ZeroesIntentUtils.createFailureIntent(ACTION_RESPONSE, source, "generic_error"));
                Metrics.putMeasurement(response == null
                        ? ZeroesMeasurementUtils.actionFailedMeasurement(ACTION_NAME)
                        : ZeroesMeasurementUtils.actionFailedMeasurement(ACTION_NAME, response));
                return;
            }
            try {
                balance = String.valueOf(new JSONObject(response.getEntityBody()).getLong("balance"));
            } catch (JSONException e) {
                service.sendBroadcast(ZeroesIntentUtils.createFailureIntent(ACTION_RESPONSE, source, "generic_error"));
                Metrics.putMeasurement(ZeroesMeasurementUtils.fromThrowable(e));
                return;
            }
            cache.putBalance(balance);
        }
        service.sendBroadcast(ZeroesIntentUtils.createSuccessIntent(ACTION_RESPONSE, source, balance));
    }
}
