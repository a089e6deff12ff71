/*
 * Builds a static JSON object once, at class load, that maps SSR cookie names to target cookie
 * names, along with a quote-escaped string form of it. Each region group covers the x-, ubid-,
 * at-, sess-at- and lc- cookies. Canada folds into the main names and the European group into the
 * acbfr names. getDefaultSSRCookieMapJson hands out the shared object.
 */
package com.amazon.mas.client.iap.util;

import com.amazon.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible for generating a default JSON cookie map that maps the cookies from the SSR servers back
 * to the GFM cookie names.
 */
class DefaultSSRCookieMapOutputter {
    private static final Logger LOG = IapLogger.getLogger(DefaultSSRCookieMapOutputter.class);
    /**
     * Escaped text form of the map: every double quote gets a backslash and any newline is
     * removed, which lets it sit inside a double-quoted string.
     */
    private static final String SSR_COOKIE_MAP;
    /**
     * Not final because the catch block swaps in an empty object if building the map fails.
     */
    private static JSONObject SSR_COOKIE_MAP_JSON = new JSONObject();
    static{

        // All puts share one try, so a failure in any of them discards every entry added before
        // it.
        try {
            /**
             * Main
             */
            SSR_COOKIE_MAP_JSON.put("x-main", "x-main");
            SSR_COOKIE_MAP_JSON.put("ubid-main", "ubid-main");
            SSR_COOKIE_MAP_JSON.put("at-main", "at-main");
            SSR_COOKIE_MAP_JSON.put("sess-at-main", "sess-at-main");
            SSR_COOKIE_MAP_JSON.put("lc-main", "lc-main");
            /**
             * Main (Canada)
             */
            SSR_COOKIE_MAP_JSON.put("x-acbca", "x-main");
            SSR_COOKIE_MAP_JSON.put("ubid-acbca", "ubid-main");
            SSR_COOKIE_MAP_JSON.put("at-acbca", "at-main");
            SSR_COOKIE_MAP_JSON.put("sess-at-acbca", "sess-at-main");
            SSR_COOKIE_MAP_JSON.put("lc-acbca", "lc-main");

            /**
             * UK, Germany, France, Italy and Spain, all mapped to the France cookies
             */

            SSR_COOKIE_MAP_JSON.put("x-acbuk", "x-acbfr");
            SSR_COOKIE_MAP_JSON.put("ubid-acbuk", "ubid-acbfr");
            SSR_COOKIE_MAP_JSON.put("at-acbuk", "at-acbfr");
            SSR_COOKIE_MAP_JSON.put("sess-at-acbuk", "sess-at-acbfr");
            SSR_COOKIE_MAP_JSON.put("lc-acbuk", "lc-acbfr");

            SSR_COOKIE_MAP_JSON.put("x-acbde", "x-acbfr");
            // Example: "ubid-acbde" maps to "ubid-acbfr", and the acbfr names map to themselves,
            // so all five European sites share one cookie set.
            SSR_COOKIE_MAP_JSON.put("ubid-acbde", "ubid-acbfr");
            SSR_COOKIE_MAP_JSON.put("at-acbde", "at-acbfr");
            SSR_COOKIE_MAP_JSON.put("sess-at-acbde", "sess-at-acbfr");
            SSR_COOKIE_MAP_JSON.put("lc-acbde", "lc-acbfr");

            SSR_COOKIE_MAP_JSON.put("x-acbfr", "x-acbfr");
            SSR_COOKIE_MAP_JSON.put("ubid-acbfr", "ubid-acbfr");
            SSR_COOKIE_MAP_JSON.put("at-acbfr", "at-acbfr");
            SSR_COOKIE_MAP_JSON.put("sess-at-acbfr", "sess-at-acbfr");
            SSR_COOKIE_MAP_JSON.put("lc-acbfr", "lc-acbfr");

            SSR_COOKIE_MAP_JSON.put("x-acbit", "x-acbfr");
            SSR_COOKIE_MAP_JSON.put("ubid-acbit", "ubid-acbfr");
            SSR_COOKIE_MAP_JSON.put("at-acbit", "at-acbfr");
            SSR_COOKIE_MAP_JSON.put("sess-at-acbit", "sess-at-acbfr");
            SSR_COOKIE_MAP_JSON.put("lc-acbit", "lc-acbfr");

            SSR_COOKIE_MAP_JSON.put("x-acbes", "x-acbfr");
            SSR_COOKIE_MAP_JSON.put("ubid-acbes", "ubid-acbfr");
            SSR_COOKIE_MAP_JSON.put("at-acbes", "at-acbfr");
            SSR_COOKIE_MAP_JSON.put("sess-at-acbes", "sess-at-acbfr");
            SSR_COOKIE_MAP_JSON.put("lc-acbes", "lc-acbfr");

            /**
             * Japan
             */
            SSR_COOKIE_MAP_JSON.put("x-acbjp", "x-acbjp");
            SSR_COOKIE_MAP_JSON.put("ubid-acbjp", "ubid-acbjp");
            SSR_COOKIE_MAP_JSON.put("at-acbjp", "at-acbjp");
            SSR_COOKIE_MAP_JSON.put("sess-at-acbjp", "sess-at-acbjp");
            SSR_COOKIE_MAP_JSON.put("lc-acbjp", "lc-acbjp");


            // put replaces the value of an existing key, so repeating the Japan entries leaves the
            // map as it was.
            SSR_COOKIE_MAP_JSON.put("x-acbjp", "x-acbjp");
            SSR_COOKIE_MAP_JSON.put("ubid-acbjp", "ubid-acbjp");
            SSR_COOKIE_MAP_JSON.put("at-acbjp", "at-acbjp");
            SSR_COOKIE_MAP_JSON.put("sess-at-acbjp", "sess-at-acbjp");
            SSR_COOKIE_MAP_JSON.put("lc-acbjp", "lc-acbjp");


            /**
             * China
             */
            SSR_COOKIE_MAP_JSON.put("x-acbcn", "x-acbcn");
            SSR_COOKIE_MAP_JSON.put("ubid-acbcn", "ubid-acbcn");
            // China maps its at- and sess-at- cookies through the main keys, which already hold
            // the same values.
            SSR_COOKIE_MAP_JSON.put("at-main", "at-main");
            SSR_COOKIE_MAP_JSON.put("sess-at-main", "sess-at-main");
            SSR_COOKIE_MAP_JSON.put("lc-acbcn", "lc-acbcn");


        } catch (JSONException e) {
            // An empty map keeps class initialization from failing; the string form then encodes
            // an empty object.
            LOG.e("Failed to generate default cookie map JSON. Code change needed!", e);
            SSR_COOKIE_MAP_JSON = new JSONObject();
        }

        // Example: the entry "x-main":"x-main" becomes \"x-main\":\"x-main\" in the string.
        SSR_COOKIE_MAP = SSR_COOKIE_MAP_JSON.toString().replace("\"","\\\"").replace("\n", "");
    }

    /**
     * Returns the shared static object, not a copy, so a caller's changes are seen by every later
     * caller.
     */
    protected static JSONObject getDefaultSSRCookieMapJson(){
        return SSR_COOKIE_MAP_JSON;
    }

}
