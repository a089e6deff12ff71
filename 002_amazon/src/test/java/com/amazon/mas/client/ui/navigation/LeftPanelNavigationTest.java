/*
 * Attaches LeftPanelNavigation to a plain Activity, with fragment_main as the content and a
 * TextView as the menu, then toggles it open and shows the content again. After each move the test
 * idles the main looper for one second and calls computeScroll, so the slide has finished before
 * the content view's horizontal scroll is read. isShowing changes as soon as toggle or showContent
 * returns, before the slide runs.
 */
package com.amazon.mas.client.ui.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.amazon.mas.client.ui.myapps.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The left panel as a host screen uses it (nothing in the part attaches it): the screen's layout
 * becomes the content that slides over the menu; toggling opens the menu by the margin, showing the
 * content closes it again.
 */
@RunWith(RobolectricTestRunner.class)
public class LeftPanelNavigationTest {

    @Test
    public void togglingSlidesTheContentOffTheMenuAndBack() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final LeftPanelNavigation navigation = new LeftPanelNavigation(activity);
        // Content and menu are set before attach, so the layout is inflated into the content
        // holder that attach places in the activity.
        navigation.setContent(R.layout.fragment_main);
        final TextView menu = new TextView(activity);
        navigation.setMenuView(menu);
        navigation.attach(activity);
        assertNotNull(navigation.getContentHolder().findViewById(R.id.updates_list));
        // The menu view given is held as the first child of the navigation's menu container, not
        // copied.
        assertSame(menu, navigation.menuView.getChildAt(0));
        assertTrue(navigation.isShowing());

        navigation.toggle();
        assertFalse(navigation.isShowing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        navigation.contentView.computeScroll();
        // A normal-size screen keeps 85% of its width for the menu.
        final int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        // For example, a width of 480 gives -(int) (480 × 0.85) = -408; the negative scroll moves
        // the content right and uncovers the menu.
        assertEquals(-(int) (width * 0.85), navigation.contentView.getScrollX());

        navigation.showContent();
        assertTrue(navigation.isShowing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        navigation.contentView.computeScroll();
        // Showing the content slides it back to a scroll of 0, fully covering the menu.
        assertEquals(0, navigation.contentView.getScrollX());
    }
}
