package com.amazon.mas.client.grovercp;

import android.database.Cursor;
import android.database.MatrixCursor;

import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.http.WebResponse;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class that deals with requests and responses of {@link GroverContentProvider}
 */
public final class FetchFeaturedApps {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private FetchFeaturedApps() {
    }

    /**
     * Create featured apps request for a user not signed-in to a MAP yet.
     *
     * @param cor Country of residence of the device
     * @param pfm Platform of the device
     * @param deviceInspector Device inspector that retrieves device info
     * @return {@code JSONObject} for featured apps request
     * @throws JSONException If JSONException occurs
     */
    static JSONObject createUnauthenticatedFeaturedAppsRequest(final String cor, final String pfm,
            final DeviceInspector deviceInspector) throws JSONException {
        JSONObject headersObj;
        JSONObject bodyObj;
        bodyObj = new JSONObject();
        // Inside the unauthenticated request these two fields go in "body", not at the top level
        // as in the authenticated variants.
        bodyObj.put("featuredCategory", "featured");
        bodyObj.put("removeIncompatibleApps", true);

        // The device details and the COR and PFM headers are the only context this request
        // carries, because it has no customerId and is marked unauthenticated.
        final Map<String, String> deviceInfo = deviceInspector.getSimpleDeviceInfo();
        bodyObj.put("deviceInfo", new JSONObject(deviceInfo));

        headersObj = new JSONObject();
        headersObj.put("x-venezia-cor", cor);
        headersObj.put("x-venezia-pfm", pfm);

        // The unauthenticated shape is a wrapper with "headers", "body" and "authenticated"; every
        // authenticated builder below puts its fields flat at the top level instead.
        final JSONObject unauthenticatedRequest = new JSONObject();
        unauthenticatedRequest.put("headers", headersObj);
        unauthenticatedRequest.put("body", bodyObj);
        unauthenticatedRequest.put("authenticated", false);
        return unauthenticatedRequest;
    }

    /**
     * Create featured apps request for a user signed-in to a MAP.
     *
     * @return {@code JSONObject} for featured apps request
     * @throws JSONException If JSONException occurs
     */
    static JSONObject createAuthenticatedFeaturedAppsRequest() throws JSONException {
        // Same featured fields as the unauthenticated body, but flat, with no headers and no
        // device info.
        final JSONObject requestJson = new JSONObject();
        requestJson.put("featuredCategory", "featured");
        requestJson.put("removeIncompatibleApps", true);
        requestJson.put("authenticated", true);
        return requestJson;
    }

    /**
     * Create recommended apps request for a user signed-in to a MAP.
     *
     * @param accountSummary Account summary of the user
     * @return {@code JSONObject} for recommended apps request
     * @throws JSONException If JSONException occurs
     */
    static JSONObject createRecommendedAppsRequest(final AccountSummary accountSummary)
            throws JSONException {
        final JSONObject requestJson = new JSONObject();
        requestJson.put("type", "category");
        requestJson.put("removeIncompatibleApps", true);
        // accountSummary must be non-null, or this line throws a NullPointerException.
        requestJson.put("customerId", accountSummary.getAmznCustomerId());
        requestJson.put("authenticated", true);
        return requestJson;
    }

    /**
     * Create top paid apps request for getting ranked asins with "top-sellers" as rank
     *
     * @return {@code JSONObject} for top paid apps request
     * @throws JSONException If JSONException occurs
     */

    static JSONObject createTopPaidAppsRequest() throws JSONException {
        final JSONObject requestJson = new JSONObject();
        requestJson.put("rank", "top-sellers");
        requestJson.put("removeIncompatibleApps", true);
        requestJson.put("authenticated", true);
        return requestJson;
    }

    /**
     * Create movers and shakers request for getting ranked asins with "movers-and-shakers" as rank
     *
     * @return {@code JSONObject} for movers and shakers request
     * @throws JSONException If JSONException occurs
     */

    static JSONObject createMoveShakeRequest() throws JSONException {
        final JSONObject requestJson = new JSONObject();
        requestJson.put("rank", "movers-and-shakers");
        requestJson.put("removeIncompatibleApps", true);
        requestJson.put("authenticated", true);
        return requestJson;
    }

    /**
     * Creates a search request to search for the category of Apps depending on which country is in
     * and what entertainment means in that country
     *
     * @param accountSummary Account summary of the user
     * @return {@code JSONObject} for search request
     * @throws JSONException If JSONException occurs
     */

    static JSONObject createSearchRequest(final AccountSummary accountSummary)
            throws JSONException {
        final JSONObject requestJson = new JSONObject();
        final JSONObject nodeCall = new JSONObject();
        // The browse node is sent as the "name" field of a nested "category" object.
        nodeCall.put("name",
                determineEntertainmentBrowseNode(accountSummary));
        requestJson.put("category", nodeCall);
        requestJson.put("removeIncompatibleApps", true);
        requestJson.put("authenticated", true);
        return requestJson;
    }

    /**
     * Determines the browse node id for Grover to search for based on country of residence
     * provided by the account summary
     *
     * @param accountSummary Account summary of the user
     * @return the browse node name for the entertainment category
     */
    static String determineEntertainmentBrowseNode(final AccountSummary accountSummary) {
        // Matching is exact and case-sensitive: null, "US", "us" and any country not listed all
        // fall through to "b_ent".
        final String countryOfResidence = accountSummary.getCountryOfResidence();
        if (countryOfResidence != null && !countryOfResidence.equals("US")) {
            if (countryOfResidence.equals("UK")) {
                return "b_entertainment";
            } else if (countryOfResidence.equals("FR")) {
                return "b_divertissement";
            } else if (countryOfResidence.equals("DE")) {
                return "b_unterhaltung";
            } else if (countryOfResidence.equals("ES")) {
                return "b_entretenimiento";
            } else if (countryOfResidence.equals("IT")) {
                return "b_intrattenimento1";
            } else if (countryOfResidence.equals("JP")) {
                return "b_entertainment_categories_mobile_apps";
            } else if (countryOfResidence.equals("CN")) {
                // These values are passed to the service verbatim, like the names above.
                return "bn_148157071";
            } else if (countryOfResidence.equals("CA")) {
                return "bn_6395713011";
            }
        }
        return "b_ent";
    }

    /**
     * Take the response and put it into a cursor depending on which object is being passed
     * (featuredApps, recommendedApps, ect.)
     *
     * @param webResponse Response from Grover
     * @param dealTitle Title of the deal
     * @param jsonArrayName Name of the Json array of the webResponse
     * @return {@code Cursor} containing response
     * @throws JSONException If JSONException occurs
     */

    static Cursor toCursor(final WebResponse webResponse, final String dealTitle,
            final String jsonArrayName) throws JSONException {
        // Column order must match the values array built per row: asin, then logo as previewUrl,
        // then title as appname, then dealTitle.
        final String[] propertyNames = {"asin", "previewUrl", "appname", "dealTitle"};
        final MatrixCursor cursor = new MatrixCursor(propertyNames);
        JSONArray appDetails = null;
        // Under "asinDetails" the response holds a single object rather than an array, so it is
        // wrapped in a one-element array to share the loop below.
        if (jsonArrayName.equals("asinDetails")) {
            appDetails = new JSONArray();
            appDetails.put(new JSONObject(webResponse.getEntityBody()).getJSONObject(jsonArrayName));

        } else {
            appDetails = new JSONObject(webResponse.getEntityBody()).getJSONArray(jsonArrayName);
        }
        final int numApps = appDetails.length();
        // Rows are capped at 10: a 25-entry array yields 10 rows, a 3-entry array yields 3, and an
        // empty array yields a cursor with columns but no rows.
        final int numFeaturedApps = 10;
        for (int i = 0; i < numApps && i < numFeaturedApps; i++) {
            // If any entry lacks asin, logo or title, get throws a JSONException and no cursor is
            // returned for the whole response; the entry is not skipped.
            final Object values[] =
                {appDetails.getJSONObject(i).get("asin"), appDetails.getJSONObject(i).get("logo"),
                        appDetails.getJSONObject(i).get("title"), dealTitle};
            cursor.addRow(values);

        }
        return cursor;
    }

    /**
     * For featured Apps which have two name field cases where there's one deal with one app
     * or one deal with multiple apps
     *
     * @param webResponse Response from Grover
     * @return {@code Cursor} containing response
     * @throws JSONException If JSONException occurs
     */
    static Cursor featuredAppsToCursor(final WebResponse webResponse) throws JSONException {
        final JSONObject jsonObj = new JSONObject(webResponse.getEntityBody());
        final String dealTitle;
        Cursor cursor = null;

        // isNull is true when "featuredAsins" is absent or explicitly null. In the multi-app case,
        // "featureAsinsTitle" must be present and a string, or the cast fails.
        if (jsonObj.isNull("featuredAsins")) {
            // one featured app
            cursor = toCursor(webResponse, null, "asinDetails");
        } else {
            // multiple featured apps
            dealTitle = (String) jsonObj.get("featureAsinsTitle");
            cursor = toCursor(webResponse, dealTitle, "featuredAsins");
        }
        return cursor;
    }
}
