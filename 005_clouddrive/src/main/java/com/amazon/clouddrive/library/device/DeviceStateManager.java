/*
 * Registers three broadcast receivers with the given Context as soon as the object is constructed:
 * one for connectivity changes, one for battery changes and one for storage media mount or
 * removal. The receivers are exposed through getters. unregisterReceivers detaches all three, and
 * finalize calls it when the object is collected.
 */
package com.amazon.clouddrive.library.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.amazon.clouddrive.library.device.receivers.ExternalStorageStateReceiverProxy;
import com.amazon.clouddrive.library.device.receivers.NetworkStateReceiverProxy;
import com.amazon.clouddrive.library.device.receivers.PowerStateReceiverProxy;
import com.amazon.clouddrive.library.utils.Log;

/**
 * Listens to and tracks the network, power and external storage state of the device
 */
public class DeviceStateManager {

	private static final String TAG = "DeviceStateManager";

	private final Context context;

	private final NetworkStateReceiverProxy networkReceiver;
	private final PowerStateReceiverProxy powerReceiver;
	private final ExternalStorageStateReceiverProxy externalStorageReceiver;

	public DeviceStateManager(Context context) {
		this.context = context;
		this.networkReceiver = new NetworkStateReceiverProxy();
		this.powerReceiver = new PowerStateReceiverProxy();
		this.externalStorageReceiver = new ExternalStorageStateReceiverProxy();
		// Registration happens in the constructor, so the receivers start getting broadcasts
		// before any getter is called.
		registerReceivers();
	}

	public NetworkStateReceiverProxy getNetworkManager() {
		return this.networkReceiver;
	}

	public ExternalStorageStateReceiverProxy getExternalStorageManaager() {
		return this.externalStorageReceiver;
	}

	public PowerStateReceiverProxy getPowerManager() {
		return this.powerReceiver;
	}

	public void registerReceivers() {
		Log.d(TAG, "Registering receivers");

		context.registerReceiver(networkReceiver, new IntentFilter(
		        ConnectivityManager.CONNECTIVITY_ACTION));

		IntentFilter powerIntentFilter = new IntentFilter();
		powerIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver also gets the last battery
		// intent right after registering.
		context.registerReceiver(powerReceiver, powerIntentFilter);

		IntentFilter externalStorageFilter = new IntentFilter();
		externalStorageFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		externalStorageFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		// Media mount and removal intents carry a file URI, so without this data scheme the filter
		// would not match them.
		externalStorageFilter.addDataScheme("file");
		context.registerReceiver(externalStorageReceiver, externalStorageFilter);
	}

	public void unregisterReceivers() {
		Log.d(TAG, "Unregistering receivers");
		unregisterReceiver(networkReceiver);
		unregisterReceiver(powerReceiver);
		unregisterReceiver(externalStorageReceiver);
	}

	@Override
	public void finalize() {
		// Receivers already unregistered only produce the exception that unregisterReceiver logs.
		unregisterReceivers();
	}

	public void unregisterReceiver(BroadcastReceiver receiver) {
		// Swallows and logs any exception, such as the IllegalArgumentException Android throws for
		// a receiver that is not registered, so unregistering twice does not crash.
		try {
			context.unregisterReceiver(receiver);
		} catch (Exception e) {
			Log.d(TAG, "unRegisterReceiver: " + e);
		}
	}

}
