package com.amazon.mShop.fresh;

import android.content.Intent;

import com.amazon.mShop.util.Util;

import java.util.HashMap;

/**
 * Tracks which page URLs have search scoping. Page URL maps to a scope alias, and alias maps to
 * its SearchScopeEvent; the URL last passed to setCurrentUrl decides which scope applies.
 */
public class SearchScopeController
{
    private final static String TAG = SearchScopeController.class.getSimpleName();
    
    // component instance
    private static SearchScopeController instance = new SearchScopeController();

    // instance variables
    private String currentUrl;
    private HashMap<String, String> eligibleUrls = new HashMap<>();
    private HashMap<String, SearchScopeEvent> scopeMapping = new HashMap<>();

    // get the singleton component instance
    public synchronized static SearchScopeController getInstance()
    {
        if (instance == null)
        {
            instance = new SearchScopeController();
        }

        return instance;
    }

    private SearchScopeController()
    {
        super();
    }

    private boolean onMashScopedPage()
    {
        // True only when the current URL maps to a non-empty alias. A null or unregistered current
        // URL gives false.
        return !Util.isEmpty(this.eligibleUrls.get(this.getCurrentUrl()));
    }

    // Utility method to determine if current url has 'SearchScoping' for an alias.
    private boolean onMashScopedPageFor(String alias)
    {
        boolean found = false;
        if (!Util.isEmpty(alias))
        {
            String scopeForUrl = this.eligibleUrls.get(this.getCurrentUrl());
            if (!Util.isEmpty(scopeForUrl))
            {
                // This relies on every alias in eligibleUrls also being a key in scopeMapping.
                // addSearchScopedPage writes both maps together to keep that true.
                SearchScopeEvent scopeEventInfoForUrl = this.scopeMapping.get(scopeForUrl);
                if (alias.equals(scopeEventInfoForUrl.getScope()))
                {
                    found = true;
                }
            }
        }
        return found;
    }

    private SearchScopeEvent getScopingInfo()
    {
        String scopeString = this.eligibleUrls.get(getCurrentUrl());
        // Returns null when the current URL has no scope, so callers must check onMashScopedPage
        // first.
        return Util.isEmpty(scopeString) ? null : this.scopeMapping.get(scopeString);
    }

    private String getCurrentUrl()
    {
        return this.currentUrl;
    }

    /**
     * Saves the url user is currently on
     *
     * @param currentUrl
     */
    public void setCurrentUrl(String currentUrl)
    {
        this.currentUrl = currentUrl;
    }

    /**
     * add 'SearchScoping' for this url. This method creates a SearchScopeEvent for the url passed in and then populates the eligible url hashmap,
     * with the key of the url to the scope alias
     *
     * @param alias
     * @param categoryName
     * @param searchUrl
     * @param pageUrl
     */
    public void addSearchScopedPage(String alias, String categoryName, String searchUrl, String pageUrl)
    {
        // Add Url to SearchScope Event
        if (!Util.isEmpty(alias) && !Util.isEmpty(categoryName) && !Util.isEmpty(searchUrl) && !Util.isEmpty(pageUrl))
        {
            SearchScopeEvent searchConfig = new SearchScopeEvent(alias, categoryName, searchUrl, pageUrl);
            // Adding the same alias again replaces its event. A URL registered earlier for that
            // alias then resolves to the newer event.
            this.scopeMapping.put(searchConfig.getScope(), searchConfig);
            this.eligibleUrls.put(searchConfig.getUrl(), searchConfig.getScope());
        }
    }

    /**
     * Adds all three category extras or none. The intent is left unchanged off scoped pages, or
     * when any scope field is empty.
     */
    public void addSearchScoping(Intent intent)
    {
        if (this.onMashScopedPage())
        {
            SearchScopeEvent scopeInfo = getScopingInfo();
            String categoryName = scopeInfo.getCategoryName();
            String searchUrl = scopeInfo.getSearchUrl();
            String searchAlias = scopeInfo.getScope();
            if (!Util.isEmpty(categoryName) && !Util.isEmpty(searchUrl) && !Util.isEmpty(searchAlias))
            {
                intent.putExtra("CATEGORY_NAME", categoryName);
                intent.putExtra("CATEGORY_URL", searchUrl);
                intent.putExtra("CATEGORY_ALIAS", searchAlias);
            }
        }
    }
}
