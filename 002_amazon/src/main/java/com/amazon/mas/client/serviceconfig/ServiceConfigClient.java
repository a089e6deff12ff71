/*
 * Fetches service configuration from a remote endpoint over an authenticated HTTP client. call
 * builds a request description as JSON: the endpoint and retry backoffs come from the locator's
 * entry, the body carries device details and the hash of the last saved response, and the headers
 * carry the user agent plus account fields when an account is ready. The request factory turns
 * that JSON into a request, the client runs it, the error handler rejects client errors, and the
 * response body is returned as parsed JSON. JSON and HTTP failures come out as MASClientException
 * with separate error codes.
 */
package com.amazon.mas.client.serviceconfig;

import android.content.Context;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.mas.client.common.exception.MASClientErrorCode;
import com.amazon.mas.client.common.exception.MASClientException;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.http.AbstractWebRequest;
import com.amazon.mas.client.http.WebHttpClient;
import com.amazon.mas.client.http.WebHttpException;
import com.amazon.mas.client.http.WebRequestFactory;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mas.util.JsonUtils;
import com.amazon.mas.util.StringUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The low level HTTP client to invoke the web service
 */
final class ServiceConfigClient {

    private static final Logger LOG = Logger.getLogger(ServiceConfigClient.class);
    
    /**
     * Used when the located config has no backoffs, which gives three retries waiting 500, 1000
     * and 2000 ms.
     */
    private static final List<Long> DEFAULT_BACKOFFS = Collections.unmodifiableList(Arrays.asList(500L, 1000L, 2000L));  

    private final Context context;

    private final ServiceConfigLocator locator;

    private final AccountSummaryProvider summaryProvider;

    private final DeviceInspector deviceInspector;

    private final WebHttpClient webHttpClient;
    
    private final WebRequestFactory requestFactory;

    @Inject
    public ServiceConfigClient(final Context context, 
            final ServiceConfigLocator locator,
            final AccountSummaryProvider summaryProvider,
            final DeviceInspector deviceInspector,
            @Named("authenticated") final WebHttpClient client,
            @Named("authenticated") final WebRequestFactory requestFactory) {
        // Fails fast at construction on these four dependencies instead of on first use.
        Assert.notNull("Context", context);
        Assert.notNull("ServiceConfigLocator", locator);
        Assert.notNull("DeviceInspector", deviceInspector);
        Assert.notNull("WebHttpClient", client);
        
        this.context = context;
        this.locator = locator;
        this.summaryProvider = summaryProvider;
        this.deviceInspector = deviceInspector;
        this.webHttpClient = client;
        this.requestFactory = requestFactory;
    }

    /**
     * lastSavedResponseHash is passed unchanged into the request body under priorResponseHash.
     */
    public JSONObject call(final String lastSavedResponseHash) {
        try {
            // Build AbstractWebRequest from this call and invoke it
            AbstractWebRequest webRequest = this.buildWebRequest(lastSavedResponseHash);
            WebResponse webResponse = this.webHttpClient.invoke(webRequest);
            // Checked before parsing, so a client error response is reported by the handler
            // instead of as a JSON parse failure.
            new ServiceConfigResponseErrorHandler().assertNoClientErrors(webResponse);

            final JSONObject response = new JSONObject(webResponse.getEntityBody());
            LOG.d("ServiceConfig totalBytes = " + webResponse.getTotalBytes() + " (SCHEDULED)");
            return response;
        } catch (JSONException e) {
            String msg = String.format("Cannot parse request/response : %s", e.getMessage());
            LOG.e(msg, e);
            // Both catch blocks rethrow as unchecked MASClientException, so callers never see the
            // checked exceptions and tell the two cases apart by error code.
            throw new MASClientException(msg, e, 
                    new MASClientErrorCode("ServiceConfig.errorCode.JSONException"));
        } catch (WebHttpException e) {
            String msg = String.format("Cannot invoke request : %s", e.getMessage());
            LOG.e(msg, e);
            throw new MASClientException(msg, e,
                    new MASClientErrorCode("ServiceConfig.errorCode.WebHttpException"));
        }
    }

	AbstractWebRequest buildWebRequest(final String lastSavedResponseHash) throws JSONException {
		// The locator must return a config for this service and operation; a null result fails the
		// assertion below before any request is built.
		ServiceConfig serviceConfig = locator.getByName("mas-device-service", "getServiceConfig");
    	Assert.notNull("serviceConfig", serviceConfig); 
    	
    	// Fall back to the default backoffs if the serviceConfig has none
    	List<Long> backoffs = serviceConfig.getBackoffMillisForRetry();
    	// The config's getter never returns null, but an empty list still counts as having no
    	// backoffs.
    	if (backoffs == null || backoffs.isEmpty()) {
    		backoffs = DEFAULT_BACKOFFS;
    	}
    	AccountSummary summary = null;
		// When the account is not ready, summary stays null and the account headers and
		// deviceDescriptorId are left out.
		if(summaryProvider.isAccountReady())
		{
		    summary = summaryProvider.getAccountSummary();
		}
    	
		JSONObject requestJson = new JSONObject();
		// The retry count is derived from the backoff list, so two configured delays such as [100,
		// 200] give retries 2.
		requestJson.put("retries", backoffs.size());
		requestJson.put("backoff", new JSONArray(backoffs));
		requestJson.put("endpoint", serviceConfig.getServiceURI().toString());
		requestJson.put("method", "POST");
		
		// build the json body
		requestJson.put("body", buildRequestBody(summary, lastSavedResponseHash));
		
		// build the headers
		prepareHeaders(summary, requestJson);
		// The factory interprets the keys retries, backoff, endpoint, method, body and headers set
		// on this object.
		return requestFactory.fromJSON(requestJson);
	}
	
	void prepareHeaders(final AccountSummary summary, JSONObject requestJson) throws JSONException {
		// set headers
		final Map<String, String> headers = new LinkedHashMap<String, String>();
		headers.put("User-Agent", ApplicationHelper.getUserAgentHeaderValue(context));
		if(summary != null){
			// Add Venezia specific parameters here
			if (!StringUtils.isBlank(summary.getCountryOfResidence())) {
				headers.put("x-venezia-cor", summary.getCountryOfResidence());
			}
			if (!StringUtils.isBlank(summary.getPreferredMarketplace())) {
				headers.put("x-venezia-pfm", summary.getPreferredMarketplace());
			}
		}
		requestJson.put("headers", JsonUtils.toJsonMap(headers));
	}
	
	JSONObject buildRequestBody(final AccountSummary summary, final String lastSavedResponseHash) throws JSONException {
    	Map<String, String> simpleDeviceInfoMap = deviceInspector.getSimpleDeviceInfo();
    	JSONObject simpleDeviceInfoJson = JsonUtils.toJsonMap(simpleDeviceInfoMap);
    	// deviceDescriptorId is added to the device info only when a summary exists and the id is
    	// not blank.
    	if (summary != null && !StringUtils.isBlank(summary.getDeviceDescriptorId())) {
			simpleDeviceInfoJson.put("deviceDescriptorId", summary.getDeviceDescriptorId());
		}
    	
		JSONObject body = new JSONObject();
		body.put("deviceInfo", simpleDeviceInfoJson);
		// With org.json, putting a null value removes the key, so a null hash leaves
		// priorResponseHash out of the body.
		body.put("priorResponseHash", lastSavedResponseHash);
		return body;
	}
}
