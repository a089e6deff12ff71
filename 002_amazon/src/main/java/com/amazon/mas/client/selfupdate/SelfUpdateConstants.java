package com.amazon.mas.client.selfupdate;

/**
 *
 * A set of constants used to identify actions when fulfilling an update request.
 *
 */
public final class SelfUpdateConstants {

    /**
     * Every action and extra below starts with the package name of SelfUpdateService, for example
     * "com.amazon.mas.client.selfupdate.CHECK_FOR_UPDATE". Moving that class renames all of them.
     */
    static final String PREFIX = SelfUpdateService.class.getPackage().getName();

    /** Sent by the probe service to initiate a check for update availability. */
    public static final String ACTION_CHECK_FOR_UPDATE = PREFIX + ".CHECK_FOR_UPDATE";

    /** Sent by the service to notify that an update is available. */
    public static final String ACTION_UPDATE_AVAILABLE = PREFIX + ".UPDATE_AVAILABLE";

    /** Sent by the service to notify that an update is ready to apply. */
    public static final String ACTION_UPDATE_READY = PREFIX + ".UPDATE_READY";

    /** Sent by the service to notify that the update failed. */
    public static final String ACTION_UPDATE_FAILED = PREFIX + ".UPDATE_FAILED";

    /** Sent by the service to notify that the update was applied. */
    public static final String ACTION_UPDATE_APPLIED = PREFIX + ".UPDATE_APPLIED";

    /** Sent by the service to notify that no update was available */
    public static final String ACTION_NO_UPDATE = PREFIX + ".NO_UPDATE_AVAILABLE";

    /** Internal to scheduler. Creates the action required to fulfill an update. */
    public static final String ACTION_SCHEDULE = PREFIX + ".SCHEDULE";

    /** Sent by the scheduler to perform the fetch step required to fulfill an update. */
    public static final String ACTION_FETCH_UPDATE = PREFIX + ".FETCH_UPDATE";

    /** Sent by the scheduler to perform the apply step required to fulfill an update. */
    public static final String ACTION_APPLY_UPDATE = PREFIX + ".APPLY_UPDATE";

    /** message from update interface that fetches and installs update if necessary */
    public static final String ACTION_INSTALL_REQUEST_SUBMITTED = PREFIX + ".SELF_UPDATE_INSTALL_SUBMITTED";

    /** Internal: used to tell self update manager download is complete */
    public static final String ACTION_HANDLE_DOWNLOAD_COMPLETE = PREFIX + ".HANDLE_DOWNLOAD_COMPLETE";

    /** Internal: used to tell self update manager something has been done to handle the download failure */
    public static final String ACTION_HANDLE_DOWNLOAD_FAILED = PREFIX + ".HANDLE_DOWNLOAD_FAILED";

    /** Internal: used to tell self update manager the install is complete so that installer can be notified */
    public static final String ACTION_HANDLE_INSTALL_COMPLETE = PREFIX + ".HANDLE_INSTALL_COMPLETE";

    /** Internal: used to tell self update manager something has been done to handle the install failure */
    public static final String ACTION_HANDLE_INSTALL_FAILED = PREFIX + ".HANDLE_INSTALL_FAILED";

    /** Used on calls to fetch to indicate if the update should be automatically applied upon download */
    public static final String EXTRA_AUTO_APPLY_UPDATE = PREFIX + ".AUTO_APPLY_UPDATE";

    /** used to determine the intent category for ownership of the SelfUpdate messages. */
    public static final String CATEGORY_SELF_UPDATE = PREFIX + ".SELF_UPDATE";
    /**
     * A distinct value from ACTION_INSTALL_REQUEST_SUBMITTED; senders and receivers must use the
     * same one.
     */
    public static final String UPDATE_INSTALL_REQUEST = PREFIX + ".UPDATE_INSTALL_REQUEST";

    /**
     * Lowercase suffix, unlike the action names; the key must match exactly.
     */
    public static final String EXTRA_DOWNLOAD_PATH = PREFIX + ".download_path";

    /**
     * Holds constants only, so it cannot be instantiated.
     */
    private SelfUpdateConstants() { }
}
