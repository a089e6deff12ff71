package com.amazon.mas.client.selfupdate;

import android.app.IntentService;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.selfupdate.action.SelfUpdateController;

import javax.inject.Inject;

/**
 * Service class for SelfUpdate / Reaper. Handles requests to start an update
 * (i.e. from the background task), requests to fetch an update (i.e. user
 * selects install), and requests to apply an update (i.e. from install
 * listener).
 *
 */
public class SelfUpdateService extends IntentService {

    @Inject
    SelfUpdateController controller;

    public SelfUpdateService() {
        super(SelfUpdateService.class.getSimpleName());
        // Injection runs in the constructor, so controller is set before any intent is handled.
        DaggerAndroid.inject(this);
    }

    /**
     * Handle requests to update the device in a non-interactive mode.
     *
     * @param intent The value passed to {@link android.content.Context#startService(android.content.Intent)}.
     * This should contain an action from the set of {@link SelfUpdateConstants}
     * and any relevant Extras.
     */
    @Override
    protected void onHandleIntent(final Intent intent) {
        // IntentService may pass a null intent when the system restarts the service; such calls
        // are ignored.
        if (intent != null) {
            controller.handleIntent(intent);
        }
    }
}
