package com.amazon.zeroes.intentservice;

import android.app.IntentService;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.zeroes.intentservice.action.GetBalanceAction;
import com.amazon.zeroes.intentservice.action.PurchaseGiftAction;
import com.amazon.zeroes.intentservice.action.RedeemGiftAction;
import com.amazon.zeroes.intentservice.action.SubmitMetricAction;
import com.amazon.zeroes.intentservice.action.ZeroesAction;
import com.amazon.zeroes.intentservice.persistence.ZeroesCache;
import com.amazon.zeroes.intentservice.utils.ZeroesMeasurementUtils;

import javax.inject.Inject;

import org.json.JSONException;

/**
 * The coins service: turns each request intent into its action (purchase gift, redeem gift,
 * submit metric, get balance) and runs it, one at a time, off the main thread. Each action answers
 * with its own response broadcast.
 */
public class ZeroesService extends IntentService {
    private static final Logger LOG = Logger.getLogger(ZeroesService.class);

    public static final String BASE_PACKAGE_NAME = "com.amazon.zeroes.intentservice";

    @Inject
    MasDsClient masDsClient;

    @Inject
    ZeroesCache cache;

    @Inject
    ZeroesPurchaseRequestDecorator requestDecorator;

    public ZeroesService() {
        super(ZeroesService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DaggerAndroid.inject(this);
        Metrics.setContext(getApplicationContext());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        final String action = intent.getAction();
        try {
            final ZeroesAction zeroesAction;
            if (PurchaseGiftAction.ACTION_REQUEST.equals(action)) {
                zeroesAction = new PurchaseGiftAction(intent, masDsClient, cache, requestDecorator);
            } else if (RedeemGiftAction.ACTION_REQUEST.equals(action)) {
                zeroesAction = new RedeemGiftAction(intent, masDsClient, requestDecorator);
            } else if (SubmitMetricAction.ACTION_REQUEST.equals(action)) {
                zeroesAction = new SubmitMetricAction(intent);
            } else if (GetBalanceAction.ACTION_REQUEST.equals(action)) {
                zeroesAction = new GetBalanceAction(intent, masDsClient, cache);
            } else {
                LOG.w("Unknown Zeroes action: " + action);
                return;
            }
            zeroesAction.act(this);
        } catch (JSONException e) {
            LOG.e("Could not build the request for " + action, e);
            Metrics.putMeasurement(ZeroesMeasurementUtils.fromThrowable(e));
        }
    }
}
