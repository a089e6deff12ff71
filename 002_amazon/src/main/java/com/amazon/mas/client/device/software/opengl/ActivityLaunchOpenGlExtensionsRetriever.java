/*
 * Gets the device's OpenGL extension string from a background thread by starting
 * RetrieveOpenGlExtensionsActivity and blocking until that activity answers with a local
 * broadcast. A FetchCompleteReceiver registered for the broadcast action writes the extension
 * string into a shared StringBuffer and releases a one-count latch. The caller waits up to 10
 * seconds on that latch and then unregisters the receiver. A timeout or the "unknown" marker
 * becomes an IllegalStateException.
 */
package com.amazon.mas.client.device.software.opengl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.amazon.logging.Logger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * This class retrieves the OpenGlExtensions by launching an Activity with a GLSurfaceView
 */
class ActivityLaunchOpenGlExtensionsRetriever implements OpenGlExtensionsRetriever {

  private static final Logger LOG = Logger.getLogger(ActivityLaunchOpenGlExtensionsRetriever.class);


  @Inject
  public ActivityLaunchOpenGlExtensionsRetriever() {
  }

  @Override
  public String retrieveOpenGlExtensions(Context context) throws Exception {
    final CountDownLatch retrievedLatch = new CountDownLatch(1);

    // LocalBroadcastManager delivers broadcasts on the main thread, so the receiver could not run
    // while this thread waited.
    if (Looper.getMainLooper().getThread().equals(Thread.currentThread())) {
      // Waiting on the latch below would block the main thread
      throw new IllegalStateException("OpenGlExtensions attempting to be retrieved on main thread");
    }
    LOG.i("opengl fetching running on " + Thread.currentThread());

    final StringBuffer buffer = new StringBuffer();

    final BroadcastReceiver fetchComplete = new FetchCompleteReceiver(buffer, retrievedLatch);
    final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
    // The receiver is registered before the activity starts so that a fast reply is not missed.
    localBroadcastManager.registerReceiver(fetchComplete, new IntentFilter("com.amazon.mas.client.opengl.extensions_retrieved"));

    final Intent startRetrievalActivity = new Intent(context, RetrieveOpenGlExtensionsActivity.class);
    startRetrievalActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(startRetrievalActivity);

    final boolean countedDown;

    try {
      countedDown = retrievedLatch.await(10, TimeUnit.SECONDS);
    } finally {
      // Unregistering in finally also runs when await is interrupted, so no receiver outlives the
      // call.
      localBroadcastManager.unregisterReceiver(fetchComplete);
    }

    final String response = buffer.toString();

    if (!countedDown) {
      throw new IllegalStateException("Extensions were never sent by the activity!");
    } else if ("unknown".equals(response)) {
      throw new IllegalStateException("Extensions could not be collected by the activity!");
    }

    return response;
  }

  static class FetchCompleteReceiver extends BroadcastReceiver {

    private final StringBuffer buffer;
    private final CountDownLatch retrievedLatch;

    public FetchCompleteReceiver(StringBuffer buffer, CountDownLatch retrievedLatch) {
      this.buffer = buffer;
      this.retrievedLatch = retrievedLatch;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      // A missing extra becomes "unknown", which retrieveOpenGlExtensions rejects. This is what
      // happens when the activity's timeout sends the action with no extra.
      String retrievedExtensions = intent.getStringExtra("openGlExtensions");
      if (retrievedExtensions == null) {
        retrievedExtensions = "unknown";
      }

      buffer.append(retrievedExtensions);
      retrievedLatch.countDown();
    }
  }
}
