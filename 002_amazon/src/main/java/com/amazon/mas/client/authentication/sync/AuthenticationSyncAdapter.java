/*
 * Handles sync requests for account changes by reading an action and a directed ID from the sync
 * extras. For an added or removed account it starts AuthenticationChangeService with a
 * ResultReceiver in the intent. It then blocks the sync thread until that receiver is called or
 * one minute passes. A ReentrantLock makes overlapping syncs take turns, so only one request at a
 * time replaces and awaits the shared latch. The nested LatchResultReceiver counts that latch down
 * when its callback fires.
 */
package com.amazon.mas.client.authentication.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.amazon.logging.Logger;
import com.amazon.mas.client.authentication.AuthenticationChangeService;
import com.amazon.sdk.availability.AvailabilityService;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * This is the actual implementation of the SyncAdapter for handling account additions that
 * actually performs the work.
 */
public class AuthenticationSyncAdapter extends AbstractThreadedSyncAdapter {

    private static final Logger LOG = Logger.getLogger(AuthenticationSyncAdapter.class);

    /**
     * Created anew for each service start and counted down by LatchResultReceiver; it is read
     * through the enclosing instance at callback time.
     */
    private CountDownLatch latch;
    /**
     * Serializes onPerformSync; tryLock is used first only to detect and count a concurrent entry
     * before blocking.
     */
    private final ReentrantLock reentrantLock = new ReentrantLock();

    /*
     * {@inheritDoc}
     */
    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
            ContentProviderClient providerClient, SyncResult syncResult) {
        try {
            LOG.i("onPerformSync - extra keys = " + Arrays.toString(extras.keySet().toArray()));

            // tryLock fails only while another thread holds the lock; a pmet count is then bumped
            // and lock() waits until that sync releases it.
            if (!this.reentrantLock.tryLock()) {
                LOG.i("onPerformSync - already performing sync, blocking...");
                AvailabilityService.incrementPmetCount(getContext(),
                        "csf.AuthenticationSyncAdapter.onPerformSync-reEntered", 1);
                this.reentrantLock.lock();
            }

            // The action uses this class's own extra key, while the directed ID uses the same key
            // that is forwarded to the service.
            final String action = extras.getString("com.amazon.mas.client.authentication.sync.ACTION");

            final String directedId =
                    extras.getString("com.amazon.dcp.sso.extra.account.directed_id");

            LOG.i("onPerformSync - action = " + action + ", directedId = " + directedId);

            // Only these two actions start the service; any other action, null included, is logged
            // and dropped.
            if ("com.amazon.dcp.sso.action.account.added".equals(action)
                    || "com.amazon.dcp.sso.action.account.removed".equals(action)) {
                sendStartServiceIntentAndWait(action, directedId);
            } else {
                LOG.e("Received unrecognized intent action '" + action + "'. Ignoring.");
            }
        } finally {
            // Releasing in finally frees the next waiting sync whichever branch ran.
            this.reentrantLock.unlock();
        }
    }

    private void sendStartServiceIntentAndWait(String action, String directedId) {
        // A null or empty directed ID skips the service start and the wait entirely.
        if (TextUtils.isEmpty(directedId)) {
            LOG.w("Missing directed ID.");
        } else {
            final Context context = getContext();
            final Intent intent = new Intent(context, AuthenticationChangeService.class);
            intent.setAction(action);
            intent.putExtra("com.amazon.dcp.sso.extra.account.directed_id", directedId);

            // Add reference to callback so that we know when processing is complete
            final Parcelable latchReference = new LatchResultReceiver();
            // The receiver is Parcelable, so it travels inside the intent; any result sent to it
            // releases the wait below.
            intent.putExtra("com.amazon.mas.client.authentication.PARCELABLE_BINDER_CALLBACK",
                    latchReference);

            // The latch is created before startService so a callback that arrives quickly counts
            // down this request's latch.
            this.latch = new CountDownLatch(1);
            context.startService(intent);
            try {
                // wait for callback or timeout
                final boolean success = this.latch.await(1, TimeUnit.MINUTES);
                if (!success) {
                    LOG.i("Latch timed out");
                }
            } catch (InterruptedException e) {
                // The interruption is logged and the method returns without waiting further.
                LOG.w("Latch interrupted");
            }
        }
    }

    /**
     * Necessary constructor.
     */
    protected AuthenticationSyncAdapter() {
        // Passes no context and autoInitialize false to the base adapter.
        super(null, false);
    }

    final class LatchResultReceiver extends ResultReceiver {

        public LatchResultReceiver() {
            // With a null handler, Android delivers onReceiveResult on the thread that sends the
            // result.
            super(null);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            LOG.d("Callback received. ");
            // The result code and data are ignored; only the arrival of the callback matters.
            latch.countDown();
        }
    }

}
