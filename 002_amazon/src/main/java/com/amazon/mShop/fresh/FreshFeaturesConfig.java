/*
 * Holds the feature settings object that Jackson reads from the global nav response, and skips
 * unknown JSON keys. The three URL and scope getters replace a missing value with "" and keep it,
 * so callers compare strings without null checks. FreshNavigationController reads
 * getSubNavigationUrl and getRetainSearchScope to build the subnav URL and to match search
 * aliases.
 */
package com.amazon.mShop.fresh;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FreshFeaturesConfig {
    @JsonProperty("subNavigationUrl")
    private String subNavigationUrl;
    @JsonProperty("retainSearchScope")
    private String retainSearchScope;
    @JsonProperty("subNavScope")
    private String subNavScope;
    @JsonProperty("subNavSearchFilter")
    private String subNavSearchFilter;

    public String getSubNavigationUrl() {
        if (subNavigationUrl == null) {
            subNavigationUrl = "";
        }
        return subNavigationUrl;
    }

    public void setSubNavigationUrl(String subnav) {
        subNavigationUrl = subnav;
    }

    public String getRetainSearchScope() {
         if(retainSearchScope == null){
             retainSearchScope = "";
         }
         return retainSearchScope;
    }

    public void setRetainSearchScope(String searchScope) {
        retainSearchScope = searchScope;
    }

    public String getSubNavScope() {
        if (subNavScope == null) {
            subNavScope = "";
        }
        return subNavScope;
    }

    /**
     * Despite its name, this setter writes subNavScope, the field that getSubNavScope returns.
     */
    public void setFreshScope(String scope) {
        subNavScope = scope;
    }

    public void setSubNavSearchFilter(String id) {
        subNavSearchFilter = id;
    }

    /**
     * Unlike the other getters, this one can return null when the key was absent from the JSON.
     */
    public String getSubNavSearchFilter() {
        return subNavSearchFilter;
    }

    @Override
    public String toString() {
        // Produces text such as "FreshFeaturesConfig:[subNavigationUrl: a , retainSearchScope: b ,
        // subNavScope: c, subNavSearchFilter: d]". It reads the fields directly, so null values
        // print as "null".
        String tostring = "subNavigationUrl: " + subNavigationUrl + " , retainSearchScope: " + retainSearchScope;
        tostring += " , subNavScope: " + subNavScope + ", subNavSearchFilter: " + subNavSearchFilter + "]";
        tostring = "FreshFeaturesConfig:[" + tostring;
        return tostring;
    }

}
