/*
 * Exercises the Fresh navigation singletons against a FreshServerStandIn reached over HTTPS. That
 * server is reached through the mshop.cookie.domain property, and the default SSL socket factory
 * is swapped for one built from the server's SSLContext, with both restored in finally.
 * FreshNavigationController fetches the global config, GNOMenuItemController holds it, and
 * setGlobalNavResponse then inserts the store item into the shared drawer adapter on the main
 * looper, once and only when its anchor or position fits. FreshSubnavWidget fetches the subnav
 * document and builds its bar from it. SearchScopeController adds category extras to an intent
 * only while the current URL is a registered page.
 */
package com.amazon.mShop.fresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.amazon.mShop.gno.GNODrawer;
import com.amazon.mShop.gno.GNODrawerItem;
import com.amazon.mShop.gno.GNODrawerItemSimple;
import com.amazon.mShop.gno.GNOItemAdapter;
import com.amazon.mShop.gno.GNOMenuItemController;
import com.amazon.mShop.fresh.subnav.FreshSubnavWidget;
import com.amazon.mShop.platform.AppPlatform;
import com.amazon.mShop.platform.Platform;
import com.amazon.mas.client.Await;
import com.amazon.mas.client.MASClientApplication;
import com.amazon.retailsearch.android.api.display.externalwidgets.ExternalSearchWidgetStateAccessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import standin.fresh.FreshServerStandIn;

/**
 * Fresh navigation: the navigation config fetched from the Fresh service stand-in (HTTPS on
 * loopback, reached through the cookie domain) puts the Fresh item into the drawer after its
 * anchor, once; the subnav widget builds its bar from the fetched subnav document; search scoping
 * adds the category of a scoped page to a search intent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MASClientApplication.class)
public class FreshNavigationTest {

    /**
     * Puts the store item after the "deals" entry, with absolutePosition 0 as a fallback;
     * subNavigationUrl is the path the widget later fetches, and retainSearchScope is the alias
     * that shouldDisplay compares.
     */
    private static final String CONFIG = "{\"store\":{\"identifier\":\"AmazonFresh:freshStoreGateway\","
            + "\"text\":\"Fresh\",\"browseUrl\":\"http://127.0.0.1/fresh\",\"refMarker\":\"nav_fresh\","
            + "\"positionAfterIdentifier\":\"deals\",\"absolutePosition\":0},"
            + "\"config\":{\"retainSearchScope\":\"amazonfresh\",\"subNavigationUrl\":\"/v1/shop/navigation/subnav\"}}";

    /**
     * A navbar container holds an image with a hint and a text with a bold style span, and a
     * right-flyout holds one section with one linked item; the widget turns these into the text
     * anchor, the image anchor and the right arrow.
     */
    private static final String SUBNAV = "{\"data\":[{\"type\":\"container\",\"name\":\"navbar\",\"value\":["
            + "{\"type\":\"image\",\"hint\":\"Fresh logo\"},"
            + "{\"type\":\"text\",\"value\":\"Shop aisles\",\"attributes\":[{\"type\":\"style\","
            + "\"span\":{\"start\":0,\"end\":4},\"value\":[{\"type\":\"text-variant\",\"value\":\"bold\"}]}]}]},"
            + "{\"type\":\"container\",\"name\":\"right-flyout\",\"value\":[{\"type\":\"section\",\"value\":["
            + "{\"type\":\"item\",\"value\":{\"type\":\"text\",\"value\":\"Produce\"},\"link\":\"http://127.0.0.1/produce\"}]}]}]}";

    /**
     * The timeout bounds both Await loops and the two HTTPS fetches, so a hung request fails the
     * test instead of stalling the whole run.
     */
    @Test(timeout = 60000)
    public void fetchedConfigInsertsTheFreshItemOnceAndTheWidgetBuildsTheFetchedSubnav() throws Exception {
        final FreshServerStandIn server = new FreshServerStandIn();
        server.start();
        // The default factory is process-wide static state, so the current one is saved here and
        // put back in finally.
        final SSLSocketFactory defaultSockets = HttpsURLConnection.getDefaultSSLSocketFactory();
        try {
            server.put("/v1/shop/navigation/global", CONFIG);
            server.put("/v1/shop/navigation/subnav", SUBNAV);
            // The code builds its request hosts from this property, which sends both fetches to
            // the local server.
            System.setProperty("mshop.cookie.domain", server.getCookieDomain());
            // HttpsURLConnection has to accept the server's certificate, so its SSLContext
            // supplies the default sockets.
            HttpsURLConnection.setDefaultSSLSocketFactory(server.getSslContext().getSocketFactory());
            // The user's session cookie of the marketplace goes with every request.
            CookieManager.getInstance().setCookie("https://www." + server.getCookieDomain(), "session-id=123-4567");
            final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            Platform.Factory.setInstance(new AppPlatform(activity));
            final GNOItemAdapter adapter = drawerWithThreeItems(activity);
            final GNOMenuItemController host = GNOMenuItemController.getInstance();
            // The controller is a singleton, so its config is set to null first; otherwise the
            // wait below, which polls for a non-null config, could pass on a config left from
            // before.
            host.updateMenuWithFresh(null);

            final FreshNavigationController controller = FreshNavigationController.getInstance();
            controller.initAndFetchFreshConfig(adapter, activity);
            Await.until(new Callable<Boolean>() {
                public Boolean call() {
                    return host.getFreshConfig() != null;
                }
            });
            // The host's menu controller hands the fetched config on with the drawer's items.
            controller.setGlobalNavResponse((FreshGlobalNavConfig) host.getFreshConfig(), adapter.getItems());
            // The insertion is posted to the main looper, so the items only change after this
            // idle.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            final List<GNODrawerItem> items = adapter.getItems();
            // With three items and the anchor "deals" at index 1, the Fresh item lands at index 2,
            // making four items.
            assertEquals(4, items.size());
            assertEquals("AmazonFresh:freshStoreGateway", items.get(2).getId());
            assertEquals("Fresh", ((GNODrawerItemSimple) items.get(2)).getText());
            // Calling again with the same config finds the item already there and leaves the count
            // at 4.
            controller.setGlobalNavResponse((FreshGlobalNavConfig) host.getFreshConfig(), adapter.getItems());
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertEquals(4, adapter.getItems().size());

            final FreshSubnavWidget widget = new FreshSubnavWidget(activity);
            // shouldDisplay is true because this alias equals the config's retainSearchScope.
            assertTrue(widget.shouldDisplay(new ExternalSearchWidgetStateAccessor() {
                public String getSearchAlias() {
                    return "amazonfresh";
                }
            }));
            final View view = widget.getView();
            // The view is attached to the activity before onAddedToSlot, which starts the subnav
            // fetch.
            activity.setContentView(view);
            widget.onAddedToSlot();
            // The bar is built once the fetch finishes, so this waits until the text anchor exists
            // and has children.
            Await.until(new Callable<Boolean>() {
                public Boolean call() {
                    return view.findViewById(R.id.textAnchor) != null
                            && ((ViewGroup) view.findViewById(R.id.textAnchor)).getChildCount() > 0;
                }
            });
            final ViewGroup anchor = (ViewGroup) view.findViewById(R.id.textAnchor);
            assertEquals("Shop aisles", ((TextView) anchor.getChildAt(0)).getText().toString());
            final ViewGroup images = (ViewGroup) view.findViewById(R.id.imageAnchor);
            // The image's hint becomes the content description of the last child in the image
            // anchor.
            assertEquals("Fresh logo", images.getChildAt(images.getChildCount() - 1).getContentDescription());
            assertEquals(View.VISIBLE, view.findViewById(R.id.right_item_arrow).getVisibility());
            assertEquals(View.VISIBLE, view.getVisibility());
            // Each path was fetched exactly once, first the global config and then the subnav, and
            // each request carried the cookie set above.
            assertEquals(Arrays.asList("/v1/shop/navigation/global Cookie: session-id=123-4567",
                    "/v1/shop/navigation/subnav Cookie: session-id=123-4567"), server.getRequests());
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(defaultSockets);
            System.clearProperty("mshop.cookie.domain");
            server.stop();
        }
    }

    @Test
    public void aStoreWhoseAnchorIsMissingAndPositionPastTheEndLeavesTheMenuAsItWas() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Platform.Factory.setInstance(new AppPlatform(activity));
        final GNOItemAdapter adapter = drawerWithThreeItems(activity);
        final FreshNavigationController controller = FreshNavigationController.getInstance();
        // The anchor is renamed to one that is not in the menu, and absolutePosition 9 lies past
        // the end of three items, so neither placement applies.
        final FreshGlobalNavConfig config = controller.getObjectMapper().readValue(CONFIG.replace("\"deals\"", "\"none\"")
                .replace("\"absolutePosition\":0", "\"absolutePosition\":9"), FreshGlobalNavConfig.class);

        controller.setGlobalNavResponse(config, adapter.getItems());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The menu keeps its three items, and no error is raised.
        assertEquals(3, adapter.getItems().size());
    }

    @Test
    public void searchScopingAddsTheCategoryOnlyOnAScopedPage() {
        final SearchScopeController scopes = SearchScopeController.getInstance();
        scopes.addSearchScopedPage("amazonfresh", "Fresh", "http://127.0.0.1/search", "http://127.0.0.1/fresh");

        // On a URL that is not the registered page, addSearchScoping adds nothing, so the intent
        // has no extras bundle at all.
        scopes.setCurrentUrl("http://127.0.0.1/other");
        final Intent elsewhere = new Intent();
        scopes.addSearchScoping(elsewhere);
        assertNull(elsewhere.getExtras());

        // The current URL equals the page URL registered above, and this is what makes the extras
        // apply.
        scopes.setCurrentUrl("http://127.0.0.1/fresh");
        final Intent search = new Intent();
        scopes.addSearchScoping(search);
        assertEquals("Fresh", search.getStringExtra("CATEGORY_NAME"));
        assertEquals("http://127.0.0.1/search", search.getStringExtra("CATEGORY_URL"));
        assertEquals("amazonfresh", search.getStringExtra("CATEGORY_ALIAS"));
    }

    /** The drawer's adapter, holding the plain items home, deals and account. */
    private static GNOItemAdapter drawerWithThreeItems(final Activity activity) {
        // The adapter comes from GNODrawer, so it is shared; setItems replaces whatever an earlier
        // test left in it.
        final GNOItemAdapter adapter = GNODrawer.getGNOItemAdapter();
        final List<GNODrawerItem> menu = new ArrayList<GNODrawerItem>();
        for (String id : new String[] { "home", "deals", "account" }) {
            menu.add(GNODrawerItemSimple.builder(activity, id).withText(id).build());
        }
        adapter.setItems(menu);
        return adapter;
    }
}
