package com.amazon.mas.client.ads;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;

import java.util.Random;

import javax.inject.Inject;

/**
 * Mobile Ads registration service.
 * Responds to schedule alarms, identify user action, authentication success action.
 */
public class MobileAdsRegistrationService extends IntentService {

    private static final Logger LOG = Logger.getLogger(MobileAdsRegistrationService.class);

    @Inject
    AccountSummaryProvider accountSummaryProvider;

    /**
     * Injection runs in the constructor, so the provider field is set before onHandleIntent runs.
     */
    public MobileAdsRegistrationService() {
        super(MobileAdsRegistrationService.class.getSimpleName());
        DaggerAndroid.inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService handles these one at a time on a worker thread. A null or unknown action
        // is only logged.
        String action = intent.getAction();
        if ("com.amazon.mas.client.application.SCHEDULE_ALARMS".equals(action)) {
            scheduleStart();
        } else if ("com.amazon.mas.client.ads.MobileAdsRegistrationService.IDENTIFY_USER".equals(action)) {
            identifyUserOnStartUp();
        } else if ("com.amazon.mas.client.authentication.action.AUTHENTICATION_SUCCESS_ACTION".equals(action)) {
            scheduleOnAuthSuccess();
        } else if ("com.amazon.mas.client.ads.MobileAdsRegistrationService.IDENTIFY_USER_AUTH_SUCCESS".equals(action)) {
            identifyUserOnAuthSuccess();
        } else {
            LOG.w("Unrecognized action " + action);
        }
    }

    /**
     * Schedule the user to be identified with mobile ads when the application launches.
     */
    private void scheduleStart() {
        final AlarmManager am = (AlarmManager) super.getSystemService(Context.ALARM_SERVICE);
        Intent intentOnStarUp = new Intent(this, MobileAdsRegistrationReceiver.class);
        intentOnStarUp.setAction("com.amazon.mas.client.ads.MobileAdsRegistrationService.IDENTIFY_USER");
        sendPendingIntent(intentOnStarUp, am);
    }

    /**
     * Schedule the user to be identified with mobile ads on the receipt of
     * an authentication success intent.
     */
    private void scheduleOnAuthSuccess() {
        final AlarmManager am = (AlarmManager) super.getSystemService(Context.ALARM_SERVICE);
        Intent intentOnAuthSuccess = new Intent(this, MobileAdsRegistrationReceiver.class);
        intentOnAuthSuccess.setAction("com.amazon.mas.client.ads.MobileAdsRegistrationService.IDENTIFY_USER_AUTH_SUCCESS");
        sendPendingIntent(intentOnAuthSuccess, am);
    }

    /**
     * Sends our pending intent with a 10-20 second delay.
     *
     * @param intent The pending intent to send,
     * @param am The alarm manager.
     */
    private void sendPendingIntent(final Intent intent, final AlarmManager am) {
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending broadcast matching
        // this intent. Matching compares the action, so start-up and auth alarms stay separate.
        final PendingIntent pending =
                PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Random rand = new Random();
        // nextInt(10000) returns 0 to 9999, so the delay is 10000 to 19999 ms; a draw of 3500
        // gives 13.5 s.
        int timeInMilli = rand.nextInt(10000) + 10000;
        am.cancel(pending);
        LOG.d("Scheduling a new pending intent to start in " + timeInMilli + " ms");
        am.cancel(pending);
        // RTC uses wall-clock time and does not wake the device; a sleeping device gets the alarm
        // when it next wakes.
        am.set(AlarmManager.RTC, System.currentTimeMillis() + timeInMilli, pending);
    }


    /**
     * Identify the user with mobile ads and register the app with mobile ads.
     */
    private void identifyUserOnStartUp() {
        // No retry is scheduled here, unlike the auth-success path, so a start-up attempt with no
        // account is simply dropped.
        if(!accountSummaryProvider.isAccountReady(null)) {
            //no active account, do nothing.
            LOG.w("Account not ready, do nothing.");
            return;
        } else {
            registerWithMobileAds();
        }
    }

    private void registerWithMobileAds() {
        // The summary may be null, in which case identifyUser does nothing.
        AccountSummary accountSummary = accountSummaryProvider.getAccountSummary();
        LOG.d("Registering with mobile ads");
        MobileAdsRegistrationManager adsManager = MobileAdsRegistrationManager.getInstance();
        // The application context keeps the long-lived singleton from holding this short-lived
        // service.
        adsManager.setApplicationContext(this.getApplicationContext());
        adsManager.identifyUser(accountSummary);
    }

    private void identifyUserOnAuthSuccess() {
        // Each not-ready result schedules another 10 to 20 second attempt, with no limit on the
        // number of attempts.
        if(!accountSummaryProvider.isAccountReady(null)) {
            //No account logged in yet, so schedule a retry.
            LOG.w("Account not ready, schedule a retry.");
            scheduleOnAuthSuccess();
        } else {
            registerWithMobileAds();
        }
    }
}
