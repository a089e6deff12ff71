/*
 * Fetches content licenses and auth tokens for a set of content ids from the device service and
 * stores them through two content providers. addNewTokenRecords calls fetchContentTokens and then
 * fetchAuthTokens. Each fetch splits the ids into batches of at most 25, sends one device-service
 * request per batch and merges the parsed responses. If either fetch returns null, which happens
 * on any JSON, transport or HTTP failure in any batch, nothing is inserted. The map passed in is
 * keyed by content id, and its values are written to the ASIN column.
 */
package com.amazon.mas.client.licensing.tokens;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.deviceservice.MasDsException;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mas.client.licensing.LicensingContract;
import com.amazon.venezia.command.shared.AuthTokenContract;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentLicenseRetriever {

    private static final Logger LOG = Logger
                                            .getLogger(ContentLicenseRetriever.class);
    private final Context context;
    private final MasDsClient dsClient;
    /**
     * Resolved once in the constructor and reused for every insert.
     */
    private final ContentResolver cr;
    private final AccountSummaryProvider provider;

    @Inject
    public ContentLicenseRetriever(final Context context,
           final MasDsClient dsClient,final AccountSummaryProvider provider) {
        this.context = context;
        this.dsClient = dsClient;
        this.cr = context.getContentResolver();
        this.provider = provider;
    }

    /**
     * Writes one content-token row and one auth-token row for each license returned, so ids the
     * service gave no license for get no rows. A row's auth token is null when the
     * createAuthTokens response did not contain that content id.
     */
    public void addNewTokenRecords(String customerId, Map<String, String> newCids) {
        List<ContentLicense> licenses = fetchContentTokens(customerId, newCids);
        // fetchAuthTokens is called even when the license fetch has already returned null.
        Map<String, String> authTokens = fetchAuthTokens(newCids);
        if (licenses != null && authTokens != null) {
            for (ContentLicense license : licenses) {
                String contentId = license.getContentId();
                ContentValues cv = new ContentValues();
                cv.put(LicensingContract.ContentTokens.CUSTOMER_ID.toString(), customerId);
                cv.put(LicensingContract.ContentTokens.CONTENT_ID.toString(), contentId);
                cv.put(LicensingContract.ContentTokens.CONTENT_TOKEN.toString(), license.getToken());
                // Stored as epoch milliseconds; fetchContentTokens as written always builds a
                // non-null date for each license.
                cv.put(LicensingContract.ContentTokens.EXPIRATION_DATE.toString(), license.getExpirationDate().getTime());
                // The ASIN is the value the caller's map pairs with this content id.
                cv.put(LicensingContract.ContentTokens.ASIN.toString(), newCids.get(contentId));
                cr.insert(LicensingContract.ContentTokens.getContentUri(context), cv);

                ContentValues acv = new ContentValues();
                acv.put(AuthTokenContract.AuthTokens.AUTH_TOKEN.toString(), authTokens.get(contentId));
                acv.put(AuthTokenContract.AuthTokens.CONTENT_ID.toString(), contentId);
                cr.insert(AuthTokenContract.AuthTokens.getContentUri(context), acv);
            }
        } else {
            // Also reached when the account is not ready, because fetchContentTokens returns null
            // in that case too.
            LOG.e("could not update app licenses due to a web-service request failure");
        }
    }

    /**
     * Returns the licenses from every batch in response order. It returns null if the account is
     * not ready or if any batch fails, and the licenses gathered from earlier batches are then
     * discarded.
     */
    protected List<ContentLicense> fetchContentTokens(String customerId,
                                                             Map<String, String> contentIds) {
        if(provider.isAccountReady(null)){
            List<ContentLicense> contentLicenses = new LinkedList<ContentLicense>();
            Set<String> cidSet = contentIds.keySet();
            String[] cidArray = cidSet.toArray(new String[0]);
            int i = 0;
            // The outer loop moves i through all ids while the inner loop takes up to 25 per
            // request. For 60 ids this sends batches of 25, 25 and 10; an empty map sends no
            // request and returns an empty list.
            while(i < cidArray.length) {
                // Accumulate at most 25 content ids to send in one request
                JSONArray cids = new JSONArray();
                int j = 0;
                while(j < 25 && i < cidArray.length) {
                    cids.put(cidArray[i]);
                    i++;
                    j++;
                }
                JSONObject request = new JSONObject();
                try {
                    // Add main request body
                    JSONObject body = new JSONObject();
                    body.put("contentIds", cids);
                    body.put("stateToken", "");
                    request.put("body", body);

                    // Add customerID parameter
                    request.put("ecid", customerId);
                } catch(JSONException e) {
                    LOG.e("error adding content ids to request body");
                    return null;
                }
                WebResponse response;
                try {
                    // A MasDsException aborts the whole fetch instead of skipping this batch.
                    response = dsClient.invoke("createContentLicenses", request);
                } catch(MasDsException e) {
                    LOG.e("failure response from device service for request:\n"+request.toString(), e);
                    return null;
                }
                if(response.wasSuccessful()) {
                    try {
                        JSONObject responseBody = new JSONObject(response.getEntityBody());
                        // The licenses object is keyed by content id, and each key becomes the
                        // ContentLicense id.
                        JSONObject licenses = responseBody.getJSONObject("licenses");
                        @SuppressWarnings("unchecked")
                        Iterator<String> licenseKeys = licenses.keys();
                        while(licenseKeys.hasNext()) {
                            String key = licenseKeys.next();
                            JSONObject license = licenses.getJSONObject(key);
                            String token = license.getString("token");
                            // The expiry arrives in seconds as a number, and multiplying by 1000
                            // gives milliseconds for Date. For example, 1500000000.5 becomes
                            // 1500000000500, and any fraction below a millisecond is truncated by
                            // the cast.
                            Date expiration = new Date((long) (license.getDouble("expirationDate")*1000));
                            contentLicenses.add(new ContentLicense(key, token, expiration));
                            LOG.v(String.format("fetched license for (%s, %s)", customerId, key));
                        }
                    } catch(JSONException e) {
                        LOG.e("error parsing createContentLicences response");
                        return null;
                    }
                } else {
                    LOG.e("attempt to fetch content licenses failed with status code: "+
                            response.getResponse().getStatusLine().getStatusCode());
                    return null;
                }
            }
            return contentLicenses;
        } else {
           LOG.i("Account not ready, not invoking DS operation.");
           return null;
        }
   }

    /**
     * Returns a map from content id to auth token, merged across batches of up to 25 ids, or null
     * if any batch fails to build, send or parse. Unlike fetchContentTokens, it does not check
     * account readiness and sends no customer id.
     */
    protected Map<String, String> fetchAuthTokens(Map<String, String> contentIds) {
        Map<String, String> authTokens = new HashMap<String, String>();
        // Read once and sent in every batch request.
        final String clientVersion = ApplicationHelper.getSuitableVersionNameOfCurrentPackage(context);
        Set<String> cidSet = contentIds.keySet();
        String[] cidArray = cidSet.toArray(new String[0]);
        int i = 0;
        while(i < cidArray.length) {
            // Accumulate at most 25 content ids to send in one request
            JSONArray cids = new JSONArray();
            int j = 0;
            while(j < 25 && i < cidArray.length) {
                cids.put(cidArray[i]);
                i++;
                j++;
            }

            // Add main request body
            JSONObject request = new JSONObject();
            try {
                JSONObject body = new JSONObject();
                body.put("contentIds", cids);
                body.put("stateToken", "");
                body.put("clientVersion",clientVersion);
                request.put("body", body);
                // Sets authenticated to false on this request; the license request carries an ecid
                // instead and has no such flag.
                request.put("authenticated", false);
            } catch(JSONException e) {
                LOG.e("error adding content ids to request body", e);
                return null;
            }
            WebResponse response;
            try {
                LOG.v("Calling DeviceService to create auth tokens");
                response = dsClient.invoke("createAuthTokens", request);
            } catch(MasDsException e) {
                LOG.e("failure response from device service for request:\n"+request.toString(), e);
                return null;
            }
            if(response.wasSuccessful()) {
                try {
                    JSONObject responseBody = new JSONObject(response.getEntityBody());
                    // authTokens maps each content id directly to its token string; if a later
                    // batch returns the same key, it overwrites the earlier entry.
                    JSONObject tokens = responseBody.getJSONObject("authTokens");
                    @SuppressWarnings("unchecked")
                    Iterator<String> authTokenKeys = tokens.keys();
                    while(authTokenKeys.hasNext()) {
                        String key = authTokenKeys.next();
                        String authToken = tokens.getString(key);
                        authTokens.put(key, authToken);
                        LOG.v(String.format("fetched auth token for (%s)", key));
                    }
                } catch(JSONException e) {
                    LOG.e("error parsing createAuthTokens response", e);
                    return null;
                }
            } else {
                LOG.e(String.format("attempt to fetch content licenses failed with status code %d",
                        response.getResponse().getStatusLine().getStatusCode()));
                return null;
            }
        }
        // The map is empty when the input map is empty. In that case the license list is also
        // empty, so addNewTokenRecords inserts nothing.
        return authTokens;
    }
}
