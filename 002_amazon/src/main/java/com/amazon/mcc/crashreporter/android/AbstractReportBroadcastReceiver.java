package com.amazon.mcc.crashreporter.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.DropBoxManager;

import com.amazon.logging.Logger;
import com.amazon.mcc.crashreporter.ReportType;
import com.amazon.mcc.crashreporter.data.DropboxDataSource;

/**
 * Abstract broadcast receiver for interacting with Android's DropBoxManager. To
 * stay informed as reports are created in Android's DropBoxManager, a receiver
 * needs to be set up to receive broadcasts when that happens. To set one up, a
 * broadcast receiver needs to be in the application manifest with a filter for
 * the <code>android.intent.action.DROPBOX_ENTRY_ADDED</code> intent filter, and
 * it needs to extend this class.
 *
 */
abstract class AbstractReportBroadcastReceiver extends BroadcastReceiver {

	private static final Logger LOG = Logger.getLogger(AbstractReportBroadcastReceiver.class);

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.content.BroadcastReceiver#onReceive(android.content.Context,
	 * android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		LOG.v("OnReceive");
		// getReportType returns null for a null intent, a different action, a blank tag or an
		// unsupported tag, so onNewReportAdded is only ever called with a report type.
		ReportType type = getReportType(intent);

		if (type != null) {
			LOG.v("Calling onNewReportAdded");
			onNewReportAdded(context, type);
		}
	}

	/**
	 * Extracts the ReportType from an intent received from Android's
	 * DropBoxManager. If the intent doesn't contain valid information related
	 * to the presence of a new crash report, this returns null as well.
	 * 
	 * @param intent
	 *            the Intent received by
	 *            {@link #onReceive(android.content.Context, android.content.Intent)}
	 *            .
	 * @return the type of report that has been added, or null if no supported
	 *         report type exists in the intent.
	 */
	protected ReportType getReportType(Intent intent) {
		ReportType result = null;
		// A null intent is logged and yields null; it does not throw.
		if (intent == null) {
			LOG.w("Received null intent");
		} else {
			String action = intent.getAction();
			// The null check comes first because an intent may arrive without an action.
			if (action != null && action.equals(DropBoxManager.ACTION_DROPBOX_ENTRY_ADDED)) {
				String tag = intent.getStringExtra(DropBoxManager.EXTRA_TAG);

				// A tag of only whitespace counts as missing and never reaches the tag lookup.
				if (tag == null || tag.trim().length() == 0) {
					LOG.w("Received intent with no tag name");
				} else {
					// Null here means the tag names no report type this library handles, so the
					// entry is only logged.
					result = DropboxDataSource.getReportType(tag);

					if (result == null) {
						LOG.i(String.format("Ignoring entry for %s, not a supported report type", tag));
					}
				}
			} else {
				LOG.w(String.format("Received bad intent (unexpected action: %s).", action));
			}
		}

		return result;
	}

	/**
	 * After validating the report type, this method will be called, indicating
	 * that a new report of the given type has been added to Android's
	 * DropBoxManager.
	 * 
	 * @param context
	 *            the Context passed in to
	 *            {@link BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)}
	 * @param type
	 *            the type of report that was added to Android's DropBoxManager.
	 */
	protected abstract void onNewReportAdded(Context context, ReportType type);
}
