package com.amazon.mcc.crashreporter.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.amazon.logging.Logger;
import com.amazon.mcc.crashreporter.CrashReportConfiguration;
import com.amazon.mcc.crashreporter.CrashReporter;
import com.amazon.mcc.crashreporter.ReportType;

/**
 * A concrete implementation of AbstractReportBroadcastReceiver which will start
 * the CrashReportService if any new reports are added in Android's
 * DropBoxManager as long as the configuration indicates that its allowed.
 *
 */
public class CrashReportBroadcastReceiver extends AbstractReportBroadcastReceiver {

	private static final Logger LOG = Logger.getLogger(CrashReporter.TAG, CrashReportBroadcastReceiver.class);

	/**
	 * Static so that receiver instances created by the system for each broadcast see the
	 * configuration passed to enable(). In a new process it stays null until enable() runs again,
	 * and until then onNewReportAdded does nothing.
	 */
	private static CrashReportConfiguration configuration = null;

	/**
	 * Enables the broadcast receiver. When the broadcast receiver is enabled,
	 * it will trigger the sending of new reports.
	 *
	 * @param ctx
	 *            the Context in which the receiver will run
	 * @param config the config
	 */
	static void enable(Context ctx, CrashReportConfiguration config) {
		// Stored before the component is enabled, so a broadcast arriving right after enabling
		// already finds it.
		CrashReportBroadcastReceiver.configuration = config;
		enable(ctx, true);
	}

	/**
	 * Disables the broadcast receiver. When the broadcast receiver is disabled,
	 * it will prevent the sending of new reports.
	 *
	 * @param ctx
	 *            the Context in which the receiver will run
	 */
	static void disable(Context ctx) {
		enable(ctx, false);
	}

	/**
	 * Enable or disable the broadcast receiver
	 *
	 * @param ctx
	 *            the Context in which the receiver will run
	 */
	private static void enable(Context ctx, boolean enable) {
		final int newState = enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
				: PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
		final ComponentName ourReceiverComponent = new ComponentName(ctx, CrashReportBroadcastReceiver.class);
		final PackageManager pm = ctx.getPackageManager();
		// Only enable or disable if we have the necessary component in our
		// manifest
		if (isBroadcastReceiverInManifest(pm, ourReceiverComponent)) {
			// DONT_KILL_APP keeps the running process alive while the component state changes.
			pm.setComponentEnabledSetting(ourReceiverComponent, newState, PackageManager.DONT_KILL_APP);
		}
		else {
			LOG.i("Broadcast Receiver not in manifest; ignoring");
		}
	}

	private static boolean isBroadcastReceiverInManifest(PackageManager pm, ComponentName ourReceiverComponent) {
		boolean result;
		try {
			// Only whether this call throws NameNotFoundException matters; the returned info is
			// not used.
			pm.getReceiverInfo(ourReceiverComponent, PackageManager.GET_RECEIVERS | PackageManager.GET_DISABLED_COMPONENTS);
			result = true;
		} catch (PackageManager.NameNotFoundException e) {
			result = false;
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.amazon.mcc.crashreporter.android.AbstractReportBroadcastReceiver#onNewReportAdded(android.content.Context, com.amazon.mcc.crashreporter.ReportType)
	 */
	@Override
	protected void onNewReportAdded(Context context, ReportType type) {
		LOG.v("onNewReportAdded");
		// Both a stored configuration and the ReportOnDropboxEntry setting are required; otherwise
		// the broadcast is dropped.
		if (configuration != null && configuration.getBoolean(CrashReportConfiguration.Setting.ReportOnDropboxEntry)) {
			CrashReportManager manager = new CrashReportManager(context, configuration);
			manager.startReporting(type);
		}
	}
}
