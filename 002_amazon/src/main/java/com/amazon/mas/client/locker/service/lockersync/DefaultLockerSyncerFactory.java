/*
 * Picks the locker syncer and the matching request object for a sync from two inputs: the sync
 * method string and the intent's action. "full" selects the full syncer and a GetLockerRequest
 * whatever the action is. "incremental" splits on the action: an entitlements-sync action gives
 * the incremental syncer with a SyncEntitlementsRequest, and a locker-metadata action gives the
 * metadata syncer with a GetLockerMetadataRequest. Both methods branch the same way, so a syncer
 * and its request stay paired. The syncers are injected as Lazy, so only the one chosen is built,
 * on its first get.
 */
package com.amazon.mas.client.locker.service.lockersync;

import android.content.Intent;

import com.amazon.logging.Logger;
import com.amazon.mas.client.locker.service.lockersync.syncer.FullLockerSyncer;
import com.amazon.mas.client.locker.service.lockersync.syncer.IncrementalLockerSyncer;
import com.amazon.mas.client.locker.service.lockersync.syncer.LockerSyncer;
import com.amazon.mas.client.locker.service.lockersync.syncer.MetadataLockerSyncer;

import dagger.Lazy;

import javax.inject.Inject;

public class DefaultLockerSyncerFactory implements LockerSyncerFactory {

    private static final Logger LOG = Logger.getLogger(LockerSyncerFactory.class);

    @Inject
    Lazy<FullLockerSyncer> fullSyncerLazy;

    @Inject
    Lazy<IncrementalLockerSyncer> incrementalSyncerLazy;

    @Inject
    Lazy<MetadataLockerSyncer> metadataSyncerLazy;

    @Override
    public LockerSyncer createSyncer(Intent intent, String syncMethod) {
        // The intent must not be null, because its action is read before any branch, even for
        // "full".
        final String action = intent.getAction();
        // The literal comes first in the comparison, so a null syncMethod matches no branch and
        // reaches the exception instead of throwing a NullPointerException.
        if ("full".equals(syncMethod)) {
            return fullSyncerLazy.get();
        }
        else if("incremental".equals(syncMethod) &&
                LockerSyncService.LOCKER_SYNC_ENTITLEMENTS_ACTIONS_SET.contains(action)){
            // If an action were in both sets, this branch would win, because it is tested before
            // the metadata set.
            return incrementalSyncerLazy.get();
        }
        else if("incremental".equals(syncMethod) &&
                (LockerSyncService.LOCKER_GET_LOCKER_METADATA_ACTIONS_SET.contains(action))) {
            return metadataSyncerLazy.get();
        }
        else {
            // This is reached by any other method string, or by "incremental" with an action in
            // neither set.
            throw new UnsupportedOperationException("Unknown syncer for syncMethod: " +
                    syncMethod + " and action: " + action);
        }
    }

    @Override
    public LockerSyncRequest createRequestFromIntent(Intent intent, String syncMethod) {
        final String action = intent.getAction();
        if("full".equals(syncMethod)) {
            return GetLockerRequest.fromIntent(intent);
        }
        else if ("incremental".equals(syncMethod) &&
                LockerSyncService.LOCKER_SYNC_ENTITLEMENTS_ACTIONS_SET.contains(action)) {
            return SyncEntitlementsRequest.fromIntent(intent);
        }
        else if ("incremental".equals(syncMethod) &&
                LockerSyncService.LOCKER_GET_LOCKER_METADATA_ACTIONS_SET.contains(action)) {
            return GetLockerMetadataRequest.fromIntent(intent);
        }
        else {
            throw new UnsupportedOperationException("Unknown request for syncMethod: " +
                    syncMethod + " and action: " + action);
        }
    }
}
