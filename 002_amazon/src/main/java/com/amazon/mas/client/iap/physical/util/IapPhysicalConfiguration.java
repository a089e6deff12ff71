/*
 * Reads the iapPhysical feature configuration once, at construction, and answers typed lookups
 * from it. Each lookup falls back to a hard-coded default when its key is absent or holds the
 * wrong type. Scalar settings are read directly with the org.json opt methods. Map and list
 * settings are stored as JSON text, parsed again on every call, and fall back to static tables
 * filled in the static initializer. Lists drop empty entries and become null when nothing is left,
 * while the thank-you lookup copies a page-to-script JSON object into a map, with three built-in
 * scripts as its default.
 */
package com.amazon.mas.client.iap.physical.util;

import com.amazon.logging.Logger;
import com.amazon.mas.client.featureconfig.FeatureConfigLocator;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.util.JsonUtils;
import com.amazon.mas.util.StringUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This config wraps feature config and provides access to Iap Physical configurations
 */
public class IapPhysicalConfiguration {

    private static final Logger Log = IapLogger.getLogger(IapPhysicalConfiguration.class);

    /**
     * These marketplace-ID tables are used when the matching config key is missing, blank or not
     * parseable JSON. They are shared by every instance and filled once in the static block.
     */
    private static final JSONObject DEFAULT_MARKETPLACE_TO_COUNTRY_CODE;
    private static final JSONObject DEFAULT_MARKETPLACE_TO_HOST;
    private static final JSONObject DEFAULT_MARKETPLACE_TO_AUTHPORTAL_ENDPOINT;
    private static final JSONObject DEFAULT_MARKETPLACE_TO_AUTHPORTAL_DOMAIN;
    /**
     * These hold the fallback path prefixes and exception patterns that the two list getters
     * return after filtering.
     */
    private static final JSONArray DEFAULT_WHITELISTED_PATHS;
    private static final JSONArray DEFAULT_WHITELISTED_PATHS_EXCEPTIONS_REGEX;
    /**
     * This is the key passed to FeatureConfigLocator; every setting below comes from this one
     * feature's configuration data.
     */
    private static final String FEATURE_NAME = "iapPhysical";
    static {
        DEFAULT_MARKETPLACE_TO_COUNTRY_CODE = new JSONObject();
        DEFAULT_MARKETPLACE_TO_HOST = new JSONObject();
        DEFAULT_MARKETPLACE_TO_AUTHPORTAL_ENDPOINT = new JSONObject();
        DEFAULT_MARKETPLACE_TO_AUTHPORTAL_DOMAIN = new JSONObject();
        DEFAULT_WHITELISTED_PATHS = new JSONArray();
        DEFAULT_WHITELISTED_PATHS_EXCEPTIONS_REGEX = new JSONArray();
        // A JSONException here is only logged, so a default table could be left partly filled
        // while class loading still completes.
        try {
            DEFAULT_MARKETPLACE_TO_COUNTRY_CODE.put("ATVPDKIKX0DER", "US"); //US
            DEFAULT_MARKETPLACE_TO_COUNTRY_CODE.put("A1F83G8C2ARO7P", "GB"); //UK
            DEFAULT_MARKETPLACE_TO_COUNTRY_CODE.put("A1PA6795UKMFR9", "DE"); //Germany
            DEFAULT_MARKETPLACE_TO_COUNTRY_CODE.put("A13V1IB3VIYZZH", "FR"); //France
            DEFAULT_MARKETPLACE_TO_COUNTRY_CODE.put("A1RKKUPIHCS9HS", "ES"); //Spain
            DEFAULT_MARKETPLACE_TO_COUNTRY_CODE.put("APJ6JRA9NG5V4", "IT"); //Italy
            DEFAULT_MARKETPLACE_TO_COUNTRY_CODE.put("A1VC38T7YXB528", "JP"); //Japan
            DEFAULT_MARKETPLACE_TO_COUNTRY_CODE.put("AAHKV2X7AFYLW", "CN"); //China
            DEFAULT_MARKETPLACE_TO_COUNTRY_CODE.put("A2EUQ1WTGCTBG2", "CA"); //Canada

            // Host values keep an explicit port 443. marketPlaceToHost returns them verbatim, and
            // its own fallback for an unknown ID uses the same form.
            DEFAULT_MARKETPLACE_TO_HOST.put("ATVPDKIKX0DER", "https://www.amazon.com:443"); //US
            DEFAULT_MARKETPLACE_TO_HOST.put("A1F83G8C2ARO7P", "https://www.amazon.co.uk:443"); //UK
            DEFAULT_MARKETPLACE_TO_HOST.put("A1PA6795UKMFR9", "https://www.amazon.de:443"); //Germany
            DEFAULT_MARKETPLACE_TO_HOST.put("A13V1IB3VIYZZH", "https://www.amazon.fr:443"); //France
            DEFAULT_MARKETPLACE_TO_HOST.put("A1RKKUPIHCS9HS", "https://www.amazon.es:443"); //Spain
            DEFAULT_MARKETPLACE_TO_HOST.put("APJ6JRA9NG5V4", "https://www.amazon.it:443"); //Italy
            DEFAULT_MARKETPLACE_TO_HOST.put("A1VC38T7YXB528", "https://www.amazon.co.jp:443"); //Japan
            DEFAULT_MARKETPLACE_TO_HOST.put("AAHKV2X7AFYLW", "https://www.amazon.cn:443"); //China
            DEFAULT_MARKETPLACE_TO_HOST.put("A2EUQ1WTGCTBG2", "https://www.amazon.ca:443"); //Canada

            DEFAULT_MARKETPLACE_TO_AUTHPORTAL_ENDPOINT.put("ATVPDKIKX0DER", "https://www.amazon.com:443"); //US
            DEFAULT_MARKETPLACE_TO_AUTHPORTAL_ENDPOINT.put("A1F83G8C2ARO7P", "https://www.amazon.co.uk:443"); //UK
            DEFAULT_MARKETPLACE_TO_AUTHPORTAL_ENDPOINT.put("A1PA6795UKMFR9", "https://www.amazon.de:443"); //Germany
            DEFAULT_MARKETPLACE_TO_AUTHPORTAL_ENDPOINT.put("A13V1IB3VIYZZH", "https://www.amazon.fr:443"); //France
            DEFAULT_MARKETPLACE_TO_AUTHPORTAL_ENDPOINT.put("A1RKKUPIHCS9HS", "https://www.amazon.es:443"); //Spain
            DEFAULT_MARKETPLACE_TO_AUTHPORTAL_ENDPOINT.put("APJ6JRA9NG5V4", "https://www.amazon.it:443"); //Italy
            DEFAULT_MARKETPLACE_TO_AUTHPORTAL_ENDPOINT.put("A1VC38T7YXB528", "https://www.amazon.co.jp:443"); //Japan
            DEFAULT_MARKETPLACE_TO_AUTHPORTAL_ENDPOINT.put("AAHKV2X7AFYLW", "https://www.amazon.cn:443"); //China
            DEFAULT_MARKETPLACE_TO_AUTHPORTAL_ENDPOINT.put("A2EUQ1WTGCTBG2", "https://www.amazon.ca:443"); //Canada

            // Domains start with a dot, which is the same form marketPlaceToAuthPortalDomain uses
            // for its fallback.
            DEFAULT_MARKETPLACE_TO_AUTHPORTAL_DOMAIN.put("ATVPDKIKX0DER", ".amazon.com"); //US
            DEFAULT_MARKETPLACE_TO_AUTHPORTAL_DOMAIN.put("A1F83G8C2ARO7P", ".amazon.co.uk"); //UK
            DEFAULT_MARKETPLACE_TO_AUTHPORTAL_DOMAIN.put("A1PA6795UKMFR9", ".amazon.de"); //Germany
            DEFAULT_MARKETPLACE_TO_AUTHPORTAL_DOMAIN.put("A13V1IB3VIYZZH", ".amazon.fr"); //France
            DEFAULT_MARKETPLACE_TO_AUTHPORTAL_DOMAIN.put("A1RKKUPIHCS9HS", ".amazon.es"); //Spain
            DEFAULT_MARKETPLACE_TO_AUTHPORTAL_DOMAIN.put("APJ6JRA9NG5V4", ".amazon.it"); //Italy
            DEFAULT_MARKETPLACE_TO_AUTHPORTAL_DOMAIN.put("A1VC38T7YXB528", ".amazon.co.jp"); //Japan
            DEFAULT_MARKETPLACE_TO_AUTHPORTAL_DOMAIN.put("AAHKV2X7AFYLW", ".amazon.cn"); //China
            DEFAULT_MARKETPLACE_TO_AUTHPORTAL_DOMAIN.put("A2EUQ1WTGCTBG2", ".amazon.ca"); //Canada

            // The entries are plain path strings. This class only lists them and does not itself
            // test URLs against them.
            DEFAULT_WHITELISTED_PATHS.put("/ap/");
            DEFAULT_WHITELISTED_PATHS.put("/gp/buy/");
            DEFAULT_WHITELISTED_PATHS.put("/gp/aw/iap");
            DEFAULT_WHITELISTED_PATHS.put("/gp/aw/si.html");
            DEFAULT_WHITELISTED_PATHS.put("/gp/aw/cr");
            DEFAULT_WHITELISTED_PATHS.put("/gp/aw/c");
            DEFAULT_WHITELISTED_PATHS.put("/gp/aw/review");
            DEFAULT_WHITELISTED_PATHS.put("/gp/aw/reviews");
            DEFAULT_WHITELISTED_PATHS.put("/gp/aw/psi.html");
            DEFAULT_WHITELISTED_PATHS.put("/gp/aw/op.html");
            DEFAULT_WHITELISTED_PATHS.put("/gp/aw/ya/or");
            DEFAULT_WHITELISTED_PATHS.put("/gp/aw/co.html");
            DEFAULT_WHITELISTED_PATHS.put("/gp/cart/view.html");
            DEFAULT_WHITELISTED_PATHS.put("/gp/aw/captcha");
            DEFAULT_WHITELISTED_PATHS.put("/gp/huc");
            DEFAULT_WHITELISTED_PATHS.put("/gp/flex/aw");
            DEFAULT_WHITELISTED_PATHS.put("/gp/aw/prime/complete.html");
            DEFAULT_WHITELISTED_PATHS.put("/gp/prime/pip/complete.html");

            // The backslash is doubled for Java, so the pattern text is \w{10}. For example, it
            // matches /gp/aw/cr/ followed by ten word characters, then
            // /o=Create/ref=aw_cr_write_cr and any tail.
            DEFAULT_WHITELISTED_PATHS_EXCEPTIONS_REGEX.put("/gp/aw/cr/\\w{10}/o=Create/ref=aw_cr_write_cr.*?");

        } catch (JSONException e) {
            Log.e("Error occurred while initializing IAP Physical configuration defaults.");
        }
    }

    /**
     * Every getter reads its key from this object, which is assigned once in the constructor and
     * never reassigned.
     */
    private final JSONObject data;

    @Inject
    public IapPhysicalConfiguration(final FeatureConfigLocator featureConfigLocator)
    {
        // The two chained calls have no null checks, so the locator must return an iapPhysical
        // feature config with non-null data, or construction throws a NullPointerException.
        this.data = featureConfigLocator.getFeatureConfig(FEATURE_NAME).getConfigurationData();
    }

    public boolean isIapPhysicalEnabled() {
        // optBoolean also accepts the strings true and false in any case. Any other value, or a
        // missing key, yields the default true.
        return data.optBoolean("iapPhysicalEnabled", true);
    }

    public String getBlackListedApps() {
        // This returns null, not an empty string, when the key is absent, so callers must check
        // for null.
        return data.optString("blackListedApps", null);
    }

    public String anywhereDetailPath() {
        // The default path keeps its trailing slash.
        return data.optString("anywhereDetailPath", "/gp/aw/iap/");
    }

    public String anywhereDetailParams() {
        return data.optString("anywhereDetailParams", "");
    }

    public double webviewTopMarginFactor() {
        // optDouble coerces numeric strings. A missing or non-numeric value gives 0.08, the same
        // default used by all four margin factors.
        return data.optDouble("webviewTopMarginFactor", 0.08);
    }

    public double webviewBottomMarginFactor() {
        return data.optDouble("webviewBottomMarginFactor", 0.08);
    }

    public double webviewLeftMarginFactor() {
        return data.optDouble("webviewLeftMarginFactor", 0.08);
    }

    public double webviewRightMarginFactor() {
        return data.optDouble("webviewRightMarginFactor", 0.08);
    }

    public int searchByIdAsinLimit() {
        // optInt truncates a fractional value, so 12.9 becomes 12, and it falls back to 10 when
        // the value is missing or not numeric.
        return data.optInt("searchByIdAsinLimit", 10);
    }

    public int searchThrottleResponseCode() {
        return data.optInt("searchThrottleResponseCode", 404);
    }

    public String discoveryServiceAdvertisingId() {
        return data.optString("discoveryServiceAdvertisingId", "unknown_id");
    }

    public String associateTagValue() {
        // The default is a ready-made query-string fragment of two name=value pairs joined by &,
        // not a bare tag.
        return data.optString("associateTagValue", "tag=iapnopayaccnt-20&linkCode=iap");
    }

    public String associateTokenValue() {
        return data.optString("associateTokenValue", "");
    }

    public String getQueryParameterNameToUseForIapRequestId() {
        // The config key is queryParameterNameForIapRequestId, which differs from the method name.
        return data.optString("queryParameterNameForIapRequestId", "ascclientref");
    }

    public long associateDetailsTTLInMs() {
        // 1000 * 60 * 60 = 3,600,000 is computed in int, well inside int range, before it widens
        // to long.
        return data.optLong("associateDetailsTTLInMs", 1000 * 60 * 60); //1 hour
    }

    public String marketPlaceToCountryCode(final String marketPlace) {
        // The setting is stored as JSON text. A blank value, or text that fails to parse, falls
        // back to the whole default table rather than being merged with it, so a configured map
        // must list every marketplace needed.
        JSONObject marketPlaceJson = optJsonObjectFromString(data, "marketPlaceToCountryCode", DEFAULT_MARKETPLACE_TO_COUNTRY_CODE);
        String countryCode = null;
        if(marketPlaceJson != null) {
            // optString without a fallback returns an empty string when the ID is not in the map,
            // so an unknown marketplace gives "" here.
            countryCode = marketPlaceJson.optString(marketPlace);
        }
        return countryCode;
    }

    public String marketPlaceToHost(final String marketPlace) {
        JSONObject marketPlaceMap = optJsonObjectFromString(data, "marketPlaceToHost", DEFAULT_MARKETPLACE_TO_HOST);
        String hostUrl = null;
        if(marketPlaceMap != null) {
            // Unlike marketPlaceToCountryCode, an unknown marketplace ID resolves to this fixed
            // host literal instead of an empty string.
            hostUrl = marketPlaceMap.optString(marketPlace, "https://www.amazon.com:443");
        }
        return hostUrl;
    }

    public String marketPlaceToAuthPortalDomain(final String marketPlace) {
        String domain;
        // A marketplace that StringUtils.isBlank treats as blank skips the table lookup entirely
        // and takes the default domain.
        if(StringUtils.isBlank(marketPlace)) {
            domain = ".amazon.com";
        } else {
            JSONObject marketPlaceAuthPortalDomainMap = optJsonObjectFromString(data, "marketPlaceToAuthPortalDomain", DEFAULT_MARKETPLACE_TO_AUTHPORTAL_DOMAIN);
            domain = null;
            if (marketPlaceAuthPortalDomainMap != null) {
                // An ID missing from the parsed or default table also falls back to the same
                // default domain.
                domain = marketPlaceAuthPortalDomainMap.optString(marketPlace, ".amazon.com");
            }
        }
        return domain;
    }

    public String imageSizeToUse() {
        return data.optString("searchImageSize", "Medium");
    }

    public boolean suppressSignIn() {
        // The config key is suppressSignin with a lowercase i, and JSON keys are case-sensitive,
        // so the configured key must be spelled exactly this way.
        return data.optBoolean("suppressSignin", false);
    }

    public long getReceiptsSyncInterval() {
        // optLong coerces numeric strings the same way optInt does, and the default 900000 is
        // returned as a long.
        return data.optLong("getReceiptsSyncInterval", 900000);
    }

    //MobileWebview Configurations
    public List<String> getWhitelistedPaths() {
        // This follows the same parse-or-default rule as the map lookups, so a configured array
        // replaces the default list wholesale.
        JSONArray whitelistJsonArray = optJsonArrayFromString(data, "whiteListedPaths", DEFAULT_WHITELISTED_PATHS);
        List<String> whitelist = null;
        if(whitelistJsonArray != null) {
            whitelist = new ArrayList<String>();
            for(int i  = 0; i < whitelistJsonArray.length(); i++) {
                // optString(i) turns a non-string element into its text form, so only empty
                // strings are skipped below.
                String whitelistedPage = whitelistJsonArray.optString(i);
                if(!StringUtils.isEmpty(whitelistedPage)) {
                    whitelist.add(whitelistedPage);
                }
            }
            // An empty result, for example from [] or ["", ""], is reported as null rather than as
            // an empty list.
            if(whitelist.size() == 0) {
                whitelist = null;
            }
        }
        return whitelist;
    }

    public boolean updateUserAgent() {
        return data.optBoolean("updateUserAgent", true);
    }

    public String getUserAgentStringForAmazonDevices() {
        // This default user-agent literal is split over two concatenated lines and is returned
        // only when the key is missing.
        return data.optString("userAgentStringForAmazonDevices", "Mozilla/5.0 (Linux; U; Android 2.3.6; en-us; " +
        		"Nexus S Build/GRK39F) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
    }

    public String getUserAgentStringForNonAmazonDevices() {
        // There is no default here; the method returns null when the key is unset.
        return data.optString("userAgentStringForNonAmazonDevices", null);
    }

    public String getUserAgentKeyword() {
        return data.optString("userAgentKeyword", "Appstore");
    }

    public int getCallbackProgressThreshold() {
        return data.optInt("callbackProgressThreshold", 15);
    }

    /**
     * The Kindle and public-client switches have opposite defaults, true and false. Both share the
     * progress threshold read below, which defaults to 90.
     */
    public boolean resetScrollOffsetForKindle() {
        return data.optBoolean("resetScrollOffsetForKindle", true);
    }

    public boolean resetScrollOffsetForPublicClient() {
        return data.optBoolean("resetScrollOffsetForPublicClient", false);
    }

    public int getResetScrollOffsetProgressThreshold() {
        return data.optInt("resetScrollOffsetProgressThreshold", 90);
    }

    public long purchaseRequestWaitInterval() {
        return data.optLong("purchaseRequestWaitInterval", 2000);
    }

    public List<String> getWhiteListedPathsExceptionsRegex() {
        // This behaves exactly like getWhitelistedPaths: parse or default, drop empty strings, and
        // return null if nothing remains. The default list holds the one pattern set above.
        JSONArray whiteListExceptionsJsonArray = optJsonArrayFromString(data, "whiteListedPathsExceptionsRegex", DEFAULT_WHITELISTED_PATHS_EXCEPTIONS_REGEX);
        List<String> whiteListExceptions = null;
        if(whiteListExceptionsJsonArray != null) {
            whiteListExceptions = new ArrayList<String>();
            for(int i  = 0; i < whiteListExceptionsJsonArray.length(); i++) {
                String whiteListedPageExceptionRegex = whiteListExceptionsJsonArray.optString(i);
                if(!StringUtils.isEmpty(whiteListedPageExceptionRegex)) {
                    whiteListExceptions.add(whiteListedPageExceptionRegex);
                }
            }
            if(whiteListExceptions.size() == 0) {
                whiteListExceptions = null;
            }
        }
        return whiteListExceptions;
    }

    /**
     * @return map of relative thank-you page url to its callBackJavaScript
     */
    public Map<String, String> getThankYouPageCallBackJavaScript() {
        // Hashtable rejects null keys and values. JSONObject keys are non-null strings, and
        // optString(key) returns a string, so each entry can be stored.
        Map<String, String> callBackJavaScript = new Hashtable<String, String>();
        // Parsing is delegated to JsonUtils rather than the private helper below. The default
        // object is rebuilt on every call, so the scripts are constructed even when the config
        // supplies its own map.
        JSONObject thankYouPageCallBackObj = JsonUtils.optJsonObjectFromString(data, "thankYouPageCallBackJavaScript",
                getDefaultThankYouPageCallBackObj());
        Iterator<?> keys = thankYouPageCallBackObj.keys();
        while (keys.hasNext()) {
            // A non-string value is copied into the map as its text form.
            String key = (String) keys.next();
            callBackJavaScript.put(key, thankYouPageCallBackObj.optString(key));
        }
        return callBackJavaScript;
    }

    /**
     * @return JsonObject containing default callBackJavaScript
     */
    private JSONObject getDefaultThankYouPageCallBackObj() {
        // Each key names a page, following the method doc, and each value is a javascript: URL
        // holding a self-running function.
        JSONObject thankYouPageCallBackObj = new JSONObject();
        try {
            // The script polls every 250 ms for an anchor whose href contains /gp/aw/ya.html and
            // takes the text starting four characters past 'oid', so ...ya.html?oid=123 gives 123.
            // It passes {orderIDs:[id]} as JSON to window.IAPPhysicalBridge.processOrderIds when
            // that bridge exists. Polling stops once a link is found, even if there is no bridge.
            thankYouPageCallBackObj.put("co.html",
                "javascript:"
                    +
                    "(    "
                    + "function () {"
                    + "        var orderIdCallbackInterval = setInterval("
                    + "            function () {"
                    + "                if (processOrderId()) {"
                    + "                    clearInterval(orderIdCallbackInterval);"
                    + "                    orderIdCallbackInterval = null;"
                    + "                }"
                    + "            }, 250);"
                    + "        function processOrderId () {"
                    + "            var allLinksOnPage = document.getElementsByTagName('a');"
                    + "            var oneClickLink;"
                    + "            var hasOrderId = false;"
                    + "            for (var linkCount = 0; linkCount < allLinksOnPage.length; linkCount++) {"
                    + "                if (allLinksOnPage[linkCount].href.search('/gp/aw/ya.html') !== -1) {"
                    + "                    oneClickLink = allLinksOnPage[linkCount];"
                    + "                    break"
                    + "                }"
                    + "            }"
                    + "            if (oneClickLink) {"
                    + "                var oneClickOrderID = oneClickLink.href.substr(oneClickLink.href.search('oid') + 4, oneClickLink.href.length);"
                    + "                var orderIDs = {"
                    + "                    orderIDs: [oneClickOrderID]"
                    + "                };"
                    + "                if (window.IAPPhysicalBridge) {"
                    + "                    window.IAPPhysicalBridge.processOrderIds(JSON.stringify(orderIDs))"
                    + "                }"
                    + "                hasOrderId = true;"
                    + "            } else {"
                    + "                hasOrderId = false;"
                    + "            }"
                    + "            return hasOrderId;"
                    + "        }"
                    + "    })();"
                    );

            // The script polls every 250 ms until the page global P is truthy, then registers a
            // P.when('orderPlaced') handler that forwards the supplied order IDs as JSON to the
            // bridge. Polling stops after registration, not after the order event fires.
            thankYouPageCallBackObj.put("static-submit-decoupled.html",
                "javascript: "
                    + "(    "
                    + "function () {"
                    + "        var orderIdCallbackInterval = setInterval("
                    + "            function () {"
                    + "                if (getOrderId()) {"
                    + "                    clearInterval(orderIdCallbackInterval);"
                    + "                    orderIdCallbackInterval = null;"
                    + "                }"
                    + "            }, 250);"
                    + "        function getOrderId () {"
                    + "            var hasOrderId = false;"
                    + "            if (P) {"
                    + "                P.when('orderPlaced').execute(function (iapPhysicalOrderIds) {"
                    + "                    if (window.IAPPhysicalBridge) {"
                    + "                        window.IAPPhysicalBridge.processOrderIds(JSON.stringify(iapPhysicalOrderIds));"
                    + "                    }"
                    + "                });"
                    + "                hasOrderId = true;"
                    + "            } else {"
                    + "                console.log('still waiting for P');"
                    + "                hasOrderId = false;"
                    + "            }"
                    + "            return hasOrderId;"
                    + "        }"
                    + "    })();"
                    );

            // This is the same script as the static-submit-decoupled.html entry, keyed to a second
            // page.
            thankYouPageCallBackObj.put("thankyou/handlers/display.html",
                "javascript: "
                    + "(    "
                    + "function () {"
                    + "        var orderIdCallbackInterval = setInterval("
                    + "            function () {"
                    + "                if (getOrderId()) {"
                    + "                    clearInterval(orderIdCallbackInterval);"
                    + "                    orderIdCallbackInterval = null;"
                    + "                }"
                    + "            }, 250);"
                    + "        function getOrderId () {"
                    + "            var hasOrderId = false;"
                    + "            if (P) {"
                    + "                P.when('orderPlaced').execute(function (iapPhysicalOrderIds) {"
                    + "                    if (window.IAPPhysicalBridge) {"
                    + "                        window.IAPPhysicalBridge.processOrderIds(JSON.stringify(iapPhysicalOrderIds));"
                    + "                    }"
                    + "                });"
                    + "                hasOrderId = true;"
                    + "            } else {"
                    + "                console.log('still waiting for P');"
                    + "                hasOrderId = false;"
                    + "            }"
                    + "            return hasOrderId;"
                    + "        }"
                    + "    })();"
                    );
        } catch(JSONException e) {
        	// On failure the returned object holds only the entries put before the exception.
        	Log.e("Error setting default value for thank you page call back javascript.", e);
        }
        return thankYouPageCallBackObj;
    }

    /**
     * Reads the key as a string and parses it as a JSON object. A blank value (as judged by
     * StringUtils.isBlank) or invalid JSON returns defaultJson itself, which here is a shared
     * static table.
     */
    private static JSONObject optJsonObjectFromString(final JSONObject dataJson, final String key, final JSONObject defaultJson) {
        JSONObject json = defaultJson;
        final String value =  dataJson.optString(key);
        if (!StringUtils.isBlank(value)) {
            try {
                json = new JSONObject(value);
            } catch (final JSONException e) {
                // Parse errors are logged at verbose level only and are otherwise swallowed,
                // leaving the default in place.
                Log.v("Error in optJsonFromString: " + e);
            }
        }
        return json;
    }

    /**
     * This is the array counterpart of optJsonObjectFromString, with the same fallback rules and
     * the same shared default instances.
     */
    private static JSONArray optJsonArrayFromString(final JSONObject dataJson, final String key, final JSONArray defaultJson) {
        JSONArray json = defaultJson;
        final String value =  dataJson.optString(key);
        if (!StringUtils.isBlank(value)) {
            try {
                json = new JSONArray(value);
            } catch (final JSONException e) {
                Log.v("Error in optJsonFromString: " + e);
            }
        }
        return json;
    }
}
