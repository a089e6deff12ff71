/*
 * Shows a ThirdPartyURLDialog over a plain resumed activity and calls its WebView's clients by
 * hand, in the order a real load would call them: started, progress, finished. The test checks the
 * URL that was loaded and that JavaScript is off. It also checks that the page's frame stays
 * hidden behind the progress bar until onPageFinished, and that the bar then hides.
 */
package com.amazon.identity.auth.device.authorization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.amazon.android.webkit.AmazonWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

/**
 * The third-party page dialog: it loads its URL with JavaScript off, behind a progress bar until the
 * page has finished loading.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyURLDialogTest {

    @Test
    public void pageLoadsBehindTheProgressBarUntilFinished() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialog loads this URL as soon as it is shown; the test only reads the recorded URL,
        // and no network request is made.
        final ThirdPartyURLDialog dialog = new ThirdPartyURLDialog(activity, "http://127.0.0.1:9/terms");
        dialog.show();

        final View root = dialog.getWindow().getDecorView();
        final WebView page = find(root, WebView.class);
        // The frame is the AmazonWebView that holds the page; it starts GONE and becomes visible
        // only once loading has finished.
        final AmazonWebView frame = find(root, AmazonWebView.class);
        final ProgressBar bar = find(root, ProgressBar.class);
        final ShadowWebView shadow = Shadows.shadowOf(page);
        assertEquals("http://127.0.0.1:9/terms", shadow.getLastLoadedUrl());
        assertFalse(page.getSettings().getJavaScriptEnabled());
        assertEquals(View.GONE, frame.getVisibility());

        // The shadow fires no callbacks on its own, so the test fetches the registered clients and
        // calls them itself.
        shadow.getWebViewClient().onPageStarted(page, "http://127.0.0.1:9/terms", null);
        // The chrome client passes the percentage straight to the bar: 40 in gives a progress of
        // 40, with the bar visible.
        shadow.getWebChromeClient().onProgressChanged(page, 40);
        assertEquals(40, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Finishing the page swaps the two views: the frame becomes VISIBLE and the bar becomes
        // GONE.
        shadow.getWebViewClient().onPageFinished(page, "http://127.0.0.1:9/terms");
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(View.GONE, bar.getVisibility());
    }

    /**
     * Returns the first view of the given type in depth-first order, which can be the starting
     * view itself, or null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                final T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
