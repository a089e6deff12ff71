/*
 * Checks that cancelling an upload in progress works through the TransferStateManager held by the
 * initialized library. A listener records each new state, the manager is told an upload is under
 * way, and then cancelUploads is called. The test searches the started services for an intent
 * whose "operation" extra is cancel_active_uploads. It expects both the manager's state and the
 * last state the listener saw to be NONE_QUEUED.
 */
package com.amazon.clouddrive.library.uploadprogress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.clouddrive.library.CloudDriveTestSupport;
import com.amazon.clouddrive.standin.CloudDriveServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransferStateManagerTest {

    private CloudDriveServer server;

    @Before
    public void setUp() throws Exception {
        server = CloudDriveTestSupport.startServer(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cancelDuringAnUploadStopsTheActiveUploadAndTellsListeners() {
        Context context = RuntimeEnvironment.getApplication();
        CloudDriveLibrary.initialize(context);
        TransferStateManager manager = CloudDriveLibrary.getInstance().getTransferStateManager();
        // Collects every new state in order, so the final entry can be compared after the cancel.
        final List<TransferStateManager.TransferState> seen = new ArrayList<TransferStateManager.TransferState>();
        manager.addListener(new TransferStateManager.TransferStateListener() {
            @Override
            public void onTransferStateChange(TransferStateManager.TransferStateInfo newState,
                    TransferStateManager.TransferStateInfo previousState) {
                seen.add(newState.getState());
            }

            // Progress is not part of this check, so this callback does nothing.
            @Override
            public void onCurrentItemUploadProgressChange(long currentItemProgress,
                    TransferStateManager.TransferStateInfo newState) {
            }
        });
        // Puts the manager into an active-upload state, so the cancel has something to stop.
        manager.setCurrentUpload("IMG_1.jpg", "/sdcard/DCIM/IMG_1.jpg", 1, 2, 2000, 0);

        // A single call must both start the upload service with the cancel operation and reset the
        // manager's state, as the checks below require.
        manager.cancelUploads(context);

        Intent cancel = null;
        Intent started;
        // Drains every started service and keeps the last one carrying the cancel operation, since
        // other starts may come before or after it.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if ("cancel_active_uploads".equals(started.getStringExtra("operation"))) {
                cancel = started;
            }
        }
        assertNotNull("the upload service is told to cancel the active upload", cancel);
        assertEquals(TransferStateManager.TransferState.NONE_QUEUED, manager.getUploadStateInfo().getState());
        // The listener's last state must match the getter, so the cancel is also announced to
        // listeners rather than only stored.
        assertEquals(TransferStateManager.TransferState.NONE_QUEUED, seen.get(seen.size() - 1));
    }
}
