// Stand-in for the host appstore app's carrier-billing registration receiver: hands the result of
// a registration broadcast to the screen listening.
package com.amazon.venezia.mcb.registration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import javax.inject.Inject;

public class RegistrationReceiver extends BroadcastReceiver {

    public static final String ACTION_REGISTRATION_RESULT = "com.amazon.venezia.mcb.REGISTRATION_RESULT";
    public static final String EXTRA_STATUS = "status";

    public interface RegistrationCallback {
        void onRegistrationSuccess();

        void onRegistrationFail();

        void onRegistrationPending();
    }

    private RegistrationCallback listener;

    @Inject
    public RegistrationReceiver() {
    }

    public static IntentFilter getFilter() {
        return new IntentFilter(ACTION_REGISTRATION_RESULT);
    }

    public void setListener(RegistrationCallback listener) {
        this.listener = listener;
    }

    public void removeListener() {
        listener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null) {
            return;
        }
        final String status = intent.getStringExtra(EXTRA_STATUS);
        if (RegistrationStatus.REGISTERED.name().equals(status)) {
            listener.onRegistrationSuccess();
        } else if (RegistrationStatus.PENDING.name().equals(status)) {
            listener.onRegistrationPending();
        } else {
            listener.onRegistrationFail();
        }
    }
}
