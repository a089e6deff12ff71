/*
 * Handles the intents that drive a locally stored service configuration: fetch and store it,
 * schedule or cancel periodic refreshes, and clear it. onHandleIntent sends each of five actions
 * to a handler, injecting dependencies only once the action is recognised. A refresh calls the
 * client with the last response hash, hands the body to the locator only when the hash differs,
 * and broadcasts the outcome. It reports completion or failure to SchedulePeriodicWork. Scheduling
 * and clearing find the existing alarm by rebuilding the same component and action intent that
 * refreshes use.
 */
package com.amazon.mas.client.serviceconfig;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.android.service.SchedulePeriodicWork;
import com.amazon.android.service.WifiLockIntentService;
import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.common.exception.MASClientException;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mas.util.StringUtils;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceConfigService extends WifiLockIntentService {
    private static final Logger LOG = Logger.getLogger(ServiceConfigService.class);

    /**
     * These four fields stay null until DaggerAndroid.inject(this) runs in one of the recognised
     * branches of onHandleIntent; the constructor does not fill them.
     */
    @Inject
    AccountSummaryProvider summaryProvider;
    @Inject
    ServiceConfigLocator locator;
    @Inject
    ServiceConfigClient client;
    @Inject
    SecureBroadcastManager secureBroadcastManager;

    /**
     * The string is passed to the superclass as the service's name.
     */
    public ServiceConfigService() {
        super("ServiceConfigService");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // The scope is closed in the finally block, so it ends even when a handler throws.
        final ProfilerScope methodScope = Profiler.methodScopeStart(ServiceConfigService.class, "onHandleIntent");
        try {
            final String action = intent.getAction();
            if ("com.amazon.mas.client.serviceconfig.SC_ACTION_REFRESH_CONFIG".equals(action)) {
                DaggerAndroid.inject(this);
                // If the account is not ready, the request is only logged. SchedulePeriodicWork
                // hears neither success nor failure in that case.
                if (summaryProvider.isAccountReady()) {
                    handleRefreshConfig(intent);
                } else {
                    LOG.w("SC_ACTION_REFRESH_CONFIG ignored. AccountSummary is not ready.");
                }
            } else if ("com.amazon.mas.client.serviceconfig.SC_ACTION_ACCOUNT_SUMMARY_CHANGED".equals(action)) {
                DaggerAndroid.inject(this);
                final String directedId = intent.getStringExtra("com.amazon.mas.client.authentication.key.DIRECTEDID");
                // isBlank is checked first, so isPrimaryAccount is only ever asked about a
                // non-blank id. A change for any non-primary account is dropped.
                if (!StringUtils.isBlank(directedId) && summaryProvider.isPrimaryAccount(directedId)) {
                    handleRefreshConfig(intent);
                } else {
                    LOG.w("SC_ACTION_ACCOUNT_SUMMARY_CHANGED ignore if account summary change is not the "
                            + " primary AccountSummary.");
                }
            } else if ("com.amazon.mas.client.serviceconfig.SC_ACTION_BOOTSTRAP_CONFIG".equals(action)) {
                DaggerAndroid.inject(this);
                // Bootstrap only fills an empty store. Once the locator holds data, this action
                // does nothing, and later updates come through SC_ACTION_REFRESH_CONFIG.
                if (locator.isEmpty() && summaryProvider.getPrimaryAccountSummary() != null) {
                    handleRefreshConfig(intent);
                } else {
                    LOG.w("SC_ACTION_BOOTSTRAP_CONFIG ignored if the ServiceLocator is NOT empty OR if either the "
                            + "primary AccountSummary is null.");
                }
            } else if ("com.amazon.mas.client.serviceconfig.SC_ACTION_SCHEDULE_REFRESH".equals(action)) {
                DaggerAndroid.inject(this);
                handleScheduleRefresh(intent);
            } else if ("com.amazon.mas.client.serviceconfig.SC_ACTION_CLEAR_CONFIG".equals(action)) {
                DaggerAndroid.inject(this);
                handleClearConfig(intent);
            } else {
                LOG.e("Unexpected action: " + action);
            }
        } catch (final Exception e) {
            // Every exception is logged as a warning and swallowed here, including the
            // MASClientException that handleRefreshConfig rethrows. Nothing propagates out of
            // onHandleIntent.
            final String msg = String.format("Failed to handle action: %s %s %s", intent.getAction(),
                    e.getClass().getSimpleName(), e.getMessage());
            LOG.w(msg, e);
        } finally {
            Profiler.scopeEnd(methodScope);
        }
    }

    void handleRefreshConfig(final Intent intent) {
        final ProfilerScope methodScope = Profiler.methodScopeStart(ServiceConfigService.class, "handleRefreshConfig");
        boolean successfullyRefreshed = false;
        final Intent broadcastIntent = new Intent();
        // Copying every extra from the incoming intent lets listeners of both the success and
        // failure broadcasts see the request's original data, such as the directed id.
        broadcastIntent.putExtras(intent);

        // This intent has the same component and action as the one scheduled in
        // handleScheduleRefresh. That is how SchedulePeriodicWork can tie the completion report to
        // the scheduled work.
        final Intent refreshIntent = new Intent(getApplicationContext(), ServiceConfigService.class);
        refreshIntent.setAction("com.amazon.mas.client.serviceconfig.SC_ACTION_REFRESH_CONFIG");

        try {
            LOG.i("Get the service configurations from DS");
            // Returns null when no hash has been stored, and that null is passed to the client.
            String priorResponseHash = getLastSeenResponseHash(null);
            LOG.v("Using priorResponseHash=" + priorResponseHash);

            // The default is true, so a response without a responseHash is always written to the
            // locator. In that case it is written with a null hash.
            boolean configHasChanged = true;
            JSONObject bodyJsonObj = client.call(priorResponseHash);
            String responseHash = null;
            if (bodyJsonObj.has("responseHash")) {
              try {
                 responseHash = bodyJsonObj.getString("responseHash");
                 LOG.v("Received responseHash=" + responseHash);
                 // Example: prior "a" and received "a" gives false, so the store is left alone.
                 // Received "b", or a null prior, gives true and triggers locator.refresh.
                 configHasChanged = !responseHash.equals(priorResponseHash);
              } catch (JSONException e) {
                 // If the JSON has the key, we should have been able to return a value
                 LOG.e("Unexpected: JSON has the key but we can't get value for responseHash");
              }
            }

            if (!configHasChanged) {
               LOG.i("No changes in service config; we'll still broadcast");
            } else {
               // Write the configs to SharedPreferences (if it has changed)
               LOG.d("Writes configuration to SharedPreferences");
               locator.refresh(bodyJsonObj, responseHash);
            }

            // Alert anyone listening that the configs may have changed, regardless
            // of whether it changed or not
            LOG.d("Let others know that the ServiceConfig details may have changed.");
            broadcastIntent.setAction("com.amazon.mas.client.serviceconfig.SC_ACTION_CHANGED");
            broadcastIntent.putExtra("com.amazon.mas.client.serviceconfig.SC_EXTRA_FORCE_RESCHEDULE", true);
            // SC_EXTRA_EMPTY is read after any refresh, so it reflects the stored state listeners
            // will see.
            broadcastIntent.putExtra("com.amazon.mas.client.serviceconfig.SC_EXTRA_EMPTY", locator.isEmpty());
            broadcastIntent.putExtra("com.amazon.mas.client.serviceconfig.SC_EXTRA_CONFIG_CHANGED", configHasChanged);
            secureBroadcastManager.sendBroadcast(broadcastIntent);
            // This is set only after the broadcast has been sent. Any exception before this point
            // leaves it false, so the finally block reports workFailed.
            successfullyRefreshed = true;
        } catch (final MASClientException e) {
            // Only MASClientException gets a failure broadcast carrying the error code. Other
            // exceptions skip the broadcast but still reach workFailed in the finally block.
            broadcastIntent.setAction("com.amazon.mas.client.serviceconfig.SC_ACTION_REFRESH_CONFIG_FAILED");
            broadcastIntent.putExtra("com.amazon.mas.client.serviceconfig.SC_EXTRA_ERROR_CODE",
                    e.getMASClientErrorCode().getCode());
            secureBroadcastManager.sendBroadcast(broadcastIntent);
            throw e;
        } finally {
            // The finally block also runs when the exception is rethrown, so the work is always
            // reported once before leaving.
            if (successfullyRefreshed) {
                SchedulePeriodicWork.workComplete(getApplicationContext(), refreshIntent);
            } else {
                SchedulePeriodicWork.workFailed(getApplicationContext(), refreshIntent);
            }
            Profiler.scopeEnd(methodScope);
        }
    }

    // Schedules the next service config refresh, or cancels it if polling is disabled
    void handleScheduleRefresh(final Intent intent) {
        final ProfilerScope methodScope = Profiler.methodScopeStart(ServiceConfigService.class, "handleScheduleRefresh");
        try {
            // With an empty locator, the method returns without scheduling. It also returns
            // without cancelling an alarm that may already exist.
            if (locator.isEmpty()) {
                LOG.d("ServiceConfigLocator is empty and will not be scheduled for refresh. (SCHEDULER)");
                return;
            }

            final Context context = getApplicationContext();

            // Create the generic intent for the call to refresh config
            final Intent refreshIntent = new Intent(context, ServiceConfigService.class);
            refreshIntent.setAction("com.amazon.mas.client.serviceconfig.SC_ACTION_REFRESH_CONFIG");

            final ServiceConfig serviceConfig = locator.getByName("mas-device-service", "getServiceConfig");
            // The poll interval comes from the config entry with these two names; the entry is
            // checked for null before its interval is read.
            Assert.notNull("serviceConfig", serviceConfig);
            long repeat = serviceConfig.getPollIntervalMillis();

            // Schedule a new pending intent
            if (repeat > 0) {
                LOG.d(String.format("Scheduling pending intent. Repeat %dms", repeat));
                SchedulePeriodicWork.scheduleWork(context, refreshIntent, repeat);
            } else {
                // Because the lookup uses FLAG_NO_CREATE, it returns null when no matching pending
                // intent exists, and nothing is cancelled.
                final PendingIntent existingPendingIntent =
                        getPendingIntentForRefreshConfig(context);

                // Cancel existing pending intent
                if (existingPendingIntent != null) {
                    LOG.d("Cancel existing pending intent");
                    AlarmManager am = (AlarmManager) context.getSystemService(ALARM_SERVICE);
                    am.cancel(existingPendingIntent);
                    // Cancelling the PendingIntent itself, not just the alarm, means later
                    // FLAG_NO_CREATE lookups return null instead of this stale token.
                    existingPendingIntent.cancel();
                }
            }
        } finally {
            Profiler.scopeEnd(methodScope);
        }
    }

    void handleClearConfig(final Intent intent) {
        final ProfilerScope methodScope = Profiler.methodScopeStart(ServiceConfigService.class, "handleClearConfig");
        try {
            // There is no catch here, so a failure propagates to onHandleIntent, where it is
            // logged.
            LOG.d("Stop Polling.");
            final Context context = getApplicationContext();

            final PendingIntent existingPendingIntent = getPendingIntentForRefreshConfig(context);

            // Cancel existing pending intent
            if (existingPendingIntent != null) {
                LOG.d("Cancel with alarm manager.");
                AlarmManager am = (AlarmManager) context.getSystemService(ALARM_SERVICE);
                am.cancel(existingPendingIntent);
                existingPendingIntent.cancel();
            }

            LOG.d("Clear the datastore.");
            // Polling is stopped before the store is cleared, so no scheduled refresh is left
            // pointing at an empty store.
            locator.clear();

            LOG.d("Broadcast change.");
            // Unlike the refresh broadcast, this one never carries SC_EXTRA_FORCE_RESCHEDULE or
            // SC_EXTRA_CONFIG_CHANGED, and SC_EXTRA_EMPTY is always true.
            final Intent broadcastIntent = new Intent("com.amazon.mas.client.serviceconfig.SC_ACTION_CHANGED");
            broadcastIntent.putExtras(intent);
            broadcastIntent.putExtra("com.amazon.mas.client.serviceconfig.SC_EXTRA_EMPTY", true);
            secureBroadcastManager.sendBroadcast(broadcastIntent);
        } finally {
            Profiler.scopeEnd(methodScope);
        }
    }

    private static PendingIntent getPendingIntentForRefreshConfig(final Context context) {
        Intent refreshIntent = new Intent(context, ServiceConfigService.class);
        refreshIntent.setAction("com.amazon.mas.client.serviceconfig.SC_ACTION_REFRESH_CONFIG");
        // A match needs request code 0 and an intent equal in component and action; extras are
        // ignored in the match, per Intent.filterEquals.
        return PendingIntent.getService(context, 0, refreshIntent, PendingIntent.FLAG_NO_CREATE); // Return existing if existing. Do not create.
    }

    private String getLastSeenResponseHash(String defaultIfNotFound) {
        // Mode 0 is MODE_PRIVATE. The hash is read from the same preferences file name on every
        // call.
        return getSharedPreferences("ServiceConfigNewFormatIndex", 0)
                .getString("LastSeenResponseHash", defaultIfNotFound);
    }
}
