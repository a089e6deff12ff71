/*
 * Checks that RetrieveOpenGlExtensionsActivity sends the extensions_retrieved local broadcast and
 * finishes, even when the device gives it no extensions before its timeout. A
 * LocalBroadcastManager receiver collects the broadcasts before the activity is set up.
 * Await.until waits for the first one, and the test then checks there was one broadcast and that
 * the activity is finishing.
 */
package com.amazon.mas.client.device.software.opengl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.amazon.mas.client.Await;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The OpenGL extensions activity sends extensions_retrieved and finishes, also when the device
 * gives it no extensions before its timeout.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrieveOpenGlExtensionsActivityTest {

    @Test
    public void theActivitySendsExtensionsRetrievedAndFinishes() throws Exception {
        final List<Intent> heard = new ArrayList<Intent>();
        // Registered before the activity is built, so a broadcast sent during setup is not missed.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter("com.amazon.mas.client.opengl.extensions_retrieved"));

        // setup() takes the activity through create, start and resume.
        final ActivityController<RetrieveOpenGlExtensionsActivity> controller =
                Robolectric.buildActivity(RetrieveOpenGlExtensionsActivity.class).setup();
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !heard.isEmpty();
            }
        });

        // Exactly one broadcast, and the activity must already be finishing when it arrives.
        assertEquals(1, heard.size());
        assertTrue(controller.get().isFinishing());
    }
}
