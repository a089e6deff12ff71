/*
 * Singleton that fetches the global nav configuration and adds a store entry to the navigation
 * drawer from it. initAndFetchFreshConfig saves the context, sets up the service client and starts
 * the request; the parsed response reaches GNOMenuItemController, and setGlobalNavResponse later
 * stores it and marks the user eligible. addFreshItems and injectFreshMenuItems copy the menu and
 * insert the item at an anchor or at an absolute index, and the adapter is updated on the
 * platform's later-run queue. The stored config also answers alias, store name and subnav URL
 * queries, and is cleared on sign-out.
 */
package com.amazon.mShop.fresh;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.R;
import com.amazon.mShop.fresh.subnav.FreshSubnavView;
import com.amazon.mShop.fresh.subnav.TVDocument;
import com.amazon.mShop.gno.GNODrawer;
import com.amazon.mShop.gno.GNODrawerItem;
import com.amazon.mShop.gno.GNODrawerItemSimple;
import com.amazon.mShop.gno.GNOItemAdapter;
import com.amazon.mShop.gno.GNOMenuItemController;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.model.auth.UserListener;
import com.amazon.mShop.navigation.AppNavigator;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.util.Maps;
import com.amazon.mShop.util.Util;
import com.android.volley.NetworkResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * @class FreshNavigationController
 * FreshNavigationController fetches the Fresh Global Nav configuration
 * for a given user and adds custom Fresh items into the Drawer
 * menu when the response is received. It also holds the response of the Fresh Nav configuration
 * which is then used to manage Fresh features on different views.
 */
public class FreshNavigationController implements UserListener {
    private Context mContext;

    /**
     * Created when the class loads, so the null check in getInstance only matters if this field is
     * ever set to null.
     */
    static private FreshNavigationController instance = new FreshNavigationController();
    private FreshGlobalNavConfig mFreshGlobalNavConfig;
    private ObjectMapper mMapper;

    private GNOItemAdapter mItemAdapter;
    private FreshServiceClient mFreshServiceClient;

    /**
     * Set to true only by setGlobalNavResponse. When it is true but the config was cleared on
     * sign-out, injectFreshMenuItems copies the list without adding an item.
     */
    private boolean freshEligible = false;
    private static String mNodeId;
    private static final String NODE = "node";
    private static final String FRESH_ID = "AmazonFresh:freshStoreGateway";

    private static final String TAG = FreshNavigationController.class.getSimpleName();

    /**
     * Holds the last non-null collection passed to addFreshItems, and insertFreshMenuItems prefers
     * it over the one it is given.
     */
    private Collection<GNODrawerItem> mMenuItems;
    private TVDocument mSubnavResponse;
    /**
     * Holds the most recent view from getFreshSubnavView, and getFreshSubNavConfig uses it as the
     * request callback.
     */
    private FreshCallback subnavListener;

    private FreshNavigationController() {
    }

    public synchronized static FreshNavigationController getInstance() {
        if (instance == null) {
            instance = new FreshNavigationController();
        }

        return instance;
    }

    public synchronized void initAndFetchFreshConfig(GNOItemAdapter itemAdapter, Context context) {
        this.mItemAdapter = itemAdapter;
        this.mContext = context;

        // The controller registers as a user listener on every call, so sign-out can clear the
        // cached response and stored config.
        User.addUserListener(this);

        if (mMapper == null) {
            mMapper = new ObjectMapper();
        }

        if (mFreshServiceClient == null) {
            mFreshServiceClient = new FreshServiceClient(context, mMapper);
        }

        // The callback parses the response bytes into a FreshGlobalNavConfig and passes it to
        // GNOMenuItemController. A parse IOException or a request error is swallowed, so a failed
        // fetch leaves the menu unchanged.
        final FreshCallback callback = new FreshCallback() {
            @Override
            public void call(NetworkResponse response) {
                try {
                    FreshGlobalNavConfig freshGlobalNavConfig = getObjectMapper().readValue(response.data, FreshGlobalNavConfig.class);

                    GNOMenuItemController.getInstance().updateMenuWithFresh(freshGlobalNavConfig);
                } catch (IOException e) {
                }
            }

            @Override
            public void onError() {
            }
        };

        mFreshServiceClient.getFreshGlobalNavConfig(callback);
    }

    public ObjectMapper getObjectMapper() {
        if (mMapper == null) {
            mMapper = new ObjectMapper();
        }

        return mMapper;
    }

    private void setFreshGlobalNavConfig(FreshGlobalNavConfig freshGlobalNavConfig) {
        this.mFreshGlobalNavConfig = freshGlobalNavConfig;
    }

    private FreshGlobalNavConfig getGlobalNavConfig() {
        return mFreshGlobalNavConfig;
    }

    private void setFreshEligible(boolean freshEligible) {
        this.freshEligible = freshEligible;
    }

    private boolean isFreshEligible() {
        return freshEligible;
    }

    /**
     * Returns null for null input and the same collection when the user is not eligible. Otherwise
     * it returns a new list that may contain the store item.
     */
    public Collection<GNODrawerItem> addFreshItems(Context ctx, Collection<GNODrawerItem> menuItems) {
        Collection<GNODrawerItem> freshMenus = menuItems;
        if(menuItems == null){
            freshMenus = null;
        }else {
            mMenuItems = menuItems;
            if (isFreshEligible()) {
                freshMenus = injectFreshMenuItems(ctx, menuItems);
            }
        }
        return freshMenus;
    }

    private Collection<GNODrawerItem> injectFreshMenuItems(Context ctx, Collection<GNODrawerItem> menuItems) {
        List<GNODrawerItem> newMenuItems = new ArrayList<GNODrawerItem>();
        Iterator<GNODrawerItem> it = menuItems.iterator();

        // Copies the items in iteration order into a list, which supports inserting by index.
        for (int i = 0; i < menuItems.size(); i++) {
            GNODrawerItem item = it.next();
            newMenuItems.add(item);
        }

        // Now insert the fresh items
        if (getGlobalNavConfig() != null) {
            FreshStore freshStore = getGlobalNavConfig().getStore();
            // No item is created when the store text is empty, since getText turns a missing value
            // into "".
            if (freshStore != null && !Util.isEmpty(freshStore.getText())) {
                final GNODrawerItem freshItem = createFreshNavItem(ctx, freshStore.getIdentifier(), freshStore.getText(), freshStore.getBrowseUrl(), freshStore.getRefMarker());
                final String posAfter = freshStore.getPositionAfterIdentifier();

                // findPosition returns the index just after the anchor, e.g. an anchor at index 2
                // gives 3. Without a match absolutePosition is used, and the item is left out when
                // that lies outside 0..size.
                int pos = findPosition(newMenuItems, posAfter);
                if (pos < 0) {
                    pos = freshStore.getAbsolutePosition();
                }
                // With positionAfterIdentifier missing, getPositionAfterIdentifier gives "", which
                // matches only an item whose id is "". A missing absolutePosition reads as 0, so
                // the item goes to the top of the list.
                if (pos >= 0 && pos <= newMenuItems.size()) {
                    newMenuItems.add(pos, freshItem);
                }
            }
        }
        return newMenuItems;
    }

    /**
     * Counts positions from one, so a match on the first item returns 1, which is the insertion
     * index right after it. Returns -1 when no id equals the identifier. Each item must have a
     * non-null id.
     */
    private int findPosition(Collection<GNODrawerItem> menuItems, String identifier) {
        int pos = 0;
        boolean found = false;
        Iterator<GNODrawerItem> it = menuItems.iterator();
        while (it.hasNext() && pos < menuItems.size()) {
            GNODrawerItem item = it.next();
            pos++;
            if (item.getId().equals(identifier)) {
                found = true;
                break;
            }
        }
        if (!found) {
            pos = -1;
        }
        return pos;
    }

    /**
     * Builds a simple drawer item, and clicking it opens targetUrl in the webview target through
     * AppNavigator.
     */
    private GNODrawerItem createFreshNavItem(Context ctx, String identifier, String text, final String targetUrl, String refMarker) {
        return GNODrawerItemSimple.builder(ctx, identifier).withText(text).withRefMarker(refMarker)
                .withListener(getGNOItemOnClickListener(targetUrl)).build();
    }

    private GNODrawerItemSimple.GNOItemOnClickListener getGNOItemOnClickListener(final String url) {
        GNODrawerItemSimple.GNOItemOnClickListener gnoItemOnClickListener = new GNODrawerItemSimple.GNOItemOnClickListener() {
            @Override
            public void onClick(AmazonActivity activity, GNODrawer drawer) {
                AppNavigator.navigate(activity, AppNavigator.Target.webview, Maps.of("url", url));
            }
        };

        return gnoItemOnClickListener;
    }

    /**
     * Stores the Fresh Global Nav response, marks the user as Fresh eligible
     * and inserts the Fresh item into the drawer menu. Does nothing when the
     * response or its store is null.
     *
     * @param globalNavConfig -- Response from the Fresh Global Nav GET request
     * @param menuItems       -- Collection of GNODrawerItems used when no menu items
     *                        have been seen yet.
     */
    public void setGlobalNavResponse(FreshGlobalNavConfig globalNavConfig, Collection<GNODrawerItem> menuItems) {
        // getStore creates an empty store when none is present, so in practice only a null config
        // returns early here.
        if ((globalNavConfig == null) || (globalNavConfig.getStore() == null)) {
            return;
        }

        setFreshGlobalNavConfig(globalNavConfig);
        setFreshEligible(true);

        // Uses the drawer's current adapter and the context saved by initAndFetchFreshConfig, so
        // that method must have run first.
        insertFreshMenuItems(GNODrawer.getGNOItemAdapter(), mContext, menuItems);
    }

    private synchronized void insertFreshMenuItems(final GNOItemAdapter itemAdapter,
                                                   Context context,
                                                   Collection<GNODrawerItem> menuItems) {
        // This avoids a second insertion, but it matches only when the server's store identifier
        // equals FRESH_ID, because the item is built with that identifier.
        boolean hasFreshNode = itemAdapter.contains(FRESH_ID);
        if (hasFreshNode) {
            // Fresh item is already part of the menu items
            return;
        }

        // Prefer the menu items last seen by addFreshItems over the given ones.
        if (mMenuItems != null) {
            menuItems = mMenuItems;
        }

        final Collection<GNODrawerItem> items = addFreshItems(context, menuItems);

        if (items != null) {
            Platform.Factory.getInstance().invokeLater(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the later run because another insertion may have added the
                    // item in between. An empty list is also skipped.
                    if (!Util.isEmpty(items) && !itemAdapter.contains(FRESH_ID)) {
                        itemAdapter.setItems(items);
                    }
                }
            });
        }
    }

    /**
     * Returns "" before a config arrives or after sign-out clears it.
     */
    public String getFreshAlias() {
        FreshGlobalNavConfig config = getGlobalNavConfig();
        String alias = "";

        if (config != null) {
            alias = config.getConfig().getRetainSearchScope();
        }

        return alias;
    }

    public String getFreshStoreName() {
        FreshGlobalNavConfig config = getGlobalNavConfig();
        String storeName = "";

        if (config != null && config.getStore() != null) {
            storeName = config.getStore().getText();
        }

        return storeName;
    }

    public String getSubnavUrl() {
        FreshGlobalNavConfig config = getGlobalNavConfig();
        String url = "";

        if (config != null) {
            url = config.getConfig().getSubNavigationUrl();
        }

        return url;
    }

    /**
     * Returns true only when a config exists, alias is non-empty and equals retainSearchScope, and
     * subNavigationUrl is non-empty. For example, an alias "abc" with retainSearchScope "abc" but
     * an empty subNavigationUrl returns false.
     */
    public boolean isFreshAlias(String alias) {
        FreshGlobalNavConfig config = getGlobalNavConfig();
        boolean freshAlias = false;

        if ((config != null) &&
                (!TextUtils.isEmpty(alias) &&
                        (alias.equals(getGlobalNavConfig().getConfig().getRetainSearchScope()))) &&
                (!TextUtils.isEmpty(getGlobalNavConfig().getConfig().getSubNavigationUrl()))) {

            freshAlias = true;
        }

        return freshAlias;
    }

    /**
     * ctx is not used. The client is created by initAndFetchFreshConfig, which must have run
     * first.
     */
    public void makeSubnavServiceCall(Context ctx) {
        mFreshServiceClient.getFreshSubNavConfig();
    }

    public View getFreshSubnavView(Context ctx) {
        final LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated layout root is cast to FreshSubnavView and registered as the subnav
        // callback. Each call replaces the previous view, so only the newest view receives subnav
        // responses.
        final FreshSubnavView view = (FreshSubnavView) layoutInflater.inflate(R.layout.fresh_subnav_view, null);
        setListener(view);

        return view;
    }

    private void setListener(FreshCallback callback) {
        this.subnavListener = callback;
    }

    public FreshCallback getListener() {
        return this.subnavListener;
    }

    @Override
    public void userUpdated(User user) {
    }

    @Override
    public void userSignedIn(User user) {
    }

    @Override
    public void userSignedOut() {
        // Clears the whole Volley cache so that the cached global nav response is not served for
        // the next user.
        if (mFreshServiceClient != null) {
            mFreshServiceClient.removeCache();
        }

        setFreshGlobalNavConfig(null);
    }
}
