package com.amazon.mas.client.security.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Wrapper for Android's BroadcastManager that enforces use of a secret permission for registering a BroadcastReceiver
 * and for sending broadcasts.
 */
@Singleton
public class SecureBroadcastManager {

    /**
     * Set once per process from the first context passed in; later contexts reuse that name.
     */
    private static String secureBroadcastPermission = null;

    private final Context context;
    private final String permission;
    /**
     * Null until the first send or register; the result of that one check is then reused for the
     * life of this instance.
     */
    private Boolean permissionGranted = null;

    public SecureBroadcastManager(final Context context, final String permission) {
        this.context = context;
        this.permission = permission;
    }

    /**
     * Returns the name of the permission used to protect a package's secure broadcasts.
     * @param context The context used to get the package name for constructing the permission name
     * @return The permission name for securing broadcasts.
     */
    public static String getSecureBroadcastPermissionName(final Context context) {
        if (secureBroadcastPermission == null) {
            // Example: for package "com.example.app" the name is
            // "com.amazon.mas.client.GLOBAL_BROADCAST-com.example.app".
            secureBroadcastPermission = "com.amazon.mas.client.GLOBAL_BROADCAST-" + context.getPackageName();
        }

        return secureBroadcastPermission;
    }

    @Inject
    public SecureBroadcastManager(final Context context) {
       this(context, getSecureBroadcastPermissionName(context));
    }

    /**
     * Sends the broadcast so that only receivers holding the permission of this secure broadcast get it.
     */
    public void sendBroadcast(final Intent intent) {
        // Throws before sending, so nothing goes out unless this package holds the permission.
        if (!permissionGranted()) {
            final String msg = "Permission '" + permission + "' not granted when attempting to sendBroadcast";
            throw new BroadcastInsecureException(msg);
        }

        // Only receivers holding the permission get the intent.
        context.sendBroadcast(intent, permission);
    }

    /**
     * Registers the receiver with the requirement that the caller context holds the permission name protected by this
     * secure broadcast.
     */
    public void registerReceiver(final BroadcastReceiver receiver, final IntentFilter intentFilter) {
        if (!permissionGranted()) {
            final String msg = "Permission '" + permission + "' not granted when attempting to registerReceiver";
            throw new BroadcastInsecureException(msg);
        }

        // Only senders holding the permission can reach this receiver. A null scheduler runs
        // onReceive on the main thread.
        context.registerReceiver(receiver, intentFilter, permission, null);
    }

    /**
     * Unregisters a broadcast receiver. No permission check is made here.
     */
    public void unregisterReceiver(final BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }

    /**
     * Checks this app's own package against the permission, not the sender or receiver of any
     * broadcast.
     */
    private boolean permissionGranted() {
        if (permissionGranted == null) {
            permissionGranted = context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        }
        return permissionGranted;
    }
}
