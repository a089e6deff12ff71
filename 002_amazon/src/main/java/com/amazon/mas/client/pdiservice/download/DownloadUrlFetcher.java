/*
 * Asks the device service where to download apps, either for one item (fetchDownloadUrl) or for a
 * batch of download intents (fetchDownloadUrls). Both paths build a JSON request wrapped in a
 * "body" object, invoke the injected client, check the HTTP result and parse the JSON reply into
 * immutable DownloadUrlInfo records. Failures at any stage are not thrown; they send a broadcast
 * carrying a DownloadUrlError name and yield null or a shorter list. Items the server marks
 * SdkIncompatibilityException also trigger a com.amazon.mas.client.requireFireOsUpdate broadcast
 * through handleSdkCompatibilityErr.
 */
package com.amazon.mas.client.pdiservice.download;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.amazon.logging.Logger;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.deviceservice.MasDsException;
import com.amazon.mas.client.deviceservice.response.DeviceServiceException;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mas.client.pdiservice.PdiService;
import com.amazon.mas.client.pdiservice.metrics.PdiMetricConstants;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mas.util.StringUtils;
import com.amazon.sdk.availability.AvailabilityService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches download url for an asset from device server.
 */
public class DownloadUrlFetcher {
    
    private static final Logger LOG = Logger.getLogger(DownloadUrlFetcher.class);
    
    private final MasDsClient dsClient;
    private final SecureBroadcastManager secureBroadcastManager;

    private final Context context;
    
    
    @Inject
    public DownloadUrlFetcher(final MasDsClient masDsClient, final SecureBroadcastManager secureBroadcastManager, final Context initContext) {
        this.dsClient = masDsClient;
        this.secureBroadcastManager = secureBroadcastManager;
        this.context = initContext;
    }
    
    /**
     * Fetch download urls for a list of download intents.
     * 
     * @param downloadIntents The download intents to fetch urls for
     * @return A list of DownloadUrlInfo objects
     */
    public List<DownloadUrlInfo> fetchDownloadUrls(final List<Intent> downloadIntents) {
        
        // Every early exit returns this still-empty list, so a whole-batch failure gives the
        // caller an empty list rather than null.
        WebResponse response;
        JSONObject urlsRequest;
        final List<DownloadUrlInfo> downloadUrlInfos = new ArrayList<DownloadUrlInfo>();
        
        // An empty input is the one failure here that is thrown rather than broadcast.
        if (downloadIntents.isEmpty()) {
        	throw new IllegalArgumentException("Exception in fetchDownloadUrls. Input intent list cannot be empty.");
        }
        
        try {
            urlsRequest = buildGetDownloadUrlsRequest(downloadIntents);
        } catch (final JSONException e) {
            LOG.e("JSON exception while trying to create getDownloadUrls json request.", e);
            sendGetDownloadUrlsFailureBroadcast(downloadIntents, DownloadUrlError.UNKOWN.getErrorName());
            return downloadUrlInfos;
        }
         
        try {
            // The batch call passes no metrics namespace, unlike the single-item call.
            response = dsClient.invoke("getDownloadUrls", urlsRequest);
        } catch (final MasDsException e) {
        	// The service's error type becomes the broadcast error name only when a
        	// DeviceServiceException is found in the cause chain. Otherwise the name of UNKOWN,
        	// "UNKNOWN", is sent.
        	final DeviceServiceException ex = findDeviceServiceExceptionCauseRecursively(e);
            String downloadUrlErrorName = DownloadUrlError.UNKOWN.getErrorName();
            if (ex != null) {
            	LOG.e("Download URLs could not be fetched and MasDsException had unknown cause.", e);
            	downloadUrlErrorName = ex.getErrorType();
			}
            sendGetDownloadUrlsFailureBroadcast(downloadIntents, downloadUrlErrorName);
            return downloadUrlInfos;
        }
        
        // A non-successful response fails the whole batch. The status code is read from the
        // underlying HTTP response for the log only.
        if (!response.wasSuccessful()) {
            LOG.e(String.format("Attempt to fetch download urls failed with status code %d", response.getResponse().getStatusLine().getStatusCode()));
            
            sendGetDownloadUrlsFailureBroadcast(downloadIntents, DownloadUrlError.UNKOWN.getErrorName());
            return downloadUrlInfos;
        }
        
        try {
        	// Items the server rejects are broadcast one by one inside the parser and left out of
        	// the result, so the list may be shorter than the input.
        	return parseGetDownloadUrlsResponse(response, downloadIntents);
        } catch (final JSONException e) {
            LOG.e("JSONException while parsing the getDownloadUrls json response.", e);
            sendGetDownloadUrlsFailureBroadcast(downloadIntents, DownloadUrlError.UNKOWN.getErrorName());
            return downloadUrlInfos;
        }
    }
    
    
    /**
     * Parse getDownloadUrls response from deviceservice.
     * 
     * @param response the WebResponse object from device server.
     * @param downloadIntents the download intent for the download urls.
     * @return List of DownloadUrlInfo objects
     * @throws JSONException
     */
    private List<DownloadUrlInfo> parseGetDownloadUrlsResponse(final WebResponse response, final List<Intent> downloadIntents) throws JSONException {
    	final List<DownloadUrlInfo> downloadUrlInfos = new ArrayList<DownloadUrlInfo>();
        // Indexes the intents by their EXTRA_ASIN so that reply entries, which are keyed by the
        // same value, can be matched back to their intents. If two intents share a value, the
        // later one wins.
        final Map<String, Intent> asinsToIntentsMap = new HashMap<String, Intent>();
    	
    	for (final Intent downloadIntent : downloadIntents) {
    		asinsToIntentsMap.put(downloadIntent.getStringExtra(PurchaseRequest.EXTRA_ASIN), downloadIntent);
    	}
    	
        final JSONObject downloadResponse = new JSONObject(response.getEntityBody());
        
        // A reply without contentDownloadInfo throws JSONException, which the caller turns into a
        // whole-batch failure. names() returns null for an empty object, which the loop's null
        // check turns into an empty result.
        final JSONObject contentDownloadInfoJson = downloadResponse.getJSONObject("contentDownloadInfo");
        final JSONArray asins = contentDownloadInfoJson.names();
        
        for (int i = 0; asins != null && i < asins.length(); i++) {
            final String asin = asins.getString(i);
            
            final JSONObject contentDownloadInfo = contentDownloadInfoJson.getJSONObject(asin);
            
            // An item flagged this way goes to the update handler, counts once toward the
            // single-item failure metric and is left out of the result.
            if ("SdkIncompatibilityException".equals(contentDownloadInfo.optString("error"))) {
                handleSdkCompatibilityErr(asin, asinsToIntentsMap.get(asin));
                
                AvailabilityService.incrementPmetCount(context, "pdiService.downloadUrls.singleItem.failure", 1L);
                continue;
            }
            
            // optString returns "" for a missing key.
            final String downloadUrl = contentDownloadInfo.optString("downloadUrl");
            final String packageName = contentDownloadInfo.optString("packageName");
            final String apkHash = contentDownloadInfo.optString("apkHash");
            final String latestContentId = contentDownloadInfo.optString("latestContentId");
            
            // An item is usable only when url, package name and hash are all present. The literal
            // text "null" is also rejected, since optString can render a JSON null that way.
            // latestContentId is not checked and may be empty.
            if (TextUtils.isEmpty(downloadUrl) || "null".equals(downloadUrl)
                    || TextUtils.isEmpty(packageName) || "null".equals(packageName)
                    || TextUtils.isEmpty(apkHash) || "null".equals(apkHash)) {
                // Maps the item's error field through DownloadUrlError. For example,
                // "CustomerNotEntitledException" keeps its name, while a missing field ("")
                // becomes "UNKNOWN".
                final String downloadErrorName = DownloadUrlError.getDownloadUrlError(contentDownloadInfo.optString("error")).getErrorName();
                // The asin is logged only after passing through StringUtils.sha256.
                LOG.e("Download URL could not be fetched for line item " + StringUtils.sha256(asin) + " in getDownloadUrls request. Error reason: " + downloadErrorName);
                
                AvailabilityService.incrementPmetCount(context, "pdiService.downloadUrls.singleItem.failure", 1L);
                sendGetDownloadUrlFailureBroadcast(asinsToIntentsMap.get(asin), downloadErrorName);
                continue;
            }
            
            // Good items are collected in the order of the reply's keys. The batch path sends no
            // success broadcast.
            downloadUrlInfos.add(new DownloadUrlInfo(asin, downloadUrl, apkHash, packageName, latestContentId));
        }
        
        return downloadUrlInfos;
    }
    
    
    /**
     * Fetches the download URL for an asset and returns a {@link DownloadUrlInfo} object with the information
     * @param downloadIntent the download intent for the download urls.
     */
    public DownloadUrlInfo fetchDownloadUrl(final String asin, final String version, final Intent downloadIntent) {
        
    	// Only this transformed form of the asin goes into the error logs of this method.
    	final String truncatedAsin = StringUtils.sha256(asin);
    	
        WebResponse response;
        JSONObject urlRequest;
        
        try {
            urlRequest = buildGetDownloadUrlJsonRequest(asin, version);
        } catch (final JSONException e) {
            LOG.e("Could not produce arguments object when preparing to fetch download url for " + truncatedAsin, e);
            sendGetDownloadUrlFailureBroadcast(downloadIntent, DownloadUrlError.UNKOWN.getErrorName());
            return null;
        }
         
        try {
        	// The single call carries a metrics namespace built from the download type, the asin
        	// and the version.
        	final String namespace = PdiMetricConstants.getNamespace(PdiMetricConstants.PDIType.DOWNLOAD, asin, version);
        	response = dsClient.invoke("getDownloadUrl", urlRequest, namespace);
        } catch (final MasDsException e) {
        	final DeviceServiceException ex = findDeviceServiceExceptionCauseRecursively(e);
            String downloadUrlErrorName = DownloadUrlError.UNKOWN.getErrorName();
            if (ex != null) {
            	LOG.e("Download URL for " + truncatedAsin+ " could not be fetched and MasDsException had unknown cause.", e);
            	downloadUrlErrorName = ex.getErrorType();
			}
            sendGetDownloadUrlFailureBroadcast(downloadIntent, downloadUrlErrorName);
            return null;
        }
        
        if (!response.wasSuccessful()) {
            LOG.e("Attempt to fetch download url for " + truncatedAsin + " failed with status code " + response.getResponse().getStatusLine().getStatusCode());
            sendGetDownloadUrlFailureBroadcast(downloadIntent, DownloadUrlError.UNKOWN.getErrorName());
            return null;
        }
        
        try {
            final JSONObject downloadResponse = new JSONObject(response.getEntityBody());
            // The single reply keeps its error under the top-level key downloadError, whereas
            // batch items use a per-item error key.
            if ("SdkIncompatibilityException".equals(downloadResponse.optString("downloadError"))) {
            	handleSdkCompatibilityErr(asin, downloadIntent);
            	return null;
            }
            
            final String downloadUrl = downloadResponse.optString("downloadUrl");
            final String packageName = downloadResponse.optString("packageName");
            final String apkHash = downloadResponse.optString("apkHash");
            final String latestContentId = downloadResponse.optString("latestContentId");
            
            // Same field check as the batch path, but here a failure always reports "UNKNOWN"
            // instead of the server's error.
            if (TextUtils.isEmpty(downloadUrl) || "null".equals(downloadUrl)
                    || TextUtils.isEmpty(packageName) || "null".equals(packageName)
                    || TextUtils.isEmpty(apkHash) || "null".equals(apkHash)) {
                LOG.e("Download URL could not be fetched for " + truncatedAsin);
                sendGetDownloadUrlFailureBroadcast(downloadIntent, DownloadUrlError.UNKOWN.getErrorName());
                return null;
            }
            // The success broadcast goes out before the record is returned, and it reuses the
            // caller's intent.
            sendGetDownloadUrlSuccessBroadcast(downloadIntent);
            return new DownloadUrlInfo(asin, downloadUrl, apkHash, packageName, latestContentId);
            
        } catch (final JSONException e) {
            LOG.e("Could not parse downloadUrl response as JSONObject for asin " + truncatedAsin, e);
            sendGetDownloadUrlFailureBroadcast(downloadIntent, DownloadUrlError.UNKOWN.getErrorName());
            return null;
        }
    }
    
    /*
     * Build getDownloadUrl JSON request
     */
    private JSONObject buildGetDownloadUrlJsonRequest(final String asin, final String version) throws JSONException {
        // Produces {"body": {"asin": a, "version": v, "hasExpiry": true}}.
        JSONObject request = new JSONObject();
        JSONObject urlRequestBody = new JSONObject();
        
        urlRequestBody.put("asin", asin);
        urlRequestBody.put("version", version);
        urlRequestBody.put("hasExpiry", true);
        
        request.put("body", urlRequestBody);
        
        return request;
    }
    
    /*
     * Build getDownloadUrls JSON request.
     */
    private JSONObject buildGetDownloadUrlsRequest(final List<Intent> downloadIntents) throws JSONException {
        // Produces {"body": {"asins": [{"asin": a, "version": v}, ...]}}, with one entry per
        // intent in input order. JSONObject.put drops a key whose extra is absent (null).
        JSONObject request = new JSONObject();
        JSONObject urlsRequestBody = new JSONObject();
        JSONArray asins = new JSONArray();
        
        for (final Intent i : downloadIntents) {
            JSONObject asinObj = new JSONObject();
            asinObj.put("asin", i.getStringExtra(PurchaseRequest.EXTRA_ASIN));
            asinObj.put("version", i.getStringExtra(PurchaseRequest.EXTRA_VERSION));
            asins.put(asinObj);
        }
        
        urlsRequestBody.put("asins", asins);
        request.put("body", urlsRequestBody);
        return request;
    }
    
    /*
     * Broadcast failure of getDownloadUrls() to all the failure handlers.
     */
    private void sendGetDownloadUrlsFailureBroadcast(final List<Intent> downloadIntents, final String downloadUrlError) {
        // One broadcast covers the whole batch and carries the error name plus the original
        // intents. The list is cast to ArrayList, so callers must pass an ArrayList or a
        // ClassCastException is thrown.
        final Intent broadcastIntent = new Intent("com.amazon.mas.client.pdiservice.PdiService.downloadUrlsFailed");
        broadcastIntent.putExtra(PdiService.EXTRA_STRING_DOWNLOAD_URL_FAILURE_ERROR_TYPE, downloadUrlError);
        broadcastIntent.putParcelableArrayListExtra("com.amazon.mas.client.pdiservice.PDI_EXTRA_DOWNLOAD_INTENTS_LIST", (ArrayList<Intent>) downloadIntents);
        secureBroadcastManager.sendBroadcast(broadcastIntent);
    }
    
    /*
     * Broadcast download url failure.
     */
    private void sendGetDownloadUrlFailureBroadcast(final Intent downloadRequestInfo, final String downloadUrlError) {
        // Reuses the caller's intent instead of copying it. The action is overwritten and the
        // error type added, so the caller's intent is changed after this call.
        downloadRequestInfo.setAction("com.amazon.mas.client.pdiservice.PdiService.downloadUrlFailed");
        downloadRequestInfo.putExtra(PdiService.EXTRA_STRING_DOWNLOAD_URL_FAILURE_ERROR_TYPE, downloadUrlError);
        // Clearing the component makes the intent an implicit broadcast, delivered by action
        // rather than to whatever component it first targeted.
        downloadRequestInfo.setComponent(null);
        secureBroadcastManager.sendBroadcast(downloadRequestInfo);
    }
    
    /*
     * Broadcast download url success.
     */
    private void sendGetDownloadUrlSuccessBroadcast(final Intent downloadRequestInfo) {
        // Same reuse as the failure broadcast: the action is replaced, the component cleared, and
        // the original extras are sent as they are.
        downloadRequestInfo.setAction("com.amazon.mas.client.pdiservice.PdiService.downloadUrlSuccess");
        downloadRequestInfo.setComponent(null);
        secureBroadcastManager.sendBroadcast(downloadRequestInfo);
    }
    
    /**
     * Starts the cause-chain search at depth 0.
     */
    private DeviceServiceException findDeviceServiceExceptionCauseRecursively(final Throwable ex) {
		return findDeviceServiceExceptionCauseRecursively(ex, 0);
    }
    
    private DeviceServiceException findDeviceServiceExceptionCauseRecursively(final Throwable ex, 
            int level) {
        // Checks ex and then up to six causes (levels 0 to 6); the cap ends the search on long or
        // cyclic chains. Example: a MasDsException wrapping an IOException wrapping a
        // DeviceServiceException returns that DeviceServiceException at level 2.
        if (level <= 6 && ex != null) {
        	return DeviceServiceException.class.isAssignableFrom(ex.getClass()) ? ((DeviceServiceException)ex) : findDeviceServiceExceptionCauseRecursively(ex.getCause(), level+1);
        }
        return null;
    }
    
    /**
     * Protected, so subclasses may override it. Sends the update-required broadcast first and then
     * the per-item failure broadcast, with the error name "SdkIncompatibilityException".
     */
    protected void handleSdkCompatibilityErr(final String asin, final Intent downloadIntent) {
        final String sha256Asin = StringUtils.sha256(asin);
       
        LOG.w(String.format("Download failed for %s asin failed due to %s exception", sha256Asin, "SdkIncompatibilityException"));
        LOG.d("Download failed for asin=" + asin); 
        
        // putExtras copies the download intent's extras at this point. This must happen before
        // sendGetDownloadUrlFailureBroadcast, which changes that same intent's action and adds the
        // error extra.
        final Intent requireUpdate = new Intent("com.amazon.mas.client.requireFireOsUpdate");
        requireUpdate.putExtras(downloadIntent);
        // Add the operation type if needed
        if (!downloadIntent.hasExtra(PdiService.EXTRA_OPERATION_TYPE)) {
            // The default operation type "download" is set only when the intent has none, so an
            // existing value is kept.
            requireUpdate.putExtra(PdiService.EXTRA_OPERATION_TYPE, "download");   
        }
        LOG.i("Broadcasting intent= com.amazon.mas.client.requireFireOsUpdatefor asin=" + sha256Asin);
        LOG.d("Sending com.amazon.mas.client.requireFireOsUpdatefor asin=" + asin);
        secureBroadcastManager.sendBroadcast(requireUpdate);
        
        sendGetDownloadUrlFailureBroadcast(downloadIntent, "SdkIncompatibilityException");
    }
    
    /**
     *  Error codes sent by deviceservice in response.
     */
    public enum DownloadUrlError {
    	
    	/**
    	 * Each constant holds the exact error name string compared against the service's error
    	 * field; the lookup is case-sensitive.
    	 */
    	INVALID_PARAMETER_EXCEPTION("InvalidParameterException"),
    	
    	CUSTOMER_NOT_ENTITLED_EXCEPTION("CustomerNotEntitledException"),
    	
    	DEPENDENT_SERVICE_EXCEPTION("DependentServiceException"),
    	
    	INCOMPATIBLE_APP_EXCEPTION("IncompatibleAppException"),
    	
	     SDK_INCOMPATIBILITY_EXCEPTION("SDKIncompatibilityException"),    	
    	
    	/**
    	 * Default for error names that are not recognized.
    	 */
    	UNKOWN("UNKNOWN");
    	 
    	private final String errorName;
    	
    	/**
    	 * Built once when the class initializes, after every constant exists, so getErrorName is
    	 * already valid inside the static block.
    	 */
    	private static final Map<String, DownloadUrlError> KEY_TO_DOWNLOAD_URL_ERROR;
    	
    	static {
    		final Map<String,DownloadUrlError> _KeyToErrorName = new HashMap<String,DownloadUrlError>();
    		for (final DownloadUrlError errorName: DownloadUrlError.values()) 
    			_KeyToErrorName.put(errorName.getErrorName(), errorName);
    		 
            // Unmodifiable map of error names to enum values
            KEY_TO_DOWNLOAD_URL_ERROR = Collections.unmodifiableMap(_KeyToErrorName);
        } 
    	
    	DownloadUrlError(final String errorName) {
    		this.errorName = errorName;
    	}
    	
    	public String getErrorName() {
    		return errorName;
    	}
    	
    	/**
    	 * Returns UNKOWN for a null or unrecognized name, since a HashMap lookup of null or an
    	 * unknown key gives null instead of throwing.
    	 */
    	public static DownloadUrlError getDownloadUrlError(final String downloadUrlError) {
    		DownloadUrlError error = KEY_TO_DOWNLOAD_URL_ERROR.get(downloadUrlError);
    		if (error == null) {
    			error = DownloadUrlError.UNKOWN;
    		}
    		return error;
    	}
    }
    
    /**
     *  Object for storing information related to a download url info.
     */
    public static final class DownloadUrlInfo {
        private final String asin;
        private final String downloadUrl;
        private final String apkHash;
        private final String packageName;
        private final String latestContentId;
        
        /**
         * Parameter order is asin, url, hash, package name, content id. Both creators in this
         * class pass apkHash before packageName, so any new caller must keep that order.
         */
        public DownloadUrlInfo(final String asin, final String downloadUrl, final String apkHash, final String packageName, final String latestContentId) {
            this.asin = asin;
            this.downloadUrl = downloadUrl;
            this.apkHash = apkHash;
            this.packageName = packageName;
            this.latestContentId = latestContentId;
        }
        
        public String getAsin() {
            return asin;
        }
        
        public String getDownloadUrl() {
            return downloadUrl;
        }
        
        public String getApkHash() {
            return apkHash;
        }
        
        public String getPackageName() {
            return packageName;
        }
        
        public String getLatestContentId() {
            return latestContentId;
        }
    }
}
