package com.amazon.mas.client.selfupdate.broadcast;

import android.content.Intent;
import android.os.Bundle;

import com.amazon.logging.Logger;
import com.amazon.mas.client.common.exception.MASClientErrorCode;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mas.client.selfupdate.SelfUpdateConstants;
import com.amazon.mas.client.selfupdate.SelfUpdateException;
import com.amazon.mas.client.selfupdate.UpdateDetails;

import javax.inject.Inject;

/**
 * Broadcast manager which will encapsulate all of the logic around broadcasting various intents.
 */
public class BroadcastManager {

    /** The logger. */
    private static final Logger LOG = Logger.getLogger("SelfUpdate", BroadcastManager.class);

    /**
     * Every broadcast from this class is sent through this manager.
     */
    private final SecureBroadcastManager secureBroadcastManager;

    @Inject
    public BroadcastManager(SecureBroadcastManager secureBroadcastManager) {
        this.secureBroadcastManager = secureBroadcastManager;
    }

    /**
     * Builds an intent from the update details and the source intent's extras in order to broadcast an
     * update available.
     * @param sourceIntent
     * @param updateDetails
     */
    public void broadcastUpdateAvailable(final Intent sourceIntent, final UpdateDetails updateDetails) {
        // updateDetails must be non-null, because it is dereferenced for the log line before the
        // intent is built.
        LOG.i("Broadcasting update available for version: " + updateDetails.getVersionName());
        // Unlike the detail-free broadcasts, the extras go to toIntent without a null check. How a
        // null bundle is handled is up to UpdateDetails.toIntent.
        final Intent broadcast = updateDetails.toIntent(sourceIntent.getExtras());

        // Set after toIntent so this action replaces whatever action the built intent carries.
        broadcast.setAction(SelfUpdateConstants.ACTION_UPDATE_AVAILABLE);
        secureBroadcastManager.sendBroadcast(broadcast);
    }

    /**
     * Broadcast that there was no update available.
     * @param sourceIntent
     */
    public void broadcastNoUpdateAvailable(final Intent sourceIntent) {
        LOG.i("Broadcasting no update is available to fetch");
        final Bundle intentExtras = sourceIntent.getExtras();
        final Intent broadcast = new Intent();
        // getExtras returns null when the source intent carries no extras. In that case the copy
        // is skipped and the broadcast carries only its action.
        if (intentExtras != null) {
            broadcast.putExtras(intentExtras);
        }
        broadcast.setAction(SelfUpdateConstants.ACTION_NO_UPDATE);
        secureBroadcastManager.sendBroadcast(broadcast);
    }

    /**
     * Builds an intent from the update details and the source intent's extras in order to broadcast that
     * the update is ready.
     * @param sourceIntent
     * @param updateDetails
     */
    public void broadcastUpdateReady(final Intent sourceIntent, final UpdateDetails updateDetails) {
        LOG.i("Broadcasting update is ready for: " + updateDetails.getVersionName());
        final Bundle sourceExtras = sourceIntent.getExtras();
        final Intent broadcast = updateDetails.toIntent(sourceExtras);
        broadcast.setAction(SelfUpdateConstants.ACTION_UPDATE_READY);
        secureBroadcastManager.sendBroadcast(broadcast);
    }

    /**
     * Broadcasts that the update was applied, carrying over the source intent's extras.
     * @param sourceIntent
     */
    public void broadcastUpdateApplied(final Intent sourceIntent) {
        // Same extras copy as broadcastNoUpdateAvailable, but nothing is logged for this
        // broadcast.
        final Bundle intentExtras = sourceIntent.getExtras();
        final Intent broadcast = new Intent();
        if (intentExtras != null) {
            broadcast.putExtras(intentExtras);
        }
        broadcast.setAction(SelfUpdateConstants.ACTION_UPDATE_APPLIED);
        secureBroadcastManager.sendBroadcast(broadcast);
    }

    /**
     * Broadcasts that the install request was submitted, carrying over the source intent's extras.
     * @param sourceIntent
     */
    public void broadcastApplyingUpdate(final Intent sourceIntent) {
        final Bundle intentExtras = sourceIntent.getExtras();
        final Intent broadcast = new Intent();
        if (intentExtras != null) {
            broadcast.putExtras(intentExtras);
        }
        broadcast.setAction(SelfUpdateConstants.ACTION_INSTALL_REQUEST_SUBMITTED);
        secureBroadcastManager.sendBroadcast(broadcast);
    }

    /**
     * Broadcasts that an exception has occurred to any registered broadcast listener.
     * @param exception
     */
    public void broadcastError(final SelfUpdateException exception, final Intent sourceIntent) {
        // The error code must be non-null, or this throws before anything is logged or broadcast.
        final MASClientErrorCode errorCode = exception.getMASClientErrorCode();
        final String errorCodeRawValue = errorCode.getCode();
        LOG.e("Encountered self update exception", exception);
        LOG.e("Error code: " + errorCodeRawValue);
        LOG.e("Error message: " + exception.getMessage());

        // The action is set after toIntent so it overrides any action on the built intent.
        final Intent broadcast = exception.toIntent(sourceIntent.getExtras());
        broadcast.setAction(SelfUpdateConstants.ACTION_UPDATE_FAILED);
        secureBroadcastManager.sendBroadcast(broadcast);
    }

    /**
     * Broadcasts that an exception has occurred to any registered broadcast listener.
     * @param errorCodeRawValue
     */
    public void broadcastError(final String errorCodeRawValue, final Intent sourceIntent) {
        LOG.e("Error code: " + errorCodeRawValue);

        final Bundle intentExtras = sourceIntent.getExtras();
        final Intent broadcast = new Intent();
        // Here the action is set before the extras are copied. putExtras only touches extras, so
        // the order does not affect the action.
        broadcast.setAction(SelfUpdateConstants.ACTION_UPDATE_FAILED);
        if (intentExtras != null) {
            broadcast.putExtras(intentExtras);
        }
        // A null code leaves EXTRA_ERROR_CODE out rather than storing null. Any value the source
        // extras held under that key then survives; a non-null code overwrites it.
        if (errorCodeRawValue != null) {
            broadcast.putExtra(UpdateDetails.EXTRA_ERROR_CODE, errorCodeRawValue);
        }
        secureBroadcastManager.sendBroadcast(broadcast);
    }
}
