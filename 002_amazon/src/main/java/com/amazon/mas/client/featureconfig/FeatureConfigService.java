/*
 * Handles intents whose action chooses whether to clear, schedule or refresh the stored feature
 * configurations. A refresh asks the device service for the current configurations, hands them to
 * FeatureConfigLocator.save, reports the outcome to the periodic scheduler, and broadcasts whether
 * anything changed. Clearing goes through the shared-preferences provider and then resets the
 * locator so it drops its cached objects. Dependencies are injected at the start of every intent,
 * not in the constructor.
 */
package com.amazon.mas.client.featureconfig;

import android.content.Intent;
import android.content.SharedPreferences;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.android.service.SchedulePeriodicWork;
import com.amazon.android.service.WifiLockIntentService;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mas.client.serviceconfig.ServiceConfig;
import com.amazon.mas.client.serviceconfig.ServiceConfigLocator;

import javax.inject.Inject;

import org.json.JSONObject;

/**
 * Keeps the feature configurations of the current account: clears them, schedules their periodic
 * refresh, and refreshes them from the device service, telling consumers with
 * FEATURE_CONFIG_REFRESHED.
 */
public class FeatureConfigService extends WifiLockIntentService {

    private static final Logger LOG = Logger.getLogger(FeatureConfigService.class);

    static final String ACTION_CLEAR = "com.amazon.mas.client.featureconfig.CLEAR_FEATURE_CONFIG";
    static final String ACTION_SCHEDULE_REFRESH = "com.amazon.mas.client.featureconfig.SCHEDULE_REFRESH_FEATURE_CONFIG";
    static final String ACTION_REFRESH = "com.amazon.mas.client.featureconfig.REFRESH_FEATURE_CONFIG";
    static final String ACTION_REFRESHED = "com.amazon.mas.client.featureconfig.FEATURE_CONFIG_REFRESHED";
    static final String EXTRA_CHANGED = "com.amazon.mas.client.featureconfig.FEATURE_CONFIG_CHANGED";
    static final String EXTRA_DIRECTED_ID = "com.amazon.mas.client.featureconfig.DIRECTEDID_EXTRA";
    static final String OPERATION = "getFeatureConfig";
    /**
     * 24 hours: 86,400,000 ms = 24 × 60 × 60 × 1000.
     */
    static final long DEFAULT_REFRESH_PERIOD_MILLIS = 86400000L;

    @Inject
    MasDsClient dsClient;
    @Inject
    FeatureConfigLocator featureConfigLocator;
    @Inject
    SecureBroadcastManager secureBroadcastManager;
    @Inject
    AccountSummaryProvider accountSummaryProvider;
    @Inject
    ServiceConfigLocator serviceConfigLocator;
    @Inject
    FeatureConfigSharedPrefProvider featureConfigSharedPrefProvider;
    @Inject
    FeatureConfigPolicyProvider policyProvider;
    @Inject
    DeviceInspector deviceInspector;

    public FeatureConfigService() {
        super("FeatureConfigService");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // Fields are filled before any handler runs; every action path relies on them.
        DaggerAndroid.inject(this);
        final String action = intent.getAction();
        LOG.d("Received action " + action);
        try {
            if (ACTION_CLEAR.equals(action)) {
                handleClear(intent.getStringExtra(EXTRA_DIRECTED_ID));
            } else if (ACTION_SCHEDULE_REFRESH.equals(action)) {
                handleScheduleRefresh();
            } else if (ACTION_REFRESH.equals(action)) {
                handleRefresh(intent);
            } else {
                LOG.e("Unexpected action: " + action);
            }
        } catch (final Exception e) {
            LOG.w("Failed to handle action " + action, e);
        }
    }

    private void handleClear(final String directedId) {
        // No directed id means every account's configurations are wiped; otherwise only that
        // account's preferences are.
        if (directedId == null) {
            featureConfigSharedPrefProvider.clearAll();
        } else {
            featureConfigSharedPrefProvider.getFeatureConfigSharedPref(directedId).edit().clear().commit();
        }
        // Without this, the locator would keep handing out the configurations it cached before the
        // clear.
        featureConfigLocator.reset();
    }

    private Intent refreshIntent() {
        return new Intent(ACTION_REFRESH).setClass(getApplicationContext(), FeatureConfigService.class);
    }

    private void handleScheduleRefresh() {
        long period = DEFAULT_REFRESH_PERIOD_MILLIS;
        final ServiceConfig config = serviceConfigLocator.getByName("mas-device-service", OPERATION);
        // A missing service config or a non-positive poll interval falls back to the daily
        // default; for example 3600000 gives hourly refreshes.
        if (config != null && config.getPollIntervalMillis() > 0) {
            period = config.getPollIntervalMillis();
        }
        SchedulePeriodicWork.scheduleWork(getApplicationContext(), refreshIntent(), period);
        // Configurations are fetched at once when none are stored yet.
        final SharedPreferences prefs = featureConfigSharedPrefProvider.getFeatureConfigSharedPref();
        if (prefs != null && prefs.getAll().isEmpty()) {
            // Runs the first fetch in this same call instead of waiting a full period, with a
            // refresh intent like the scheduled ones so completion or failure is reported against
            // it.
            handleRefresh(refreshIntent());
        }
    }

    private void handleRefresh(final Intent intent) {
        final boolean accountReady = accountSummaryProvider.isAccountReady();
        // An unauthenticated fetch goes ahead only when the policy allows it; the request then
        // carries authenticated=false.
        if (!accountReady && !policyProvider.allowUnauthenticatedFeatureConfig()) {
            LOG.w("Feature config refresh ignored: no account is ready.");
            return;
        }
        try {
            final JSONObject request = new JSONObject();
            request.put("authenticated", accountReady);
            request.put("body", new JSONObject().put("deviceType", deviceInspector.getDeviceType()));
            final WebResponse response = dsClient.invoke(OPERATION, request);
            // The response body must be a JSON object; a parse failure lands in the catch below
            // and is reported as a failed run.
            final JSONObject body = new JSONObject(response.getEntityBody());
            final JSONObject featureConfigs = body.optJSONObject("featureConfigs");
            // A response without featureConfigs leaves the store as it was and reports
            // changed=false.
            final boolean changed = featureConfigs != null && featureConfigLocator.save(featureConfigs);
            // Reported only after the store is saved, so a save that throws marks the run as
            // failed instead.
            SchedulePeriodicWork.workComplete(getApplicationContext(), intent);

            final Intent refreshed = new Intent(ACTION_REFRESHED);
            // Consumers get the broadcast after every successful fetch, even when nothing changed;
            // this extra tells them whether to reload.
            refreshed.putExtra(EXTRA_CHANGED, changed);
            secureBroadcastManager.sendBroadcast(refreshed);
        } catch (final Exception e) {
            LOG.e("Feature config refresh failed", e);
            SchedulePeriodicWork.workFailed(getApplicationContext(), intent);
        }
    }
}
