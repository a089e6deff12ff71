/*
 * Sends each intent to the delegate found under its action in an injected map. Receiver turns
 * matching broadcasts into explicit starts of the service, and onHandleIntent then looks the
 * action up. An action missing from the map is logged and dropped. A FatalDelegateException is
 * logged so the next intent is still handled. The two enums hold failure reasons for callers.
 */
package com.amazon.mas.client.locker.service.appmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.android.service.IntentTimeoutService;
import com.amazon.logging.Logger;
import com.amazon.mas.client.locker.inject.LockerModule;
import com.amazon.mas.client.locker.service.FatalDelegateException;
import com.amazon.mas.client.locker.service.IntentHandlerDelegate;

import dagger.Lazy;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * The app manager service: each intent goes to the delegate that the map built by
 * {@link LockerModule} names for its action.
 */
public class AppManagerService extends IntentTimeoutService {
    private static final Logger LOG = Logger.getLogger(AppManagerService.class);

    /**
     * A raw map: each value must be a Lazy whose object implements IntentHandlerDelegate, or the
     * casts in onHandleIntent throw ClassCastException.
     */
    @Inject
    @Named(LockerModule.APP_MANAGER_SERVICE_LAZY_MAP)
    Map appManagerServiceLazyMap;

    public AppManagerService() {
        super("AppManagerService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DaggerAndroid.inject(this);
    }

    /**
     * Hands the plain broadcasts that the delegates handle on to the service.
     */
    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The copy keeps the action and extras and gains an explicit target, so the service
            // sees the broadcast unchanged.
            context.startService(new Intent(intent).setClass(context, AppManagerService.class));
        }
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        // Only the delegate for this action is built; get on the Lazy creates it the first time.
        final Lazy<?> delegateLazy = (Lazy<?>) appManagerServiceLazyMap.get(action);
        if (delegateLazy == null) {
            LOG.e("unknown action '" + action + "' encountered");
            return;
        }
        try {
            ((IntentHandlerDelegate) delegateLazy.get()).handleIntent(this, intent);
        } catch (FatalDelegateException e) {
            LOG.e("Failed to handle '" + action + "'", e);
        }
    }

    /**
     * NONE marks success. The other values say why an update failed.
     */
    public static enum UpdateAppDetailsFailureReason {
      NONE,

      // Generic failure.
      FAILURE_UNEXPECTED,

      NO_RECORD,
    }

    /**
     * NONE marks success. Connectivity failures are kept apart from unexpected ones.
     */
    public static enum VerifyFailureReason {
      FAILURE_CONNECTIVITY,
      FAILURE_UNEXPECTED,
      NONE
    }
}
