/*
 * Reports one-off app events to two metrics collectors at once. Each record method first bumps a
 * counter in the AggregatedMetricsCollector singleton, keyed by the fixed source string "Horsey",
 * a MetricsEvent constant and one of the tag strings below. It then sends that event's name to the
 * ForesterMetricsCollector singleton as an event whose start and end are the same UTC instant. The
 * class keeps no state of its own: every value comes from constants, the enum or a boolean
 * argument, so it imposes no order on calls.
 */
package com.amazon.clouddrive.library.metrics;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 *	Helper class to log metrics for various events.
 */
public class MetricsHelper   {
	/**
	 * Tags go in as the third argument of recordMetricCounter; ADDED_TAG is shared by the four
	 * account methods and recordPhotosAppAdded.
	 */
	public static final String ADDED_TAG = "added";
	/**
	 * Used only by recordPhotosAppRemoved.
	 */
	public static final String REMOVED_TAG = "removed";
	/**
	 * ENABLED_TAG and DISABLED_TAG are reached only through getEnabledCounterName, so the three
	 * toggle methods pick one of them per call from their boolean.
	 */
	public static final String ENABLED_TAG = "enabled";
	public static final String DISABLED_TAG = "disabled";
	/**
	 * Shared by recordFTUEDisplayed, recordLaunchPhotosAppSplashDisplayed and recordTOUShown,
	 * whose counters differ only in their event constant.
	 */
	public static final String DISPLAYED_TAG = "displayed";
	public static final String ACCEPTED_TAG = "accepted";
	/**
	 * Used by recordManageStorageResumed and recordBackUpYourPhotosLaunched.
	 */
	public static final String RESUMED_TAG = "resumed";
	/**
	 * Used only by recordLowStorageNotification.
	 */
	public static final String NOTIFY_TAG = "notified";
	/**
	 * Used by the four launch methods other than recordBackUpYourPhotosLaunched.
	 */
	public static final String LAUNCHED_TAG = "launched";
	
		
	/**
	 * Counts a new-account event under ADDED_TAG, then sends a zero-length event with
	 * MetricStatus.NONE; the other three account methods follow the same two steps with a
	 * different MetricsEvent.
	 */
	public static void recordCloudDriveAccountNew() {
			// The counter is recorded before the timed event, so if recordMetricCounter throws,
			// nothing reaches the Forester collector.
			AggregatedMetricsCollector.getInstance().recordMetricCounter("Horsey", MetricsEvent.CLOUD_DRIVE_ACCT_NEW, ADDED_TAG);
			// timer duration is zero for instant metrics
	        DateTime timer = new DateTime(DateTimeZone.UTC);
	        // Both timestamps are the same object, so start and end are exactly equal; building
	        // two DateTime values could leave them a millisecond apart. The remaining arguments
	        // are constants repeated verbatim in every method.
	        ForesterMetricsCollector.getInstance().addEventMetric(timer, timer, MetricsEvent.CLOUD_DRIVE_ACCT_NEW.getEventName(), "Horsey", "", 1, "", 0, 0, MetricStatus.NONE.getStatus());
	}
	
	/**
	 * Same two steps as recordCloudDriveAccountNew, for CLOUD_DRIVE_ACCT_PRECREATED.
	 */
	public static void recordCloudDriveAccountPrecreated() {
			AggregatedMetricsCollector.getInstance().recordMetricCounter("Horsey", MetricsEvent.CLOUD_DRIVE_ACCT_PRECREATED, ADDED_TAG);
			// timer duration is zero for instant metrics
	        DateTime timer = new DateTime(DateTimeZone.UTC);
	        ForesterMetricsCollector.getInstance().addEventMetric(timer, timer, MetricsEvent.CLOUD_DRIVE_ACCT_PRECREATED.getEventName(), "Horsey", "", 1, "", 0, 0, MetricStatus.NONE.getStatus());
	}
	
	/**
	 * Same two steps, for CLOUD_DRIVE_ACCT_CREATED.
	 */
	public static void recordCloudDriveAccountCreated() {
			AggregatedMetricsCollector.getInstance().recordMetricCounter("Horsey", MetricsEvent.CLOUD_DRIVE_ACCT_CREATED, ADDED_TAG);
			// timer duration is zero for instant metrics
	        DateTime timer = new DateTime(DateTimeZone.UTC);
	        ForesterMetricsCollector.getInstance().addEventMetric(timer, timer, MetricsEvent.CLOUD_DRIVE_ACCT_CREATED.getEventName(), "Horsey", "", 1, "", 0, 0, MetricStatus.NONE.getStatus());
	}
	/**
	 * Same two steps, for CLOUD_DRIVE_ACCT_UNKNOWN.
	 */
	public static void recordCloudDriveAccountUnknown() {
			AggregatedMetricsCollector.getInstance().recordMetricCounter("Horsey", MetricsEvent.CLOUD_DRIVE_ACCT_UNKNOWN, ADDED_TAG);
			// timer duration is zero for instant metrics
	        DateTime timer = new DateTime(DateTimeZone.UTC);
	        ForesterMetricsCollector.getInstance().addEventMetric(timer, timer, MetricsEvent.CLOUD_DRIVE_ACCT_UNKNOWN.getEventName(), "Horsey", "", 1, "", 0, 0, MetricStatus.NONE.getStatus());
	}
	
	/**
	 * The flag picks both the event and the tag, so the two always agree:
	 * recordAutoSaveToggled(false) counts AUTOSAVE_DISABLED under "disabled" and sends
	 * AUTOSAVE_DISABLED's event name to Forester.
	 */
	public static void recordAutoSaveToggled(boolean enabled) {
		AggregatedMetricsCollector.getInstance().recordMetricCounter("Horsey", enabled ? MetricsEvent.AUTOSAVE_ENABLED : MetricsEvent.AUTOSAVE_DISABLED, 
				getEnabledCounterName(enabled));
		// timer duration is zero for instant metrics
        DateTime timer = new DateTime(DateTimeZone.UTC);
        // This ternary repeats the choice made for the counter, so a change to the event pair has
        // to be made in both places.
        ForesterMetricsCollector.getInstance().addEventMetric(timer, timer, enabled? MetricsEvent.AUTOSAVE_ENABLED.getEventName(): MetricsEvent.AUTOSAVE_DISABLED.getEventName(), "Horsey", "", 1, "", 0, 0, MetricStatus.NONE.getStatus());
	}
	
	/**
	 * Same enabled/disabled selection as recordAutoSaveToggled, for the photo upload event pair.
	 */
	public static void recordPhotoUploadEnabled(boolean enabled) {
		AggregatedMetricsCollector.getInstance().recordMetricCounter("Horsey", enabled ? MetricsEvent.PHOTO_UPLOAD_ENABLED : MetricsEvent.PHOTO_UPLOAD_DISABLED, getEnabledCounterName(enabled));
		// timer duration is zero for instant metrics
        DateTime timer = new DateTime(DateTimeZone.UTC);
        ForesterMetricsCollector.getInstance().addEventMetric(timer, timer, enabled ? MetricsEvent.PHOTO_UPLOAD_ENABLED.getEventName(): MetricsEvent.PHOTO_UPLOAD_DISABLED.getEventName(), "Horsey", "", 1, "", 0, 0, MetricStatus.NONE.getStatus());
	}
	
	/**
	 * Same enabled/disabled selection, for the video upload event pair.
	 */
	public static void recordVideoUploadEnabled(boolean enabled) {
		AggregatedMetricsCollector.getInstance().recordMetricCounter("Horsey", enabled ? MetricsEvent.VIDEO_UPLOAD_ENABLED : MetricsEvent.VIDEO_UPLOAD_DISABLED, getEnabledCounterName(enabled));
		// timer duration is zero for instant metrics
        DateTime timer = new DateTime(DateTimeZone.UTC);
        ForesterMetricsCollector.getInstance().addEventMetric(timer, timer, enabled ? MetricsEvent.VIDEO_UPLOAD_ENABLED.getEventName(): MetricsEvent.VIDEO_UPLOAD_DISABLED.getEventName(), "Horsey", "", 1, "", 0, 0, MetricStatus.NONE.getStatus());
	}
	
	/**
	 * Counted under DISPLAYED_TAG, as are the splash and TOU shown methods.
	 */
	public static void recordFTUEDisplayed() {
		AggregatedMetricsCollector.getInstance().recordMetricCounter("Horsey", MetricsEvent.FTUE_DISPLAYED, DISPLAYED_TAG);
		// timer duration is zero for instant metrics
        DateTime timer = new DateTime(DateTimeZone.UTC);
        ForesterMetricsCollector.getInstance().addEventMetric(timer, timer, MetricsEvent.FTUE_DISPLAYED.getEventName(), "Horsey", "", 1, "", 0, 0, MetricStatus.NONE.getStatus());
	}
	
	/**
	 * Counts LAUNCH_PHOTOS_APP_DISPLAYED under DISPLAYED_TAG.
	 */
	public static void recordLaunchPhotosAppSplashDisplayed() {
		AggregatedMetricsCollector.getInstance().recordMetricCounter("Horsey", MetricsEvent.LAUNCH_PHOTOS_APP_DISPLAYED, DISPLAYED_TAG);
		// timer duration is zero for instant metrics
        DateTime timer = new DateTime(DateTimeZone.UTC);
        ForesterMetricsCollector.getInstance().addEventMetric(timer, timer, MetricsEvent.LAUNCH_PHOTOS_APP_DISPLAYED.getEventName(), "Horsey", "", 1, "", 0, 0, MetricStatus.NONE.getStatus());
	}
	
	public static void recordTOUShown() {
		AggregatedMetricsCollector.getInstance().recordMetricCounter("Horsey", MetricsEvent.TOU_SHOWN, DISPLAYED_TAG);
		// timer duration is zero for instant metrics
        DateTime timer = new DateTime(DateTimeZone.UTC);
        ForesterMetricsCollector.getInstance().addEventMetric(timer, timer, MetricsEvent.TOU_SHOWN.getEventName(), "Horsey", "", 1, "", 0, 0, MetricStatus.NONE.getStatus());
	}
	
	/**
	 * The only method that uses ACCEPTED_TAG.
	 */
	public static void recordTOUAccepted() {
		AggregatedMetricsCollector.getInstance().recordMetricCounter("Horsey", MetricsEvent.TOU_ACCEPTED, ACCEPTED_TAG);
		// timer duration is zero for instant metrics
        DateTime timer = new DateTime(DateTimeZone.UTC);
        ForesterMetricsCollector.getInstance().addEventMetric(timer, timer, MetricsEvent.TOU_ACCEPTED.getEventName(), "Horsey", "", 1, "", 0, 0, MetricStatus.NONE.getStatus());
	}
	
	/**
	 * Counts AMAZON_STORE_LAUNCHED under LAUNCHED_TAG, with MetricStatus.NONE like the other
	 * launch methods.
	 */
	public static void recordAmazonStoreLaunched() {
		AggregatedMetricsCollector.getInstance().recordMetricCounter("Horsey", MetricsEvent.AMAZON_STORE_LAUNCHED, LAUNCHED_TAG);
		// timer duration is zero for instant metrics
        DateTime timer = new DateTime(DateTimeZone.UTC);
        ForesterMetricsCollector.getInstance().addEventMetric(timer, timer, MetricsEvent.AMAZON_STORE_LAUNCHED.getEventName(), "Horsey", "", 1, "", 0, 0, MetricStatus.NONE.getStatus());
	}
	public static void recordPhotosAppLaunched() {
		AggregatedMetricsCollector.getInstance().recordMetricCounter("Horsey", MetricsEvent.PHOTOS_APP_LAUNCHED, LAUNCHED_TAG);
		// timer duration is zero for instant metrics
        DateTime timer = new DateTime(DateTimeZone.UTC);
        ForesterMetricsCollector.getInstance().addEventMetric(timer, timer,MetricsEvent.PHOTOS_APP_LAUNCHED.getEventName(), "Horsey", "", 1, "", 0, 0, MetricStatus.NONE.getStatus());
	}
	
	public static void recordPlayStoreLaunched() {
		AggregatedMetricsCollector.getInstance().recordMetricCounter("Horsey", MetricsEvent.PLAY_STORE_LAUNCHED, LAUNCHED_TAG);
		// timer duration is zero for instant metrics
        DateTime timer = new DateTime(DateTimeZone.UTC);
        ForesterMetricsCollector.getInstance().addEventMetric(timer, timer, MetricsEvent.PLAY_STORE_LAUNCHED.getEventName(), "Horsey", "", 1, "", 0, 0, MetricStatus.NONE.getStatus());
	}
	
	/**
	 * Its counter uses RESUMED_TAG, the same tag as recordManageStorageResumed, while its event
	 * constant is BACK_UP_YOUR_PHOTOS_LAUNCHED.
	 */
	public static void recordBackUpYourPhotosLaunched() {
		AggregatedMetricsCollector.getInstance().recordMetricCounter("Horsey", MetricsEvent.BACK_UP_YOUR_PHOTOS_LAUNCHED, RESUMED_TAG);
		// timer duration is zero for instant metrics
        DateTime timer = new DateTime(DateTimeZone.UTC);
        ForesterMetricsCollector.getInstance().addEventMetric(timer, timer, MetricsEvent.BACK_UP_YOUR_PHOTOS_LAUNCHED.getEventName(), "Horsey", "", 1, "", 0, 0, MetricStatus.NONE.getStatus());
	}
	/**
	 * Counts the MANAGE_STORAGE event under RESUMED_TAG; the event constant itself carries no
	 * resumed state, only the tag does.
	 */
	public static void recordManageStorageResumed() {
		AggregatedMetricsCollector.getInstance().recordMetricCounter("Horsey", MetricsEvent.MANAGE_STORAGE, RESUMED_TAG);
		// timer duration is zero for instant metrics
        DateTime timer = new DateTime(DateTimeZone.UTC);
        ForesterMetricsCollector.getInstance().addEventMetric(timer, timer, MetricsEvent.MANAGE_STORAGE.getEventName(), "Horsey", "", 1, "", 0, 0, MetricStatus.NONE.getStatus());
	}

	/**
	 * The event constant is PROMPT_STORAGE and the tag is NOTIFY_TAG, a pairing no other method
	 * uses.
	 */
	public static void recordLowStorageNotification() {
		AggregatedMetricsCollector.getInstance().recordMetricCounter("Horsey", MetricsEvent.PROMPT_STORAGE, NOTIFY_TAG);
		// timer duration is zero for instant metrics
        DateTime timer = new DateTime(DateTimeZone.UTC);
        // Unlike every other method here, this event is sent with MetricStatus.COMPLETE instead of
        // NONE.
        ForesterMetricsCollector.getInstance().addEventMetric(timer, timer, MetricsEvent.PROMPT_STORAGE.getEventName(), "Horsey", "", 1, "", 0, 0, MetricStatus.COMPLETE.getStatus());
	}
	
	/**
	 * Counts STORAGE_PURCHASE_LAUNCHED under LAUNCHED_TAG.
	 */
	public static void recordStoragePurchaseLaunched() {
		AggregatedMetricsCollector.getInstance().recordMetricCounter("Horsey", MetricsEvent.STORAGE_PURCHASE_LAUNCHED, LAUNCHED_TAG);
		// timer duration is zero for instant metrics
        DateTime timer = new DateTime(DateTimeZone.UTC);
        ForesterMetricsCollector.getInstance().addEventMetric(timer, timer, MetricsEvent.STORAGE_PURCHASE_LAUNCHED.getEventName(), "Horsey", "", 1, "", 0, 0, MetricStatus.NONE.getStatus());
	}
	
	/**
	 * Counts PHOTOS_APP_INSTALLED under ADDED_TAG; recordPhotosAppRemoved is its counterpart with
	 * REMOVED_TAG.
	 */
	public static void recordPhotosAppAdded() {
		AggregatedMetricsCollector.getInstance().recordMetricCounter("Horsey", MetricsEvent.PHOTOS_APP_INSTALLED, ADDED_TAG);
		// timer duration is zero for instant metrics
        DateTime timer = new DateTime(DateTimeZone.UTC);
        ForesterMetricsCollector.getInstance().addEventMetric(timer, timer, MetricsEvent.PHOTOS_APP_INSTALLED.getEventName(), "Horsey", "", 1, "", 0, 0, MetricStatus.NONE.getStatus());
	}
	
	/**
	 * Counts PHOTOS_APP_REMOVED under REMOVED_TAG and sends a zero-length event with
	 * MetricStatus.NONE.
	 */
	public static void recordPhotosAppRemoved() {
		AggregatedMetricsCollector.getInstance().recordMetricCounter("Horsey",MetricsEvent.PHOTOS_APP_REMOVED , REMOVED_TAG);
		// timer duration is zero for instant metrics
        DateTime timer = new DateTime(DateTimeZone.UTC);
        ForesterMetricsCollector.getInstance().addEventMetric(timer, timer , MetricsEvent.PHOTOS_APP_REMOVED.getEventName(), "Horsey", "", 1, "", 0, 0, MetricStatus.NONE.getStatus());
	}
	
	/**
	 * Maps the flag to a tag: true gives "enabled" and false gives "disabled". Being public, it
	 * lets callers outside this class reuse the same mapping.
	 */
	public static String getEnabledCounterName(boolean enabled){
		return enabled? ENABLED_TAG : DISABLED_TAG;
	}
			
}
