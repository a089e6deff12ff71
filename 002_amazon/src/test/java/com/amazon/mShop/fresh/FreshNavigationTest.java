package com.amazon.mShop.fresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.amazon.mShop.gno.GNODrawer;
import com.amazon.mShop.gno.GNODrawerItem;
import com.amazon.mShop.gno.GNODrawerItemSimple;
import com.amazon.mShop.platform.AppPlatform;
import com.amazon.mShop.platform.Platform;
import com.amazon.mas.client.MASClientApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * Fresh navigation: a fetched navigation config puts the Fresh item into the drawer after its
 * anchor, once; the subnav view is the fresh layout; search scoping adds the category of a scoped
 * page to a search intent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MASClientApplication.class)
public class FreshNavigationTest {

    private static final String CONFIG = "{\"store\":{\"identifier\":\"AmazonFresh:freshStoreGateway\","
            + "\"text\":\"Fresh\",\"browseUrl\":\"http://127.0.0.1/fresh\",\"refMarker\":\"nav_fresh\","
            + "\"positionAfterIdentifier\":\"deals\",\"absolutePosition\":0},"
            + "\"config\":{\"retainSearchScope\":\"amazonfresh\",\"subNavigationUrl\":\"/subnav\"}}";

    @Test
    public void fetchedConfigInsertsTheFreshItemAfterItsAnchorOnce() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        Platform.Factory.setInstance(new AppPlatform(activity));
        final FreshNavigationController controller = FreshNavigationController.getInstance();
        final List<GNODrawerItem> menu = new ArrayList<GNODrawerItem>();
        for (String id : new String[] { "home", "deals", "account" }) {
            menu.add(GNODrawerItemSimple.builder(activity, id).withText(id).build());
        }
        final FreshGlobalNavConfig config = controller.getObjectMapper()
                .readValue(CONFIG.getBytes("UTF-8"), FreshGlobalNavConfig.class);

        controller.setGlobalNavResponse(config, menu);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        final List<GNODrawerItem> items = GNODrawer.getGNOItemAdapter().getItems();
        assertEquals(4, items.size());
        assertEquals("AmazonFresh:freshStoreGateway", items.get(2).getId());
        assertEquals("Fresh", ((GNODrawerItemSimple) items.get(2)).getText());
        assertEquals("amazonfresh", controller.getFreshAlias());

        controller.setGlobalNavResponse(config, menu);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, GNODrawer.getGNOItemAdapter().getItems().size());

        assertNotNull(controller.getFreshSubnavView(activity).findViewById(R.id.fresh_subnav_container));
    }

    @Test
    public void searchScopingAddsTheCategoryOnlyOnAScopedPage() {
        final SearchScopeController scopes = SearchScopeController.getInstance();
        scopes.addSearchScopedPage("amazonfresh", "Fresh", "http://127.0.0.1/search", "http://127.0.0.1/fresh");

        scopes.setCurrentUrl("http://127.0.0.1/other");
        final Intent elsewhere = new Intent();
        scopes.addSearchScoping(elsewhere);
        assertNull(elsewhere.getExtras());

        scopes.setCurrentUrl("http://127.0.0.1/fresh");
        final Intent search = new Intent();
        scopes.addSearchScoping(search);
        assertEquals("Fresh", search.getStringExtra("CATEGORY_NAME"));
        assertEquals("http://127.0.0.1/search", search.getStringExtra("CATEGORY_URL"));
        assertEquals("amazonfresh", search.getStringExtra("CATEGORY_ALIAS"));
    }
}
