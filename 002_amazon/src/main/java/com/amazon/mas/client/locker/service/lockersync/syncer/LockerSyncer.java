package com.amazon.mas.client.locker.service.lockersync.syncer;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.amazon.mas.client.deviceservice.MasDsException;
import com.amazon.mas.client.locker.service.lockersync.LockerSyncRequest;

import org.json.JSONException;

/**
 * Functions necessary to implement a LockerSync strategy.
 */
public interface LockerSyncer {
    /**
     * Set the start sync timestamp.
     * @param syncStartTimestampMillis
     */
    void setSyncStartTimestampMillis(long syncStartTimestampMillis);

    /**
     * Get the operation to perform on the Device Service.
     */
    public String getOperation();

    /**
     * Take any further action after digitalLockerSync completes.
     * @param context
     * @param cr
     * @param request
     * @throws JSONException
     * @throws MasDsException
     * @throws RemoteException
     * @throws OperationApplicationException
     */
    public void onPostSync(Context context, ContentResolver cr, LockerSyncRequest request) throws JSONException, MasDsException, RemoteException, OperationApplicationException;

    /**
     * Take any final action after onPostSync completes.
     * @param context
     * @param intent
     * @param request
     */
    public void onFinish(Context context, Intent intent, LockerSyncRequest request);

    /**
     * Defines the digital locker sync logic.
     * @param context
     * @param cr
     * @param originalIntent
     * @param request
     * @param customerID
     * @throws JSONException
     * @throws MasDsException
     * @throws RemoteException
     * @throws OperationApplicationException
     */
    public boolean digitalLockerSync(final Context context, final ContentResolver cr, final Intent originalIntent, final LockerSyncRequest request, String customerID) throws JSONException, MasDsException, RemoteException, OperationApplicationException;
}
