/*
 * Holds one search-scope record mapped to the JSON keys url, scope, categoryName and searchUrl,
 * with unknown keys ignored when Jackson reads it. Each getter swaps a null field for an empty
 * string before returning it, so a getter never returns null.
 */
package com.amazon.mShop.fresh;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchScopeEvent
{
    @JsonProperty(value = "url")
    private String url;
    @JsonProperty(value = "scope")
    private String scope;
    @JsonProperty(value = "categoryName")
    private String categoryName;
    @JsonProperty(value = "searchUrl")
    private String searchUrl;

    /**
     * The argument order differs from the field order: alias becomes the scope and pageUrl becomes
     * the url.
     */
    public SearchScopeEvent(String alias, String categoryName, String searchUrl, String pageUrl)
    {
        super();
        this.setScope(alias);
        this.setCategoryName(categoryName);
        this.setSearchUrl(searchUrl);
        this.setUrl(pageUrl);
    }

    public String getUrl()
    {
        // The empty string is written back into the field, so after the first call the object no
        // longer holds null here.
        if (this.url == null) this.url = new String();
        return this.url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getScope()
    {
        if (this.scope == null) this.scope = new String();
        return this.scope;
    }

    public void setScope(String scope)
    {
        this.scope = scope;
    }

    public String getCategoryName()
    {
        if (this.categoryName == null) this.categoryName = new String();
        return this.categoryName;
    }

    public void setCategoryName(String categoryName)
    {
        this.categoryName = categoryName;
    }

    public String getSearchUrl()
    {
        if (this.searchUrl == null) this.searchUrl = new String();
        return this.searchUrl;
    }

    public void setSearchUrl(String searchUrl)
    {
        this.searchUrl = searchUrl;
    }
    
    @Override
    public String toString()
    {
        // Goes through the getters, so printing also turns any null field into a stored empty
        // string.
        return "URL: " + this.getUrl() + " Scope: " + this.getScope() + " Category Name: " + this.getCategoryName() + " Search URL: " + this.getSearchUrl();
    }
}
