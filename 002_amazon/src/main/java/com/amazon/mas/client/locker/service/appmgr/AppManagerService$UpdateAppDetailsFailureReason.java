package com.amazon.mas.client.locker.service.appmgr;

/**
 * NONE marks success. The other values say why an update failed.
 */
enum UpdateAppDetailsFailureReason {
  NONE,

  // Generic failure.
  FAILURE_UNEXPECTED,

  NO_RECORD,
}
