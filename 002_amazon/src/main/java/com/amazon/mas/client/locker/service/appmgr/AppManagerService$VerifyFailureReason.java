package com.amazon.mas.client.locker.service.appmgr;

/**
 * NONE marks success. Connectivity failures are kept apart from unexpected ones.
 */
enum VerifyFailureReason {
  FAILURE_CONNECTIVITY,
  FAILURE_UNEXPECTED,
  NONE
}
