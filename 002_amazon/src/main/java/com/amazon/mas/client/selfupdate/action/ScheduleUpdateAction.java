/*
 * Handles a schedule request by first sending any pending self-update metrics, then choosing a
 * poll interval and registering a periodic check-for-update intent at that interval. The interval
 * comes from the service config once the account is prepared and falls back to a fixed value
 * otherwise. Both preference stores are passed straight to the metrics command, and the scheduling
 * logic reads neither of them.
 */
package com.amazon.mas.client.selfupdate.action;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.amazon.android.service.SchedulePeriodicWork;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.selfupdate.SelfUpdateConstants;
import com.amazon.mas.client.selfupdate.SelfUpdateService;
import com.amazon.mas.client.selfupdate.metrics.MASUpdateMetricCommand;
import com.amazon.mas.client.serviceconfig.ServiceConfig;
import com.amazon.mas.client.serviceconfig.ServiceConfigLocator;

import javax.inject.Inject;
import javax.inject.Named;

class ScheduleUpdateAction implements IntentDelegate {
    private static final Logger LOG = Logger.getLogger("SelfUpdate", ScheduleUpdateAction.class);

    private final Context context;
    private final ServiceConfigLocator locator;
    private final SharedPreferences prefs;
    private final SharedPreferences oldPrefs;
    private final AccountSummaryProvider accountSummaryProvider;

    @Inject
    public ScheduleUpdateAction(Context context, ServiceConfigLocator locator,
            SharedPreferences prefs,
            @Named("encrypted") SharedPreferences oldPrefs,
            AccountSummaryProvider accountSummaryProvider) {
        this.context = context;
        this.locator = locator;
        this.prefs = prefs;
        this.oldPrefs = oldPrefs;
        this.accountSummaryProvider = accountSummaryProvider;
    }

    @Override
    public void handle(Intent intent) {
        LOG.i("Sending self-update metrics if needed.");
        // The metrics command runs on every call, before any scheduling and whether or not a
        // schedule ends up being set.
        new MASUpdateMetricCommand(context, prefs, oldPrefs).execute();
        // setup the schedule
        LOG.i("Checking schedule");

        long pollIntervalMillis;
        // Worked example: while the account is not prepared, the fallback is 6 × 60 × 60 × 1000 =
        // 21,600,000 ms.
        if (this.accountSummaryProvider.isAccountPrepared(null)) {
            // pull info from the Service config
            ServiceConfig serviceConfig = locator.getByName("mas-device-service",
                    "checkForMASClientUpdate");
            pollIntervalMillis = serviceConfig.getPollIntervalMillis();
        } else {
            // six hours
            pollIntervalMillis = 21600000L;
        }
        
        // A zero or negative interval from the service config skips scheduling entirely, so no
        // periodic check is registered on that call.
        if (pollIntervalMillis > 0) {
            // schedule ACTION_CHECK_FOR_UPDATE to run periodically at the poll interval
            final Intent checkForUpdateIntent = new Intent(context, SelfUpdateService.class);
            checkForUpdateIntent.setAction(SelfUpdateConstants.ACTION_CHECK_FOR_UPDATE);
            SchedulePeriodicWork.scheduleWork(context, checkForUpdateIntent, pollIntervalMillis);
        }
    }
}
