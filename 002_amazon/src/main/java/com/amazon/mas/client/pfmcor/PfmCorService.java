/*
 * Refreshes the PFM and CoR tokens through the account-summary controller and compares them with
 * the cached account summary. When either value differs, the cache is reinitialized and
 * PFM_COR_CHANGED is broadcast. Three actions force a local reset, CORPFMHasChanged refreshes
 * without one, and any other action does nothing. When the account is ready, the refresh ends by
 * reporting completion to the periodic-work scheduler.
 */
package com.amazon.mas.client.pfmcor;

import android.app.IntentService;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.android.service.SchedulePeriodicWork;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryController;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.account.summary.AccountSummaryTokenType;
import com.amazon.mas.client.authentication.AuthenticationException;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import javax.inject.Inject;

/**
 * Service that refreshes the PFM and CoR tokens.
 */
public class PfmCorService extends IntentService {

    private static final Logger LOG = Logger.getLogger(PfmCorService.class);

    @Inject AccountSummaryProvider accountSummaryProvider;
    @Inject AccountSummaryController accountSummaryController;

    public PfmCorService() {
        super("PfmCorService");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        final ProfilerScope methodScope = Profiler.methodScopeStart(
                PfmCorService.class, "onHandleIntent");
        try {
            // Fills the @Inject fields, which are null before this call.
            DaggerAndroid.inject(this);

            final String action = intent.getAction();
            LOG.d("OnHandleIntent Action: " + action);
            if ("com.amazon.mas.client.PFM_COR_REFRESH".equals(action)
                    || "com.amazon.mas.client.pdiservice.PdiService.inconsistentCor".equals(action)
                    || "com.amazon.venezia.service.reset.ResetService.resetServiceRefreshRequest".equals(action)) {
                refreshPFMCor(true);
            } else if ("com.amazon.dcp.sso.broadcast.CORPFMHasChanged".equals(action)) {
                refreshPFMCor(false);
            }
        } finally {
            Profiler.scopeEnd(methodScope);
        }
    }

    private void refreshPFMCor(boolean forceLocalReset) {
        // When the account is not ready, nothing below runs, including the workComplete report.
        if (accountSummaryProvider.isAccountReady()) {
                try {
                    // PFM is refreshed before CoR, and both use the same reset flag.
                    String newPFM = accountSummaryController.refreshToken(
                            AccountSummaryTokenType.TOKEN_PFM, forceLocalReset);
                    String newCoR = accountSummaryController.refreshToken(
                            AccountSummaryTokenType.TOKEN_COR, forceLocalReset);
                    AccountSummary accountSummary = accountSummaryProvider.getAccountSummary();
                    final String currentPfm = accountSummary.getPreferredMarketplace();
                    final String currentCor = accountSummary.getCountryOfResidence();
                    // The old values come from the cached summary, which has not yet been
                    // reinitialized here. For example, a cached PFM of A and a refreshed PFM of B
                    // trigger the reinit and the broadcast.
                    if (!currentPfm.equals(newPFM)
                            || !currentCor.equals(newCoR)) {
                        // Refresh the cache in this case as the pfm/cor value has changed.
                        accountSummaryProvider.init(getApplicationContext());
                        // We should notify others that there's a change in the pfm/cor
                        broadcastPfmCorChanged();
                    }
                } catch (final AuthenticationException e) {
                    // An authentication failure is logged and not rethrown, and the finally block
                    // still reports completion.
                    LOG.w("Could not refresh PFM and CoR token. Check your connnection to the internet.", e);
                } finally {
                    // Matches the class and action of the intent PfmCorScheduleService schedules,
                    // so the scheduler can tell which work has completed.
                    Intent mIntent = new Intent(getApplicationContext(), PfmCorService.class);
                    mIntent.setAction("com.amazon.mas.client.PFM_COR_REFRESH");
                    SchedulePeriodicWork.workComplete(
                            getApplicationContext(),
                            mIntent);
                }
        }
    }

    /**
     * Will send the broadcast to indicate the PFMCorChanged
     */
    private void broadcastPfmCorChanged() {
        LOG.d("broadcastPfmCorChanged");
        // PfmCorScheduleService handles this action by forcing the refresh schedule to restart.
        final Intent intent = new Intent("com.amazon.mas.client.PFM_COR_CHANGED");
        sendBroadcast(intent);
    }
}
