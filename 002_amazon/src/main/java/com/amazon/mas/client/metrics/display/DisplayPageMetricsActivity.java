/*
 * Shows a scrolling, monospace, 25-size text summary of page component timings for the event
 * marker named in the launching intent's "EVENT_MARKER_NAME" extra. The summary text comes from
 * PageMetricsSummarizer.
 */
package com.amazon.mas.client.metrics.display;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

public class DisplayPageMetricsActivity extends Activity {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView;
        textView = new TextView(this);
        // Without a movement method, a plain TextView would not scroll a summary longer than the
        // screen.
        textView.setMovementMethod(new ScrollingMovementMethod());
        textView.setTextSize(25);
        textView.setTypeface(Typeface.MONOSPACE);
        String eventMarkerName;
        // Returns null when the intent carries no such extra, and that null is passed straight to
        // the summarizer.
        eventMarkerName = getIntent().getStringExtra("EVENT_MARKER_NAME");
        textView.setText(PageMetricsSummarizer.getPageComponentTimeMessage(eventMarkerName));
        setContentView(textView);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Whenever a configuration change reaches this method, orientation is requested as
        // portrait, returning the screen to portrait after a rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
