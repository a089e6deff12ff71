/*
 * IntentService that routes delete, undelete and undelete-completion intents to three delegates by
 * their action string. The fields are filled by DaggerAndroid.inject in the constructor. Each is a
 * Lazy, so only the delegate for an arriving action is built. Intents are handled one at a time on
 * the IntentService worker thread.
 */
package com.amazon.mas.client.deleteservice;

import android.app.IntentService;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.deleteservice.archive.DeleteAsinDelegate;
import com.amazon.mas.client.deleteservice.archive.UndeleteAsinDelegate;
import com.amazon.mas.client.deleteservice.archive.UndeleteResponseDelegate;

import dagger.Lazy;

import javax.inject.Inject;

public class DeleteService extends IntentService {
    private static final Logger LOG = Logger.getLogger(DeleteService.class);

    @Inject
    Lazy<DeleteAsinDelegate> deleteAsinDelegateLazy;

    @Inject
    Lazy<UndeleteAsinDelegate> undeleteAsinDelegateLazy;

    @Inject
    Lazy<UndeleteResponseDelegate> undeleteAsinResponseDelegateLazy;

    public DeleteService() {
        // The string names the worker thread.
        super("MASClientDeleteService");
        DaggerAndroid.inject(this);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        final String action = intent.getAction();
        LOG.i("got intent with action " + action);
        if ("com.amazon.mas.client.pdiservice.PdiService.deleteAsin".equals(action)) {
            // The action is cleared before the intent is passed on, so the delegate receives it
            // without an action. The same clearing is repeated in each branch.
            intent.setAction(null);
            deleteAsinDelegateLazy.get().handleIntent(this, intent);
        } else if ("com.amazon.mas.client.pdiservice.PdiService.undeleteAsin".equals(action)) {
            intent.setAction(null);
            undeleteAsinDelegateLazy.get().handleIntent(this, intent);
        } else if ("com.amazon.mas.client.pdiservice.PdiService.undeleteAsinComplete".equals(action)) {
            intent.setAction(null);
            undeleteAsinResponseDelegateLazy.get().handleIntent(this, intent);
        } else {
            LOG.e(String.format("Ignoring incoming intent with unknown source: %s", intent));
        }
    }
}
