/*
 * Lists the local lifecycle states of a locker app, from empty through the purchase, download,
 * install and uninstall outcomes.
 */
package com.amazon.mas.client.locker.data;

public enum AppLocalStateEnum {
    EMPTY,
    PURCHASE_PENDING,
    DOWNLOAD_QUEUED,
    DOWNLOAD_IN_PROGRESS,
    DOWNLOAD_PAUSED,
    DOWNLOAD_COMPLETE,
    DOWNLOAD_FAILED,
    INSTALL_QUEUED,
    INSTALL_IN_PROGRESS,
    INSTALL_FAILED,
    UNINSTALL_QUEUED,
    UNINSTALL_IN_PROGRESS,
    UNINSTALL_FAILED,
    DOWNLOAD_CANCELLED
}
