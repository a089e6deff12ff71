package com.amazon.mas.client.ads;

import android.content.Context;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.device.ads.AmazonOOAdRegistration;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;

import javax.inject.Inject;

/**
 * Handles Registration of the app with Mobile Ads 
 */
public class MobileAdsRegistrationManager {

    private static final Logger LOG = Logger.getLogger(MobileAdsRegistrationManager.class);

    private static MobileAdsRegistrationManager instance = null;

    private Context context = null;

    @Inject
    AccountSummaryProvider accountSummaryProvider;

    private boolean registered = false;

    /**
     * Private so callers go through getInstance; injection runs here because getInstance builds
     * this with new, outside the object graph.
     */
    private MobileAdsRegistrationManager() {
        DaggerAndroid.inject(this);
    }

    /**
     * Gets the singleton instance
     * 
     * @return instance MobileAdsRegistrationManager object
     */
    public static synchronized MobileAdsRegistrationManager getInstance() {
        if (instance == null) {
            instance = new MobileAdsRegistrationManager();
        }

        return instance;
    }

    /**
     * Registers application with mobile ads. Idempotent.
     */
    private void registerApp() {
        // The flag flips before the registration calls, so a throw below still makes later calls
        // skip registration.
        if (!registered) {
            registered = true;
            LOG.d("Registering app");
            AmazonOOAdRegistration.setAppName("appstore");
            AmazonOOAdRegistration.setAppKey("YOUR_APP_KEY");
            AmazonOOAdRegistration.enableLogging(LOG.isDebugEnabled());
            // Uses whatever context was last set, so setApplicationContext must be called first.
            AmazonOOAdRegistration.registerApp(context);
        }
    }

    /**
     * Identify the user with mobile ads.
     * @param accountSummary If the AccountSummary is null no registration will be performed. 
     */
    public void identifyUser(AccountSummary accountSummary) {
        // Registration happens only once a summary exists; the summary itself is not passed on.
        if (accountSummary != null) {
            registerApp();
            AmazonOOAdRegistration.identifyAmazonUserUsingMAP();
        }
    }

    /**
     * Sets the application context
     * @param context a non-null context must be passed in.
     */
    public void setApplicationContext(Context context) {
        this.context = context;
    }
}
