/*
 * Decides, for each incoming intent, whether periodic refresh work for PfmCorService should be
 * cancelled, scheduled or forcibly rescheduled. Deregistration cancels the work. SCHEDULE_ALARMS
 * schedules without forcing, but only if the account is ready. PFM_COR_CHANGED, and authentication
 * of the primary account, force a reschedule. Any other action is logged and ignored. The interval
 * comes from the getCustomerData service config, and a non-positive interval cancels the work
 * instead.
 */
package com.amazon.mas.client.pfmcor;

import android.app.IntentService;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.android.service.SchedulePeriodicWork;
import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.serviceconfig.ServiceConfig;
import com.amazon.mas.client.serviceconfig.ServiceConfigLocator;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import javax.inject.Inject;

/**
 * Service that ensures the correct interval to poll getCustomerData.
 */
public class PfmCorScheduleService extends IntentService {
    private static final Logger LOG = Logger.getLogger(PfmCorScheduleService.class);

    @Inject AccountSummaryProvider accountSummaryProvider;
    @Inject ServiceConfigLocator locator;

    public PfmCorScheduleService() {
        super("PfmCorScheduleService");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        final ProfilerScope methodScope = Profiler.methodScopeStart(
                PfmCorScheduleService.class, "onHandleIntent");
        try {
            // The @Inject fields are null until this call, so it must run before any branch uses
            // them.
            DaggerAndroid.inject(this);

            // Chooses between forceRescheduleWork when true and scheduleWork when false in
            // schedulePendingIntent.
            boolean reset = false;
            final String action = intent.getAction();
            LOG.d("AppChangeReceiver action: " + action);

            if ("com.amazon.mas.client.authentication.action.USER_DEREGISTERED_ACTION".equals(action)) {
                cancelExistingPendingIntent();
                return;
            } else if ("com.amazon.mas.client.application.SCHEDULE_ALARMS".equals(action)) {
                if (!accountSummaryProvider.isAccountReady(null)) {
                    LOG.w("Account not ready, not scheduling alarm.");
                    return;
                }
            } else if ("com.amazon.mas.client.PFM_COR_CHANGED".equals(action)) {
                // This is the same action PfmCorService broadcasts after the values change, so a
                // change forces the schedule to restart.
                reset = true;
            } else if ("com.amazon.mas.client.authentication.action.AUTHENTICATION_SUCCESS_ACTION".equals(action)) {
                // If the account registered is primary
                // then call schedulePendingIntent()
                // Else return if not primary
                String directedId = intent
                        .getStringExtra("com.amazon.mas.client.authentication.key.DIRECTEDID");
                // A secondary account's sign-in leaves the existing schedule untouched.
                if (!accountSummaryProvider.isPrimaryAccount(directedId)) {
                    LOG.d("Ignoring non-primary account");
                    return;
                }
                reset = true;
            } else {
                LOG.i("Unrecognized action: " + action);
                return;
            }
            // Reached only by SCHEDULE_ALARMS, PFM_COR_CHANGED and primary-account authentication;
            // every other path returned earlier.
            schedulePendingIntent(reset);
        } finally {
            // The profiler scope is ended on every path, including the early returns above.
            Profiler.scopeEnd(methodScope);
        }
    }

    void schedulePendingIntent(boolean reset) {
        final ServiceConfig serviceConfig = locator.getByName("mas-device-service", "getCustomerData");
        // Fails at once when no getCustomerData config is registered, rather than failing later on
        // a null reference.
        Assert.notNull("serviceConfig", serviceConfig);
        final long intervalMillis = serviceConfig.getPollIntervalMillis();
        LOG.d("GetCustomerData polling interval: " + intervalMillis);

        // For example, an interval of 0 cancels the work, while 3600000 schedules the refresh
        // about once an hour.
        if (intervalMillis <= 0) {
            cancelExistingPendingIntent();
        } else {
            LOG.d("Scheduling new pending intent");
            if (reset) {
                    SchedulePeriodicWork.forceRescheduleWork(
                            this,
                            newIntentForPfmCorService(),
                            intervalMillis);
            } else {
                    SchedulePeriodicWork.scheduleWork(
                            this,
                            newIntentForPfmCorService(),
                            intervalMillis);
            }
        }
    }

    private void cancelExistingPendingIntent() {
        // The intent is built exactly as for scheduling, so the cancel targets the same work.
        SchedulePeriodicWork.cancelWork(this, newIntentForPfmCorService());
    }

    private Intent newIntentForPfmCorService() {
        final Intent intent = new Intent(this, PfmCorService.class);
        // PfmCorService treats this action as a forced refresh, and its completion report uses the
        // same class and action.
        intent.setAction("com.amazon.mas.client.PFM_COR_REFRESH");
        return intent;
    }

}
