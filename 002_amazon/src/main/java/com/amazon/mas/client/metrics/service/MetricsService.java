/*
 * An IntentService that handles a single action. For an identity-initialization request, it counts
 * an Appstore onCreate event if flagged and injects its dependencies. It then initializes the
 * measurement helper only when the account summary reports the account ready. Null intents are
 * counted and dropped, and any other action is only logged. Authentication failures during
 * initialization are logged and swallowed, so the intent still completes.
 */
package com.amazon.mas.client.metrics.service;

import android.app.IntentService;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.authentication.AuthenticationException;
import com.amazon.mas.client.metrics.initialization.MeasurementManagerHelper;
import com.amazon.sdk.availability.AvailabilityService;

import dagger.Lazy;

import javax.inject.Inject;

public class MetricsService extends IntentService {
    private static final Logger LOG = Logger.getLogger(MetricsService.class);

    /**
     * Initialize the MetricsService identity information.
     */
    /* package */ static final String ACTION_INITIALIZE_IDENTITY = "com.amazon.mas.client.metrics.service.INITIALIZE_IDENTITY";

    /**
     * Identifies a boolean-type extra that indicates that intent is received on onCreate() of one of the
     * services in the Appstore package.
     */
    /* package */static final String EXTRA_ON_CREATE = "com.amazon.mas.client.metrics.service.onCreate";

    @Inject
    Lazy<MeasurementManagerHelper> lazyHelper;
    @Inject Lazy<AccountSummaryProvider> lazyProvider;

    public MetricsService() {
        super(MetricsService.class.getSimpleName());
        LOG.v("constructor called");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent == null) {
            AvailabilityService.incrementPmetCount(this, "MetricsService.nullIntentReceived", 1);
            return;
        }

        final String action = intent.getAction();

        if (ACTION_INITIALIZE_IDENTITY.equals(action)) {
            final boolean fromOnCreate = intent.getBooleanExtra(EXTRA_ON_CREATE, false);
            if (fromOnCreate) {
                AvailabilityService.incrementPmetCount(this, "Appstore.onCreate", 1);
            }

            // Injection happens only on this path, after the null and action checks; lazyProvider
            // and lazyHelper stay unset until here, and initializeIdentity relies on this.
            DaggerAndroid.inject(this);

            // When the account is not ready, the request is dropped and nothing schedules a retry.
            if (lazyProvider.get().isAccountReady()) {
                LOG.d("Received ACTION_INITIALIZE_IDENTITY action, initializing.");
                try {
                    initializeIdentity();
                } catch (AuthenticationException ae) {
                    LOG.w("Can't initialize due to exception, ignoring", ae);
                }
            }
        } else {
            LOG.w("Unknown action received, " + action);
        }
    }

    private void initializeIdentity() {
        final MeasurementManagerHelper measurements = lazyHelper.get();
        measurements.initialize();
    }

}
