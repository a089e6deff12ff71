package com.amazon.mas.client.tokenrefresh;

import android.content.Intent;
import android.content.SharedPreferences;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.android.service.SchedulePeriodicWork;
import com.amazon.android.service.WifiLockIntentService;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryController;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.account.summary.AccountSummaryTokenType;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.deviceservice.MasDsException;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import java.util.Collection;
import java.util.Date;

import javax.inject.Inject;
import javax.inject.Provider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A intent service which refreshes the tokens asynchronously
 */
public class TokenRefreshService extends WifiLockIntentService {

    @Inject
    AccountSummaryProvider accountSummaryProvider;

    @Inject
    Provider<AccountSummaryController> controller;

    @Inject
    Provider<MasDsClient> masDsClientProvider;

    @Inject
    Provider<DeviceInspector> deviceInfoProvider;

    @Inject
    SecureBroadcastManager secureBroadcastManager;

    private static final Logger LOG = Logger.getLogger(TokenRefreshService.class);

    /**
     * Default constructor for launching the Service.
     */
    public TokenRefreshService() {
        super("TokenRefreshService");
    }

    /**
     * Overriding onHandleIntent for custom implementation of scheduling the token refresh.
     *
     * @param intent the received intent
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Fields are injected on each intent, before any of them is read below.
        DaggerAndroid.inject(this);
        final String currentAction = intent.getAction();
        final Intent periodicIntent = createPeriodicIntent();
        // Runs before the action dispatch, so the one-time cancel cannot remove an alarm scheduled
        // later in this same call.
        recoverFromMultipleAlarms(currentAction, periodicIntent);

        // A new sign-in replaces any existing alarm; both intervals are 1728000000 ms, which is 20
        // days.
        if ("com.amazon.mas.client.authentication.action.AUTHENTICATION_SUCCESS_ACTION".equals(currentAction)) {
            LOG.d("received authentication broadcast. Scheduling token refresh");
            SchedulePeriodicWork.cancelWork(getApplicationContext(), periodicIntent);

            SchedulePeriodicWork.scheduleWork(getApplicationContext(), periodicIntent,
                    1728000000L,
                    1728000000L);
        } else if(!accountSummaryProvider.isAccountReady(null)) {
            LOG.i("Account not ready, cancelling token refresh alarm.");
            SchedulePeriodicWork.cancelWork(getApplicationContext(), periodicIntent);
        } else if ("com.amazon.mas.client.application.SCHEDULE_ALARMS".equals(currentAction)) {
            /*
             * Sets the next token refresh alarm based on account state.
             */
            final AccountSummary accountSummary = accountSummaryProvider.getAccountSummary();
            final long currentTimeInMillis = System.currentTimeMillis();
            final Date tokenExpiryDate = accountSummary.getDeviceTokenExpiration();
            // Time left before the last week of validity; with expiry 10 days ahead this is 10 - 7
            // = 3 days, and under 7 days it goes negative.
            final long nextTokenRefreshTime =
                    tokenExpiryDate.getTime() - currentTimeInMillis
                            - 604800000L;
            LOG.d("Scheduling token refresh.");
            // A negative value means the token expires within a week, so the existing alarm is
            // cancelled and set again to refresh at once, then every 20 days.
            if (nextTokenRefreshTime < 0) {
                SchedulePeriodicWork.cancelWork(getApplicationContext(), periodicIntent);
                SchedulePeriodicWork.scheduleWork(getApplicationContext(), periodicIntent,
                        1728000000L,
                        0L);
            } else {
                SchedulePeriodicWork.scheduleWork(getApplicationContext(), periodicIntent,
                        1728000000L,
                        nextTokenRefreshTime);
            }
        } else if ("com.amazon.mas.client.tokenrefresh.TokenRefreshService.refresh.ddi.token".equals(currentAction)) {
            // Accounts are refreshed one after another; a device service or JSON failure for one
            // is logged in refreshTokens and the loop goes on.
            final Collection<AccountSummary> accounts = accountSummaryProvider.getAccountSummaries();
            for (AccountSummary summary : accounts) {
                refreshTokens(summary, intent);
            }
            // Completion is reported with the received intent, then the account summary provider
            // is initialised again after the token updates.
            SchedulePeriodicWork.workComplete(getApplicationContext(), intent);
            accountSummaryProvider.init(this);
        }
    }

    /**
     * Cancels the periodic token refresh alarms once, to clear any duplicates registered earlier.
     * If the current action is a token refresh, the refresh is scheduled again.
     */
    private void recoverFromMultipleAlarms(final String currentAction, final Intent periodicIntent) {
        // The stored flag limits this cancel to one run; clearing the app's data makes it run
        // again.
        final SharedPreferences recoveryPrefs = getSharedPreferences("RecoverFromTT0027405695_2", MODE_PRIVATE);
        if (!recoveryPrefs.getBoolean("haveCancelled", false)) {

            SchedulePeriodicWork.cancelWork(getApplicationContext(), periodicIntent);
            // commit() writes synchronously, so the flag is saved before any scheduling that
            // follows.
            recoveryPrefs.edit().putBoolean("haveCancelled", true).commit();

            if ("com.amazon.mas.client.tokenrefresh.TokenRefreshService.refresh.ddi.token".equals(currentAction)) {
                // The token refresh should go on, with a new alarm.
                SchedulePeriodicWork.scheduleWork(getApplicationContext(), periodicIntent,
                        1728000000L,
                        1728000000L);
            }

        }
    }

    /**
     * Method to launch the token refresh periodic refresh intent.
     *
     * @return a baseIntent object to be fired by the AlarmManager
     */
    private Intent createPeriodicIntent() {
        // Cancel and schedule calls all use the intent built here, so its component and action
        // must stay the same for both.
        final Intent intent = new Intent(getApplicationContext(), TokenRefreshService.class);
        intent.setAction("com.amazon.mas.client.tokenrefresh.TokenRefreshService.refresh.ddi.token");
        return intent;
    }

    /**
     * Refresh the ddi token by calling the device service.
     * If a new ddi token is returned successfully, update the account summary store and send a
     * broadcast indicating token has been refreshed.
     *
     * @param accountSummary The current account summary.
     */
    void refreshTokens(AccountSummary accountSummary, Intent intent) {
        final MasDsClient masDsClient = masDsClientProvider.get();
        try {
            DeviceInspector deviceInspector = deviceInfoProvider.get();
            WebResponse response = null;
            JSONObject request = new JSONObject();
            request.put("ecid", accountSummary.getAmznCustomerId());
            request.put("deviceInfo", new JSONObject(deviceInspector.getDeviceInfo()));
            response =  masDsClient.invoke("appstoreOnlyAuthenticate", request);
            final JSONObject resultInfo = new JSONObject(response.getEntityBody());
            // With no deviceDescriptorId the stored tokens are left unchanged and no broadcast is
            // sent.
            String ddiToken = resultInfo.optString("deviceDescriptorId", null);
                
            if (ddiToken != null) {
                // 691200000 ms is 8 days, used when the response has no deviceAuthExpiration.
                final long defaultTokenExpiryTime = 691200000L;
                final long tokenExpiryDuration = resultInfo.optLong("deviceAuthExpiration", defaultTokenExpiryTime);
                AccountSummaryController accountSummaryController = controller.get();
                accountSummaryController.updateToken(AccountSummaryTokenType.TOKEN_DDI, ddiToken);
                // The expiry is stored as an absolute time, now plus the duration; by default that
                // is now + 8 days.
                accountSummaryController.updateToken(AccountSummaryTokenType.TOKEN_EXPIRY_DATE,
                        (System.currentTimeMillis() + tokenExpiryDuration));
                // The broadcast goes out only after both the token and its expiry have been
                // stored.
                Intent successIntent = new Intent("com.amazon.mas.client.tokenrefresh.TokenRefreshService.ddi.refresh.successful");
                successIntent.putExtra("com.amazon.mas.client.tokenrefresh.TokenRefreshService.ddi.refresh.user.account", accountSummary.getDirectedId());
                secureBroadcastManager.sendBroadcast(successIntent);
            } else {
                LOG.d("Received a null DDI. Ignoring response.");
            }
        } catch (MasDsException e) {
            LOG.e("Device Service Excpetion while performing periodic token refresh");
        } catch (JSONException e) {
            LOG.e("Unexpected JSON parsing exception");
        }
    }
}
