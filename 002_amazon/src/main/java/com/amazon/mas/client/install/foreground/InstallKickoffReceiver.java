/*
 * Lets an app listen for two install broadcasts and route each one: an enqueued-install broadcast
 * asks the InstallService to process its next queued request, while any other matching broadcast
 * is rerouted to InstallKickoffActivity. Callers call register before the broadcasts arrive and
 * unregister with the same Context afterward. getIntentFilter supplies the shared action list, and
 * register can widen it with categories.
 */
package com.amazon.mas.client.install.foreground;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.amazon.logging.Logger;
import com.amazon.mas.client.install.service.InstallService;

/**
 * Manages registration, unregistration, and kickoff of the {@link InstallKickoffActivity}.
 */
public class InstallKickoffReceiver extends BroadcastReceiver {
    private static final Logger LOG = Logger.getLogger("Install", InstallKickoffReceiver.class);

    /**
     * Registers this receiver.
     * 
     * @param context
     *            The current Context.
     */
    public void register(final Context context) {
        // The cast makes null the whole varargs array rather than one null element, so the other
        // overload skips the category loop and adds no categories.
        register(context, (String[]) null);
    }

    /**
     * Registers this receiver with the provided categories. If the categories array is null, then
     * no categories are added. This receiver is also registered for generic install enqueued
     * actions.
     * 
     * @param context
     *            The Context registering this receiver.
     * @param categories
     *            An array of intent categories.
     */
    public void register(final Context context, final String... categories) {
        final IntentFilter filter = getIntentFilter();
        // Android matches a broadcast only if every category it carries is listed in the filter,
        // so adding categories here lets broadcasts that carry them through. Broadcasts with no
        // categories match either way.
        if (categories != null) {
            for (final String category : categories) {
                filter.addCategory(category);
            }
        }
        // The receiver stays registered on this Context until unregister is called with the same
        // Context.
        context.registerReceiver(this, filter);
    }

    /**
     * Gets the Intent actions handled by the receiver. The returned filter does not specify
     * any categories or extra data.
     * 
     * @return An IntentFilter listing the actions to handle.
     */
    public IntentFilter getIntentFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.amazon.mas.client.install.KICKOFF_INSTALL");
        filter.addAction("com.amazon.mas.client.install.ENQUEUED");
        return filter;
    }

    /**
     * Unregisters this receiver.
     * 
     * @param context
     *            The current Context.
     */
    public void unregister(final Context context) {
        // The platform throws IllegalArgumentException if this receiver was never registered on
        // this Context or was already unregistered.
        context.unregisterReceiver(this);
    }

    /**
     * Sends the next install request to the InstallService.
     * 
     * @param context
     *            The current Context.
     */
    public void nextInstall(Context context) {
        // The PROCESS_NEXT action plus the explicit class sends the request straight to
        // InstallService instead of resolving it through intent filters.
        final Intent intent = new Intent("com.amazon.mas.client.install.PROCESS_NEXT");
        intent.setClass(context, InstallService.class);
        context.startService(intent);
    }

    /**
     * Starts the install service for enqueued installs, otherwise starts the kickoff activity,
     * forwarding along the given intent.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        LOG.i("Received intent to start kickoff activity, starting");

        // check for enqueued install intent
        final String intentAction = intent.getAction();
        if ("com.amazon.mas.client.install.ENQUEUED".equals(intentAction)) {
            // if determined, simply start install service
            nextInstall(context);
        } else {
            // otherwise, forward original intent to launch kickoff activity
            intent.setClass(context, InstallKickoffActivity.class);
            // Reuses the received intent, so its action, extras and data reach the activity
            // unchanged; the setClass call just before makes it an explicit launch.
            context.startActivity(intent);
        }
    }
}
