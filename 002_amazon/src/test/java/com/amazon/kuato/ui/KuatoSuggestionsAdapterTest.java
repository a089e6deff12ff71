/*
 * Puts KuatoSuggestionsAdapter, KuatoTextChangeListener, KuatoClient and ImageLoader together
 * against a local SuggestionServerStandIn. Text typed into the listener makes the client fetch
 * rows off the main thread, and they reach the adapter once the main looper runs. The adapter's
 * getView then shows one section of the shared row layout per format: CAROUSEL, MINI_DETAIL,
 * LITE_DETAIL and the default. A second test reuses a carousel row's view for a row with more
 * items and checks that the holder is rebuilt.
 */
package com.amazon.kuato.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.kuato.R;
import com.amazon.kuato.service.client.Item;
import com.amazon.kuato.service.client.KuatoClient;
import com.amazon.kuato.service.client.Row;
import com.amazon.kuato.util.ImageLoader;
import com.amazon.mas.client.Await;
import com.amazon.mas.client.MASClientApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import standin.kuato.SuggestionServerStandIn;

/**
 * Search suggestions on screen: typing fetches the rows into the adapter, which shows each of the
 * four row formats in its own part of the row layout; the image loader fetches a row's icon once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MASClientApplication.class)
public class KuatoSuggestionsAdapterTest {

    @Test
    public void typedQueryFillsTheAdapterAndEachFormatShowsItsView() throws Exception {
        final SuggestionServerStandIn server = new SuggestionServerStandIn();
        server.start();
        // The loader needs only a Context here; start() and stop() bracket the time its threads
        // run, and stop() sits in the finally block.
        final ImageLoader images = new ImageLoader(Robolectric.buildActivity(Activity.class).get());
        try {
            server.addTerm("puzzle a", "CAROUSEL");
            server.addTerm("puzzle b", "MINI_DETAIL");
            server.addTerm("puzzle c", "LITE_DETAIL");
            server.addTerm("puzzle d", null);
            final Activity activity = Robolectric.buildActivity(Activity.class).create().get();
            final KuatoSuggestionsAdapter adapter = new KuatoSuggestionsAdapter(activity, new ArrayList<Row>());
            images.start();
            adapter.setImageLoader(images);
            final KuatoClient client = new KuatoClient();
            client.setEndpoint(server.getUrl());
            final KuatoTextChangeListener listener = new KuatoTextChangeListener();
            listener.setServiceClient(client);
            listener.setSuggestionsAdapter(adapter);

            // A change of three characters to "puz" triggers the fetch; all four seeded terms
            // start with that prefix.
            listener.onTextChanged("puz", 0, 0, 3);
            // This loop polls for up to about 5 s, 100 rounds of 50 ms, idling the main looper so
            // the posted rows reach the adapter.
            for (int i = 0; i < 100 && adapter.getCount() == 0; i++) {
                Thread.sleep(50);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(4, adapter.getCount());

            final FrameLayout parent = new FrameLayout(activity);
            // Row 0 is the CAROUSEL term: only the carousel section is shown, and its holder gets
            // one child per item, one here.
            final View carousel = adapter.getView(0, null, parent);
            assertEquals(View.VISIBLE, carousel.findViewById(R.id.mini_carousel).getVisibility());
            assertEquals(View.GONE, carousel.findViewById(R.id.default_detail).getVisibility());
            assertEquals(1, ((android.view.ViewGroup) carousel.findViewById(R.id.mini_carousel_holder)).getChildCount());

            final View mini = adapter.getView(1, null, parent);
            assertEquals(View.VISIBLE, mini.findViewById(R.id.mini_detail).getVisibility());
            assertEquals("Developer of puzzle b", ((TextView) mini.findViewById(R.id.mini_detail_developer)).getText().toString());
            // The rating the server sent is shown as the ratings_4h drawable, and the check goes
            // by the resource the drawable was created from.
            assertEquals(R.drawable.ratings_4h, Shadows.shadowOf(((ImageView) mini.findViewById(R.id.mini_detail_ratings))
                    .getDrawable()).getCreatedFromResId());
            // The image loader shows the icon the server drew, then serves that URL from its cache.
            final ImageView icon = (ImageView) mini.findViewById(R.id.mini_detail_icon);
            Await.until(new Callable<Boolean>() {
                public Boolean call() {
                    return icon.getDrawable() instanceof BitmapDrawable;
                }
            });
            assertEquals(SuggestionServerStandIn.ICON_SIZE, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
            // The request count is taken after the first icon has loaded, so any refetch for the
            // same URL would raise it.
            final int fetched = server.getIconRequests().size();
            final ImageView again = (ImageView) adapter.getView(1, null, parent).findViewById(R.id.mini_detail_icon);
            // The second view gets the very same Bitmap, and the count is unchanged, so the icon
            // came from the loader's cache without another request.
            assertEquals(((BitmapDrawable) icon.getDrawable()).getBitmap(), ((BitmapDrawable) again.getDrawable()).getBitmap());
            assertEquals(fetched, server.getIconRequests().size());

            // The LITE_DETAIL format is drawn by the tiny_detail section.
            final View tiny = adapter.getView(2, null, parent);
            assertEquals(View.VISIBLE, tiny.findViewById(R.id.tiny_detail).getVisibility());
            assertEquals("puzzle c", ((TextView) tiny.findViewById(R.id.tiny_detail_title)).getText().toString());

            final View plain = adapter.getView(3, null, parent);
            assertEquals(View.VISIBLE, plain.findViewById(R.id.default_detail).getVisibility());
            assertEquals("puzzle d", ((TextView) plain.findViewById(R.id.default_title)).getText().toString());
        } finally {
            images.stop();
            server.stop();
        }
    }

    @Test
    public void recycledCarouselRowShowsTheNewRowsItems() {
        final Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        final ImageLoader images = new ImageLoader(activity);
        images.start();
        try {
            final KuatoSuggestionsAdapter adapter = new KuatoSuggestionsAdapter(activity,
                    new ArrayList<Row>(Arrays.asList(carousel("http://127.0.0.1:1/a.png"),
                            carousel("http://127.0.0.1:1/b.png", "http://127.0.0.1:1/c.png"))));
            adapter.setImageLoader(images);
            final FrameLayout parent = new FrameLayout(activity);
            // Row 0's view, with one carousel item, is passed back as convertView for row 1, which
            // has two items.
            final View recycled = adapter.getView(1, adapter.getView(0, null, parent), parent);
            final android.view.ViewGroup holder = (android.view.ViewGroup) recycled.findViewById(R.id.mini_carousel_holder);
            // The holder must be emptied and refilled, so a stale child kept from row 0 would make
            // the count 1 or 3 instead of 2.
            assertEquals(2, holder.getChildCount());
            // Each carousel child is tagged with its Item, and the first child must be row 1's
            // first item, not the item of row 0.
            assertEquals("http://127.0.0.1:1/b.png", ((Item) holder.getChildAt(0).getTag()).get("iconUrl"));
        } finally {
            images.stop();
        }
    }

    /**
     * Builds a CAROUSEL row with one Item per URL, each keyed "iconUrl"; an empty argument list
     * gives a row with no items.
     */
    private static Row carousel(final String... iconUrls) {
        final ArrayList<Item> items = new ArrayList<Item>();
        for (final String url : iconUrls) {
            final Item item = new Item();
            item.put("iconUrl", url);
            items.add(item);
        }
        final Row row = new Row();
        row.setFormat(Row.Format.CAROUSEL);
        row.setItems(items);
        return row;
    }
}
