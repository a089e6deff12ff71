/*
 * Short-lived activity that obtains the OpenGL extensions for
 * ActivityLaunchOpenGlExtensionsRetriever. onCreate injects the encrypted preferences, sets a
 * layout and runs an OpenGlActivityInterrogator. The interrogator's listener broadcasts the
 * extensions locally under the action the retriever listens for. Each onResume starts a 3-second
 * timer that finishes the activity, first sending the action with no extensions if none were sent.
 * onPause cancels that timer.
 */
package com.amazon.mas.client.device.software.opengl;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * This class is an activity that will be launched to fetch the open gl extensions. Once completed,
 * it sends them out as a local broadcast.
 */
public class RetrieveOpenGlExtensionsActivity extends Activity {

  private static final Logger LOG = Logger.getLogger(RetrieveOpenGlExtensionsActivity.class);

  @Inject
  @Named("encrypted")
  SharedPreferences sharedPrefs;

  /**
   * Volatile because it is written on the GL thread in handleOnExtensionsRetrieved and read on the
   * timer thread.
   */
  private volatile Boolean extensionsSent = false;
  private Timer timer;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection must come before inflateLayoutAndInterrogate, which passes sharedPrefs to the
    // interrogator.
    DaggerAndroid.inject(this);
    inflateLayoutAndInterrogate();
  }

  void inflateLayoutAndInterrogate() {
    final int layoutId = getResources().getIdentifier("open_gl_activity", "layout", getPackageName());
    // getIdentifier returns 0 when the app has no such layout, and then the built-in layout is
    // used instead.
    if (layoutId > 0) {
      setContentView(layoutId);
    } else {
      RelativeLayout rootLayout = generateSimpleLayout();
      setContentView(rootLayout);
    }

    final OpenGlActivityInterrogator interrogator = new OpenGlActivityInterrogator(
        sharedPrefs,
        new OpenGlActivityInterrogator.OnExtensionsRetrievedListener() {
          @Override
          public void onExtensionsRetrieved(String glExtensions) {
            handleOnExtensionsRetrieved(glExtensions);
          }
        });

    LOG.i("Interrogating");
    // If extensions are already stored, the interrogator attaches no surface and the listener
    // never runs, so only the timeout answers.
    interrogator.interrogate(this);
  }

  private void handleOnExtensionsRetrieved(String glExtensions) {
    LOG.i("extensions:" + glExtensions);
    final Intent sendExtensions = new Intent("com.amazon.mas.client.opengl.extensions_retrieved");
    sendExtensions.putExtra("openGlExtensions", glExtensions);
    // Set before sending so that a timer firing later does not send a second, empty broadcast.
    extensionsSent = true;
    LocalBroadcastManager.getInstance(this).sendBroadcast(sendExtensions);
  }

  // fallback layout used when no "open_gl_activity" layout resource exists
  private RelativeLayout generateSimpleLayout() {
    setTheme(android.R.style.Theme_Dialog);
    RelativeLayout rootLayout = new RelativeLayout(this);
    final RelativeLayout.LayoutParams rootParams = createWrappedLayoutParams();
    rootLayout.setLayoutParams(rootParams);

    final ProgressBar progressBar = new ProgressBar(this);
    final RelativeLayout.LayoutParams progressParams = createWrappedLayoutParams();
    progressParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    // The progress bar needs an id so the text view's RIGHT_OF rule can refer to it.
    progressBar.setId(87645);
    progressBar.setPadding(10, 10, 10, 10);
    rootLayout.addView(progressBar, progressParams);

    final TextView textView = new TextView(this);
    final RelativeLayout.LayoutParams textParams = createWrappedLayoutParams();
    textParams.addRule(RelativeLayout.RIGHT_OF, progressBar.getId());
    textParams.addRule(RelativeLayout.CENTER_VERTICAL, progressBar.getId());
    textView.setPadding(0, 10, 10, 10);
    rootLayout.addView(textView, textParams);
    textView.setText("Initializing Appstore");
    return rootLayout;
  }

  private RelativeLayout.LayoutParams createWrappedLayoutParams() {
    return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The timer starts on each resume, so the 3-second limit counts from the latest resume.
    scheduleFinishTimeout();
  }

  void scheduleFinishTimeout() {
    final TimerTask timerTask = new FinishActivityTask();
    this.timer = new Timer();
    timer.schedule(timerTask, 3000);
  }

  @Override
  protected void onPause() {
    super.onPause();
    cancelTimer();
  }

  void cancelTimer() {
    // A cancelled Timer cannot be reused, which is why scheduleFinishTimeout creates a new one
    // each time.
    this.timer.cancel();
  }

  class FinishActivityTask extends TimerTask {
    @Override
    public void run() {
      // Runs on the Timer's own thread. A broadcast without the extra is read by the retriever as
      // "unknown", so it fails at once instead of waiting out its 10 seconds.
      if (extensionsSent == false) {
        final Intent sendExtensions = new Intent("com.amazon.mas.client.opengl.extensions_retrieved");
        LocalBroadcastManager.getInstance(RetrieveOpenGlExtensionsActivity.this).sendBroadcast(sendExtensions);
      }

      RetrieveOpenGlExtensionsActivity.this.finish();
    }
  }
}
