/*
 * Checks that SecureBroadcastManager delivers an action to a receiver registered through it. It
 * also checks that a manager built with a permission the app does not hold throws
 * BroadcastInsecureException on send, and that nothing further reaches the receiver.
 */
package com.amazon.mas.client.security.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Secure broadcasts go out and come in within the app's own broadcast permission.
 */
@RunWith(RobolectricTestRunner.class)
public class SecureBroadcastManagerTest {

    @Test
    public void broadcastsReachReceiversWithinTheAppsPermissionOnly() {
        final Context context = RuntimeEnvironment.getApplication();
        final SecureBroadcastManager manager = new SecureBroadcastManager(context);
        // Each delivery adds its action, so the size counts deliveries.
        final List<String> heard = new ArrayList<String>();
        manager.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter("test.SECURE_ACTION"));

        manager.sendBroadcast(new Intent("test.SECURE_ACTION"));
        // The looper must be idled before the count is checked, or the delivery would not have
        // happened yet.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());

        try {
            // Built with a permission the app does not hold; the send is expected to throw before
            // anything is delivered.
            new SecureBroadcastManager(context, "com.amazon.mas.client.GLOBAL_BROADCAST-another.app")
                    .sendBroadcast(new Intent("test.SECURE_ACTION"));
            fail("a permission the app does not hold is refused");
        } catch (BroadcastInsecureException expected) {
            // Idling again makes any broadcast that did go out arrive, so a count still at 1 shows
            // that none did.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, heard.size());
        }
    }
}
