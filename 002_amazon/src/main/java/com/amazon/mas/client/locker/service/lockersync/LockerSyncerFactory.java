/*
 * Declares a factory that turns a sync Intent and a customer ID into a syncer or a request.
 */
package com.amazon.mas.client.locker.service.lockersync;

import android.content.Intent;

import com.amazon.mas.client.locker.service.lockersync.syncer.LockerSyncer;

public interface LockerSyncerFactory {

    LockerSyncer createSyncer(Intent intent, String customerID);
    
    LockerSyncRequest createRequestFromIntent(Intent intent, String customerID);
}
