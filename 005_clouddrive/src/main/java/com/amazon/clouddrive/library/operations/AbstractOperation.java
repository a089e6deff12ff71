package com.amazon.clouddrive.library.operations;

import android.app.Activity;
import android.content.Context;

import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.clouddrive.library.device.receivers.NetworkStateReceiverDelegate;
import com.amazon.clouddrive.library.model.Metadata;
import com.amazon.clouddrive.library.model.ObjectID;
import com.amazon.clouddrive.library.service.http.SennaClient;
import com.amazon.clouddrive.library.utils.Log;
import com.amazon.clouddrive.library.utils.NetworkExecutor;
import com.amazon.mShop.android.platform.content.BroadcastReceiverDelgateBase;

import java.util.Collection;
import java.util.concurrent.CountDownLatch;

/**
 * Base class for operations that can be performed on items.
 */
public abstract class AbstractOperation {
    public enum MenuItemState {
        SHOW,
        HIDE
    }

    protected Context context;
    /**
     * Stays false until setEditMode is called.
     */
    protected boolean isEditMode = false;

    public AbstractOperation(Context context) {
        this.context = context;
    }

    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
    }

    /**
     * Get the order that the menu item should be displayed in.
     * @return the order that the operation should be displayed in the menu.
     */
    public abstract int getSortOrder();

    /**
     * Get the state of the menu item when it is shown in the menu.
     * @return the menu item state, either show or hide.
     */
    public abstract MenuItemState menuItemStateFor(Metadata metadata);

    /**
     * Check if the operation requires network access.
     * If the network is unavailable and this returns true, the operation will not be executed.
     * @return true if the operation needs the network.
     */
    public abstract boolean requiresNetworkAccess();

    public abstract String getMenuItemLabel(Metadata metadata);

    public NetworkExecutor getNetworkExecutor() {
        return NetworkExecutor.getInstance();
    }

    protected SennaClient getSennaClient() {
        return CloudDriveLibrary.getInstance().getSennaClient();
    }

    /**
     * Returns true only when the operation should be skipped: requiresNetworkAccess() must be true
     * and notifyIfOffline must report true. Because && short-circuits, operations that do not need
     * the network never reach the network delegate's check.
     */
    private boolean checkNetworkAndPrompt(Activity activity) {
        BroadcastReceiverDelgateBase genericBase = CloudDriveLibrary.getInstance().getDeviceStateManager()
                .getNetworkManager().getDelegate();
        // The cast requires the network manager's delegate to be a NetworkStateReceiverDelegate;
        // any other delegate type throws ClassCastException here.
        NetworkStateReceiverDelegate networkBase =
                (NetworkStateReceiverDelegate) genericBase;
        return requiresNetworkAccess() && networkBase.notifyIfOffline(activity, false);
    }

    /**
     * Final so every caller passes the network check before executeOperation runs; subclasses
     * change behaviour only through executeOperation.
     */
    public final void execute(final Activity activity, final ObjectID parentAlbum, final Metadata metadata) {
        if (!checkNetworkAndPrompt(activity)) {
            executeOperation(activity, parentAlbum, metadata);
        }
    }

    public final void execute(final Activity activity, final ObjectID parentAlbum, final Collection<? extends Metadata> metadata) {
        if (!checkNetworkAndPrompt(activity)) {
            executeOperation(activity, parentAlbum, metadata);
        }
    }

    /**
     * Triggers a reload of the current layout.
     */
    protected void refreshLayout() {
        // Null means nothing runs after the refresh.
        refreshLayout(null);
    }

    /**
     * Triggers a reload of the current layout, with an optional Runnable that will
     * be executed after layout refresh has completed. Allows running something after operation has
     * completed and it is safe to alter the cursor.
     * @param runAfterRefresh, optional Runnable that will be run after layout refresh has
     *                         been completed.
     */
    protected void refreshLayout(final Runnable runAfterRefresh) {

    }

    /**
     * Triggers a reload of the current layout. Note: Will block thread until layout has
     * been completely refreshed.
     */
    protected void refreshLayoutSynchronous() {
        // Count of one: the Runnable passed to refreshLayout releases the waiting thread the first
        // time it runs.
        final CountDownLatch awaitRefresh = new CountDownLatch(1);

        Runnable waitForRefresh = new Runnable() {

            @Override
            public void run() {
                awaitRefresh.countDown();
            }
        };

        refreshLayout(waitForRefresh);

        try {
            // Blocks until refreshLayout runs the Runnable. An interrupt ends the wait early and
            // is only logged, so the method can return before the refresh has finished.
            awaitRefresh.await();
        } catch (InterruptedException e) {
            Log.e(TAG, "Interrupted Exception in waiting for refresh to finish in abstractoperation", e);
        }
    }

    /**
     * Execute the action associated with this operation.
     * @param activity that is performing the operation.
     * @param metadata item to operate on.
     */
    protected abstract void executeOperation(Activity activity, ObjectID parentAlbum, Metadata metadata);

    /**
     * Execute the action associated with this operation.
     * @param activity that is performing the operation.
     * @param metadata items to operate on.
     */
    protected abstract void executeOperation(Activity activity, ObjectID parentAlbum, Collection<? extends Metadata> metadata);

    private static final String TAG = "AbstractOperation";
}
