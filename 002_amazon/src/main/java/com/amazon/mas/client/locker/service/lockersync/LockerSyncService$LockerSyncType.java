package com.amazon.mas.client.locker.service.lockersync;

/**
 * The source of the initiation of sync
 */
enum LockerSyncType {
    /**
     * Constant names are looked up with valueOf from a request string, so renaming one breaks
     * senders that still use the old name.
     */
    CUSTOMER_INITIATED_SYNC, APPSTORE_FTUE_SYNC, PERIODIC_SYNC,
    /**
     * Only this type has its own success and failure actions; every other type uses the shared
     * pair set by the default constructor.
     */
    SECONDARY_ACCOUNT_SYNC("com.amazon.mas.client.locker.service.lockersync.SECONDARY_ACCOUNT_LOCKER_SYNC_COMPLETE",
            "com.amazon.mas.client.locker.service.lockersync.SECONDARY_ACCOUNT_LOCKER_SYNC_FAILED"),
    DEFAULT_SYNC, FORCE_SYNC;

    private final String syncSuccessAction;
    private final String syncFailureAction;

    /**
     * Default constructor.
     */
    LockerSyncType() {
        this.syncSuccessAction = "com.amazon.mas.client.locker.service.lockersync.LOCKER_SYNC_COMPLETE";
        this.syncFailureAction = "com.amazon.mas.client.locker.service.lockersync.LOCKER_SYNC_FAILED";
    }

    /**
     * Full constructor.
     *
     * @param syncSuccessAction the intent action sent on synchronization
     * success
     * @param syncFailureAction the intent action sent on synchronization
     * failure.
     */
    LockerSyncType(String syncSuccessAction, String syncFailureAction) {
        this.syncSuccessAction = syncSuccessAction;
        this.syncFailureAction = syncFailureAction;
    }

    /**
     * @return The intent action sent on synchronization success.
     */
    public String getSyncSuccessAction() {
        return syncSuccessAction;
    }

    /**
     * @return The intent action sent on synchronization failure.
     */
    public String getSyncFailureAction() {
        return syncFailureAction;
    }
}
