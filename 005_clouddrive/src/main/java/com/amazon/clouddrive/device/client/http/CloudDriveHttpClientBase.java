/*
 * Implements the cloud drive client calls on top of one abstract request method. Each
 * service-backed call builds a flat map of string form fields with an "Operation" name and sends
 * it through getServiceResponseAndEndpoint. It then unwraps the
 * "<Operation>Response"/"<Operation>Result" JSON envelope and maps the fields into value objects.
 * Before each request sent that way, the customer's endpoint and marketplace values are loaded and
 * copied into the shared Configuration singleton. Those values come from Preferences when all
 * three are cached there, or from a getEndpointsExternal call otherwise. File bytes bypass the
 * service: downloads stream from a URL over URLConnection, uploads go as a multipart HTTP POST,
 * and both report progress and cancellation through an OperationMonitor.
 */
package com.amazon.clouddrive.device.client.http;

import com.amazon.clouddrive.device.client.AccountDetails;
import com.amazon.clouddrive.device.client.AccountStatus;
import com.amazon.clouddrive.device.client.AccountStatusChangeLog;
import com.amazon.clouddrive.device.client.AccountStatusReason;
import com.amazon.clouddrive.device.client.Asset;
import com.amazon.clouddrive.device.client.CloudDriveClient;
import com.amazon.clouddrive.device.client.ConflictResolution;
import com.amazon.clouddrive.device.client.CustomerInformation;
import com.amazon.clouddrive.device.client.DeviceId;
import com.amazon.clouddrive.device.client.EmptyRecycleBinResponse;
import com.amazon.clouddrive.device.client.EndpointInfo;
import com.amazon.clouddrive.device.client.HttpRequest;
import com.amazon.clouddrive.device.client.MetadataMap;
import com.amazon.clouddrive.device.client.ObjectInfo;
import com.amazon.clouddrive.device.client.ObjectStatus;
import com.amazon.clouddrive.device.client.ObjectType;
import com.amazon.clouddrive.device.client.StorageDetails;
import com.amazon.clouddrive.device.client.StorageSystem;
import com.amazon.clouddrive.device.client.SubscriptionProblem;
import com.amazon.clouddrive.device.client.TermsOfUse;
import com.amazon.clouddrive.device.client.TransactionType;
import com.amazon.clouddrive.device.client.UploadUrlResponse;
import com.amazon.clouddrive.device.client.monitor.MultipartEntityWithMonitor;
import com.amazon.clouddrive.device.client.monitor.OperationMonitor;
import com.amazon.clouddrive.device.config.Configuration;
import com.amazon.clouddrive.device.exception.AccessDeniedException;
import com.amazon.clouddrive.device.exception.AccountAlreadyExistsException;
import com.amazon.clouddrive.device.exception.AccountLockedException;
import com.amazon.clouddrive.device.exception.AccountNotFoundException;
import com.amazon.clouddrive.device.exception.CloudDriveException;
import com.amazon.clouddrive.device.exception.CloudDriveNetworkException;
import com.amazon.clouddrive.device.exception.CloudDriveRetryableException;
import com.amazon.clouddrive.device.exception.DownloadLimitationBreachException;
import com.amazon.clouddrive.device.exception.FileBinaryDataNotFoundException;
import com.amazon.clouddrive.device.exception.IOInterruptedException;
import com.amazon.clouddrive.device.exception.InvalidParameterException;
import com.amazon.clouddrive.device.exception.InvalidTokenException;
import com.amazon.clouddrive.device.exception.MetadataNotFoundException;
import com.amazon.clouddrive.device.exception.ObjectAlreadyExistsException;
import com.amazon.clouddrive.device.exception.ObjectLimitException;
import com.amazon.clouddrive.device.exception.RenameLimitExceededException;
import com.amazon.clouddrive.device.exception.StorageLimitException;
import com.amazon.clouddrive.device.exception.SystemException;
import com.amazon.clouddrive.device.util.DateUtil;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract because the transport is left to subclasses. getServiceResponse is the only method
 * declared abstract here, and both getEndpointInfo and getServiceResponseAndEndpoint send their
 * requests through it.
 */
public abstract class CloudDriveHttpClientBase implements CloudDriveClient {

    private static final Logger logger = LoggerFactory.getLogger(CloudDriveHttpClientBase.class);

    /**
     * Buffer for download reads: 32 * 1024 = 32768 bytes. A single read may return fewer bytes, so
     * at most this many bytes are written between one progress update and cancellation check and
     * the next.
     */
    public static final int BLOCK_SIZE = (32 * 1024);
    /**
     * 5 * 1000 = 5000 ms. Used only by downloadFileFromUrl; the multipart upload client does not
     * apply it.
     */
    public static final int CONNECT_TIMEOUT = (5 * 1000);
    /**
     * 15 * 1000 = 15000 ms. URLConnection applies this to each blocking read, not to the whole
     * transfer, so a slow but steady download can run far longer.
     */
    public static final int READ_TIMEOUT = (15 * 1000);

    /**
     * Gets the customer specific endpoint from the service unless it is already cached in the
     * preferences, and copies the endpoint and marketplace values into the configuration.
     *
     * @param customerId
     * @return the endpoint info when it was fetched from the service, otherwise null
     * @throws CloudDriveException
     */
    @Override
    public EndpointInfo getEndpointInfo(final String customerId) throws CloudDriveException {
        // Configuration is a process-wide singleton, so the values this method writes at the end
        // are seen by any code that reads them later.
        Configuration config = Configuration.getInstance();

        // The node is chosen by the package of the runtime class. A subclass in another package
        // therefore gets its own cache, and clearCachedEndpoints clears that same node.
        final Preferences prefs = Preferences.userNodeForPackage(this.getClass());
        // Each key carries the config mode as a suffix, e.g. mode "alpha" gives "endPoint.alpha",
        // so a value cached under one mode is not read under another.
        final String endpointKey = "endPoint." + config.getMode();
        String endPoint = prefs.get(endpointKey, null);
        final String marketUrlKey = "marketPlaceAsUrl." + config.getMode();
        String marketUrl = prefs.get(marketUrlKey, null);
        final String marketIdKey = "marketplaceId." + config.getMode();
        String mplaceId = prefs.get(marketIdKey, null);
        EndpointInfo endpointInfo = null;

        // Any one of the three values missing forces a full refetch; a partial cache is never
        // used. The keys do not include the customer id, so values fetched once are reused for
        // later calls with any customer id until clearCachedEndpoints runs. Only this branch
        // builds an EndpointInfo.
        if (endPoint == null || marketUrl == null || mplaceId == null) {
            Map<String, String> bodyArgs = new HashMap<String, String>();
            bodyArgs.put("customerId", customerId);
            bodyArgs.put("Operation", "getEndpointsExternal");

            // Calls getServiceResponse directly. Going through getServiceResponseAndEndpoint would
            // call back into this method before the cache is filled.
            JSONObject response = getServiceResponse(bodyArgs);
            JSONObject resultObj = getResultFromResponse(response, "getEndpointsExternal");

            try {
                // In alpha mode the endpoint comes from configuration, not from the response: the
                // base endpoint plus one of two device paths, chosen by signRequests. The response
                // is still needed, because the marketplace values and customerExists are read from
                // it below.
                if ("alpha".equalsIgnoreCase(config.getMode())) {
                    endPoint = config.getString("ADriveService.endPoint.alpha");
                    endPoint += (config.getBoolean("signRequests", false))
                            ? config.getString("ADriveService.path.device")
                            : config.getString("ADriveService.path.device2");
                } else {
                    // Outside alpha mode, signRequests picks which of the two device endpoint
                    // fields in the response is used. A missing field raises JSONException, which
                    // the catch below turns into CloudDriveException.
                    if (config.getBoolean("signRequests", false)) {
                        endPoint = resultObj.getString("adriveServiceDevice");
                    } else {
                        endPoint = resultObj.getString("adriveServiceDevice2");
                    }
                }
                logger.debug("setting endpoint to {}", endPoint);

                // Keys are stored one at a time. If a later getString throws, the keys already
                // stored stay, but the check above still finds a missing value on the next call
                // and refetches.
                prefs.put(endpointKey, endPoint);
                mplaceId = resultObj.getString("marketplaceAtSignup");
                prefs.put(marketIdKey, resultObj.getString("marketplaceAtSignup"));
                marketUrl = resultObj.getString("marketplaceAsUrl");
                prefs.put(marketUrlKey, resultObj.getString("marketplaceAsUrl"));
                // customerExists is matched case-sensitively against "YES", so "yes", "NO" or any
                // other text gives false.
                endpointInfo = new EndpointInfo("YES".equals(resultObj.getString("customerExists")), marketUrl);
            } catch (JSONException ex) {
                throw new CloudDriveException(ex);
            }
        }

        // Runs on both the cached and the fetched path. It copies the values into configuration
        // under "ADriveService." plus the mode-suffixed key, e.g. "ADriveService.endPoint.alpha".
        config.setString("ADriveService." + endpointKey, endPoint);
        config.setString("ADriveService." + marketIdKey, mplaceId);
        config.setString("ADriveService." + marketUrlKey, marketUrl);
        // In alpha mode, the key written just above is "ADriveService.endPoint.alpha", the same
        // key read earlier as the base endpoint, so it now holds base plus path. Blanking both
        // paths makes a later alpha refetch append an empty string instead of adding the path a
        // second time.
        config.setString("ADriveService.path.device", "");
        config.setString("ADriveService.path.device2", "");

        return endpointInfo;
    }

    @Override
    public void clearCachedEndpoints() {
        // Clears every key in this class's package node, not just the endpoint keys of the current
        // mode. The next getEndpointInfo call then finds nothing cached and asks the service
        // again.
        Preferences prefs = Preferences.userNodeForPackage(this.getClass());
        try {
            prefs.clear();
        } catch (final BackingStoreException ex) {
            logger.warn("failed to clear cached endpoints", ex);
        }
    }

    /**
     * Unwraps the two-level envelope of a service response. For example, methodName "listById"
     * reads response.listByIdResponse.listByIdResult. If either level is missing, the
     * JSONException is wrapped in CloudDriveException.
     */
    private JSONObject getResultFromResponse(final JSONObject response, final String methodName)
            throws CloudDriveException {
        try {
            JSONObject bodyObj = response.getJSONObject(methodName + "Response");
            return bodyObj.getJSONObject(methodName + "Result");
        } catch (JSONException e) {
            throw new CloudDriveException(e);
        }
    }

    /**
     * Sends the caller's query text unchanged and returns each item as its toString() form, so
     * object items come back as JSON text. An empty items array gives an empty list, but a missing
     * items field raises CloudDriveException.
     */
    @Override
    public List<String> selectMetadata(final String customerId, final String query,
            final OperationMonitor operationMonitor) throws CloudDriveException, InterruptedException {

        Map<String, String> bodyArgs = new HashMap<String, String>();
        bodyArgs.put("customerId", customerId);
        bodyArgs.put("query", query);
        bodyArgs.put("Operation", "selectMetadata");

        List<String> results = new ArrayList<String>();

        JSONObject response;
        try {
            response = getServiceResponseAndEndpoint(bodyArgs);
            JSONObject result = getResultFromResponse(response, "selectMetadata");
            JSONArray items = result.getJSONArray("items");

            for (int i = 0; i < items.length(); i++) {
                Object item = items.get(i);
                results.add(item.toString());
            }
        } catch (JSONException e) {
            throw new CloudDriveException(e);
        }

        return results;
    }

    /**
     * The caller's whereClause is appended as is to "select * from object where ", so it must be a
     * complete condition on its own.
     */
    @Override
    public List<ObjectInfo> selectObjectInfo(final String customerId, final String whereClause,
            final OperationMonitor operationMonitor) throws CloudDriveException, InterruptedException {

        Map<String, String> bodyArgs = new HashMap<String, String>();
        bodyArgs.put("customerId", customerId);
        bodyArgs.put("query", "select * from object where " + whereClause);
        bodyArgs.put("Operation", "selectMetadata");

        List<ObjectInfo> results = new ArrayList<ObjectInfo>();

        JSONObject response;
        try {
            response = getServiceResponseAndEndpoint(bodyArgs);
            JSONObject result = getResultFromResponse(response, "selectMetadata");
            JSONArray items = result.getJSONArray("items");

            for (int i = 0; i < items.length(); i++) {
                // Items here arrive as JSON text rather than nested objects, so each one is parsed
                // again. Their dates are ISO strings, which is why the select mapper is used
                // instead of the epoch-seconds mapper used by listById and getInfoById.
                results.add(getObjectInfoFromSelectResultObj(new JSONObject(items.getString(i))));
            }
        } catch (JSONException e) {
            throw new CloudDriveException(e);
        }

        return results;
    }

    /**
     * Sends the domains as numbered fields, "domains.member.1", "domains.member.2" and so on, so
     * domains must not be null. The metadata is read from the Result object, and a Result without
     * a metadata field gives an empty map.
     */
    @Override
    public MetadataMap getMetadata(final String customerId, final String objectId, final Set<String> domains,
            final String additionalKey, final OperationMonitor operationMonitor) throws CloudDriveException,
            InterruptedException {

        Map<String, String> bodyArgs = new HashMap<String, String>();
        bodyArgs.put("customerId", customerId);
        bodyArgs.put("objectId", objectId);
        putMembers(bodyArgs, "domains", domains);
        bodyArgs.put("Operation", "getMetadata");

        new MetadataMap();
        JSONObject response = getServiceResponseAndEndpoint(bodyArgs);
        JSONObject resultObj = getResultFromResponse(response, "getMetadata");
        // getMetadataObject logs JSON errors inside the metadata field and does not rethrow them,
        // so only a missing envelope makes this call fail.
        return getMetadataObject(resultObj);
    }

    /**
     * All four fields are required. The customer id in the returned object comes from the
     * response, not from the argument.
     */
    @Override
    public CustomerInformation getUserStorage(final String customerId, final OperationMonitor operationMonitor)
            throws CloudDriveException {
        Map<String, String> bodyArgs = new HashMap<String, String>();
        bodyArgs.put("customerId", customerId);
        bodyArgs.put("Operation", "getUserStorage");

        JSONObject response;
        try {
            response = getServiceResponseAndEndpoint(bodyArgs);
            JSONObject resultObj = getResultFromResponse(response, "getUserStorage");
            long totalSpace = resultObj.getLong("totalSpace");
            long usedSpace = resultObj.getLong("usedSpace");
            long freeSpace = resultObj.getLong("freeSpace");
            String cid = resultObj.getString("customerId");

            CustomerInformation custInfo = new CustomerInformation(cid, totalSpace, usedSpace, freeSpace);
            return custInfo;

        } catch (JSONException e) {
            throw new CloudDriveException(e);
        }
    }

    /**
     * Each field is read with getString, so a response missing any one of them fails the whole
     * call with CloudDriveException. The transactionType text is turned into an enum by
     * TransactionType.fromString.
     */
    @Override
    public SubscriptionProblem getSubscriptionProblem(final String customerId, final OperationMonitor operationMonitor)
            throws CloudDriveException, InterruptedException {

        Map<String, String> bodyArgs = new HashMap<String, String>();
        bodyArgs.put("customerId", customerId);
        bodyArgs.put("Operation", "getSubscriptionProblem");

        JSONObject response;
        try {
            response = getServiceResponseAndEndpoint(bodyArgs);
            JSONObject resultObj = getResultFromResponse(response, "getSubscriptionProblem");
            String targetPlanId = resultObj.getString("targetPlanId");
            String transTypeValue = resultObj.getString("transactionType");
            TransactionType transType = TransactionType.fromString(transTypeValue);
            String previousPlanDetail = resultObj.getString("previousPlanDetail");
            String problemCode = resultObj.getString("problemCode");

            SubscriptionProblem custProblem = new SubscriptionProblem(targetPlanId, transType, previousPlanDetail,
                    problemCode);
            return custProblem;

        } catch (JSONException e) {
            throw new CloudDriveException(e);
        }

    }

    /**
     * Returns the accepted terms version as plain text; a missing termsOfUse field raises
     * CloudDriveException.
     */
    @Override
    public String getAcceptedTermsOfUse(final String customerId, final OperationMonitor operationMonitor)
            throws CloudDriveException, InterruptedException {
        Map<String, String> bodyArgs = new HashMap<String, String>();
        bodyArgs.put("customerId", customerId);
        bodyArgs.put("Operation", "getAcceptedTermsOfUse");

        JSONObject response;
        try {
            response = getServiceResponseAndEndpoint(bodyArgs);
            JSONObject resultObj = getResultFromResponse(response, "getAcceptedTermsOfUse");
            return resultObj.getString("termsOfUse");

        } catch (JSONException e) {
            throw new CloudDriveException(e);
        }
    }

    /**
     * Sends the accepted version together with the device type and serial number. Nothing in the
     * response is checked, so the call succeeds whenever getServiceResponseAndEndpoint returns
     * without throwing.
     */
    @Override
    public void acceptTermsOfUse(final String customerId, final String versionNumber) throws CloudDriveException,
            InterruptedException {
        JSONObject response;

        Map<String, String> bodyArgs = new HashMap<String, String>();
        DeviceId deviceId = getDeviceId();
        bodyArgs.put("customerId", customerId);
        bodyArgs.put("termsOfUse", versionNumber);
        bodyArgs.put("deviceId.deviceType", deviceId.getDeviceType());
        bodyArgs.put("deviceId.deviceSerialNumber", deviceId.getDeviceSerialNumber());
        bodyArgs.put("Operation", "acceptTermsOfUse");

        response = getServiceResponseAndEndpoint(bodyArgs);
    }

    /**
     * Builds one TermsOfUse per entry of termsOfUseList, in array order. An empty array gives an
     * empty list.
     */
    @Override
    public List<TermsOfUse> getTermsOfUse(final String customerId) throws CloudDriveException, InterruptedException {

        Map<String, String> bodyArgs = new HashMap<String, String>();
        bodyArgs.put("customerId", customerId);
        bodyArgs.put("Operation", "getTermsOfUse");

        JSONObject response;
        try {
            response = getServiceResponseAndEndpoint(bodyArgs);
            JSONObject resultObj = getResultFromResponse(response, "getTermsOfUse");
            JSONArray termsArray = resultObj.getJSONArray("termsOfUseList");

            List<TermsOfUse> termsList = new ArrayList<TermsOfUse>();

            for (int i = 0; i < termsArray.length(); i++) {
                JSONObject item = termsArray.getJSONObject(i);
                TermsOfUse terms = getTermsOfUseFromObject(item);
                termsList.add(terms);
            }

            return termsList;
        } catch (JSONException e) {
            throw new CloudDriveException(e);
        }
    }

    /**
     * version, url and marketplaceId must all be present. One entry missing any of them fails the
     * whole getTermsOfUse call.
     */
    private TermsOfUse getTermsOfUseFromObject(JSONObject item) throws JSONException {
        TermsOfUse terms = new TermsOfUse(item.getString("version"), item.getString("url"),
                item.getString("marketplaceId"));
        return terms;
    }

    /**
     * Works in two steps: a service call returns a URL, then the bytes are streamed straight from
     * that URL. data is closed by downloadFileFromUrl whether or not the transfer succeeds.
     */
    @Override
    public void downloadFileById(final String customerId, final String objectId, final OutputStream data,
            final OperationMonitor operationMonitor) throws CloudDriveException, InterruptedException, IOException {
        URL url = getDownloadUrlById(customerId, objectId, operationMonitor);
        downloadFileFromUrl(data, url, operationMonitor);
    }

    /**
     * Failures while reading the body surface as CloudDriveNetworkException. IOException from
     * opening the connection, connecting or getInputStream is logged and rethrown by the caller as
     * plain IOException.
     */
    private int readOrThrowNetworkException(final InputStream inStream, final byte[] buffer)
            throws CloudDriveNetworkException {
        try {
            return inStream.read(buffer);
        } catch (IOException e) {
            throw new CloudDriveNetworkException(e);
        }
    }

    /**
     * Copies the URL's body into data one block at a time and reports the running total after each
     * block. Interruption and cancellation are checked once before connecting and again after each
     * block. Both streams are closed on every exit, including cancellation, so the caller cannot
     * write more to data afterwards.
     */
    public void downloadFileFromUrl(final OutputStream data, final URL url, final OperationMonitor operationMonitor)
            throws CloudDriveException, IOException, InterruptedException {
        // Thread.interrupted() clears the thread's interrupt flag. The interrupt is turned into an
        // InterruptedException, and the flag stays cleared.
        if (Thread.interrupted() || (operationMonitor != null && operationMonitor.isCancelled())) {
            throw new InterruptedException();
        }

        InputStream inStream = null;
        try {
            // Both timeouts are set before connect(), so they apply to this connection attempt and
            // to the later reads.
            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.connect();

            if (operationMonitor != null) {
                // getContentLength returns -1 when the server sends no length, so the monitor's
                // maximum and file size can be -1.
                int totalBytes = conn.getContentLength();
                operationMonitor.setMaxProgress(totalBytes);
                operationMonitor.setFileSize(totalBytes);
            }

            // The running count accumulates: reads of 32768 and then 1000 bytes report 32768 and
            // then 33768.
            int totalBytesRead = 0;
            int curBytesRead = -1;
            inStream = conn.getInputStream();
            byte[] buffer = new byte[BLOCK_SIZE];

            // read returns -1 only at end of stream, which ends the loop. Every other return
            // value, including 0, is written to data and added to the count.
            while ((curBytesRead = readOrThrowNetworkException(inStream, buffer)) != -1) {
                data.write(buffer, 0, curBytesRead);
                totalBytesRead += curBytesRead;
                if (operationMonitor != null) {
                    operationMonitor.setProgress(totalBytesRead);
                    operationMonitor.setBytesTransferred(totalBytesRead);
                }

                // The check comes after the write and the progress report, so the block read just
                // before cancellation is already in data when InterruptedException is thrown.
                if (Thread.interrupted() || (operationMonitor != null && operationMonitor.isCancelled())) {
                    throw new InterruptedException();
                }
            }
        } catch (IOException e) {
            // IOException thrown while setting up the connection or writing to data is logged at
            // debug level and rethrown unchanged.
            logger.debug("Caught ", e);
            throw e;
        } finally {
            // The nested finally makes data.close() run even when closing the input stream throws.
            // An exception from either close replaces any exception that was already propagating.
            try {
                if (inStream != null) {
                    inStream.close();
                }
            } finally {
                data.close();
            }
        }
    }

    /**
     * Passes a null monitor, so there is no progress reporting and thread interruption is the only
     * way to cancel.
     */
    @Override
    public void downloadFileFromUrl(final OutputStream data, final URL url) throws CloudDriveException, IOException,
            InterruptedException {
        downloadFileFromUrl(data, url, null);
    }

    /**
     * Same two steps as downloadFileById, but the service looks the object up by path instead of
     * id.
     */
    @Override
    public void downloadFileByPath(final String customerId, final String path, final OutputStream data,
            final OperationMonitor operationMonitor) throws CloudDriveException, InterruptedException, IOException {
        URL url = getDownloadUrlByPath(customerId, path, operationMonitor);
        downloadFileFromUrl(data, url, operationMonitor);
    }

    /**
     * autoParent is always "true" and hidden is always "false". overwrite is sent as "true" or
     * "false", and conflictResolution and type as their toString() forms, so neither may be null.
     * Unlike createByPath, no device fields are sent.
     */
    @Override
    public ObjectInfo createById(final String customerId, final ObjectType type, final String parentId,
            final String name, final boolean overwrite, final ConflictResolution conflictResolution,
            final OperationMonitor operationMonitor) throws CloudDriveException, InterruptedException {

        Map<String, String> bodyArgs = new HashMap<String, String>();
        bodyArgs.put("customerId", customerId);
        bodyArgs.put("type", type.toString());
        bodyArgs.put("parentId", parentId);
        bodyArgs.put("name", name);
        bodyArgs.put("overwrite", overwrite ? "true" : "false");
        bodyArgs.put("conflictResolution", conflictResolution.toString());
        bodyArgs.put("autoParent", "true");
        bodyArgs.put("hidden", "false");
        bodyArgs.put("Operation", "createById");

        JSONObject response;
        try {
            response = getServiceResponseAndEndpoint(bodyArgs);
            JSONObject resultObj = getResultFromResponse(response, "createById");
            return getObjectInfoFromResultObj(resultObj);
        } catch (JSONException e) {
            throw new CloudDriveException(e);
        }
    }

    /**
     * parent goes in the "path" field and name in its own field. The request also carries the
     * device type and serial number, which createById does not send.
     */
    @Override
    public ObjectInfo createByPath(final String customerId, final ObjectType type, final String parent,
            final String name, final boolean overwrite, final ConflictResolution conflictResolution,
            final OperationMonitor operationMonitor) throws CloudDriveException, InterruptedException {

        DeviceId deviceId = getDeviceId();

        Map<String, String> bodyArgs = new HashMap<String, String>();
        bodyArgs.put("customerId", customerId);
        bodyArgs.put("type", type.toString());
        bodyArgs.put("path", parent);
        bodyArgs.put("name", name);
        bodyArgs.put("overwrite", overwrite ? "true" : "false");
        bodyArgs.put("conflictResolution", conflictResolution.toString());
        bodyArgs.put("autoParent", "true");
        bodyArgs.put("hidden", "false");
        bodyArgs.put("deviceId.deviceType", deviceId.getDeviceType());
        bodyArgs.put("deviceId.deviceSerialNumber", deviceId.getDeviceSerialNumber());
        bodyArgs.put("Operation", "createByPath");

        JSONObject response;
        try {
            response = getServiceResponseAndEndpoint(bodyArgs);
            JSONObject resultObj = getResultFromResponse(response, "createByPath");
            return getObjectInfoFromResultObj(resultObj);
        } catch (JSONException e) {
            throw new CloudDriveException(e);
        }
    }

    /**
     * Asks the service how to upload content for an existing object id. size is sent as decimal
     * text, e.g. 1048576L becomes "1048576". Here verb is "POST", while the path variant sends
     * verb "PUT" plus method "POST".
     */
    @Override
    public UploadUrlResponse getUploadUrlById(final String customerId, final String objectId, final long size,
            final OperationMonitor operationMonitor) throws CloudDriveException, InterruptedException {

        DeviceId deviceId = getDeviceId();

        Map<String, String> bodyArgs = new HashMap<String, String>();
        bodyArgs.put("customerId", customerId);
        bodyArgs.put("objectId", objectId);
        bodyArgs.put("size", Long.toString(size));
        bodyArgs.put("verb", "POST");
        bodyArgs.put("payerId", "adrive");
        bodyArgs.put("deviceId.deviceType", deviceId.getDeviceType());
        bodyArgs.put("deviceId.deviceSerialNumber", deviceId.getDeviceSerialNumber());
        bodyArgs.put("Operation", "getUploadUrlById");
        logger.debug("In getUploadUrlById(): device type: {}, device id: {}", deviceId.getDeviceType(),
                deviceId.getDeviceSerialNumber());

        JSONObject response;
        try {
            response = getServiceResponseAndEndpoint(bodyArgs);
            JSONObject resultObj = getResultFromResponse(response, "getUploadUrlById");
            return populateUploadUrlResponse(resultObj);
        } catch (JSONException e) {
            throw new CloudDriveException(e);
        }
    }

    /**
     * customerId, objectId, httpRequest, path and storageKey are all required.
     * uploadFileByObjectId later passes storageKey to completeFileUploadById.
     */
    private UploadUrlResponse populateUploadUrlResponse(final JSONObject resultObj) throws JSONException {

        String customerId = resultObj.getString("customerId");
        String objectId = resultObj.getString("objectId");
        HttpRequest httpRequest = populateHttpRequestObject(resultObj);
        String path = resultObj.getString("path");
        String storageKey = resultObj.getString("storageKey");

        UploadUrlResponse retVal = new UploadUrlResponse(storageKey, httpRequest, path, objectId, customerId);

        return retVal;
    }

    /**
     * Rebuilds the request the service describes: endpoint, method name, resource path, and the
     * headers and parameters maps. headers and parameters must be present as JSON objects, even
     * when they are empty.
     */
    private HttpRequest populateHttpRequestObject(final JSONObject resultObj) throws JSONException {
        JSONObject httpRequestObject = resultObj.getJSONObject("httpRequest");
        String endPoint = httpRequestObject.getString("endpoint");
        String methodName = httpRequestObject.getString("methodName");
        String resourcePath = httpRequestObject.getString("resourcePath");
        JSONObject headersObj = httpRequestObject.getJSONObject("headers");
        Map<String, String> headersMap = populateMapFromJSONObject(headersObj);
        JSONObject parametersObj = httpRequestObject.getJSONObject("parameters");
        Map<String, String> parametersMap = populateMapFromJSONObject(parametersObj);

        HttpRequest httpRequest = new HttpRequest(resourcePath, parametersMap, headersMap, methodName, endPoint);
        return httpRequest;
    }

    /**
     * names() returns null for an empty JSON object, so an empty object gives an empty map instead
     * of a NullPointerException.
     */
    private Map<String, String> populateMapFromJSONObject(final JSONObject jsonObj) throws JSONException {
        Map<String, String> map = new HashMap<String, String>();
        JSONArray names = jsonObj.names();

        if (names != null) {
            for (int i = 0; i < names.length(); i++) {
                String key = names.getString(i);
                map.put(key, jsonObj.getString(key));
            }
        }

        return map;
    }

    /**
     * Same as getUploadUrlById, but the target is a path. This variant sends verb "PUT" and method
     * "POST".
     */
    @Override
    public UploadUrlResponse getUploadUrlByPath(final String customerId, final String path, final long size,
            final OperationMonitor operationMonitor) throws CloudDriveException, InterruptedException {

        DeviceId deviceId = getDeviceId();

        Map<String, String> bodyArgs = new HashMap<String, String>();
        bodyArgs.put("customerId", customerId);
        bodyArgs.put("path", path);
        bodyArgs.put("size", Long.toString(size));
        bodyArgs.put("verb", "PUT");
        bodyArgs.put("method", "POST");
        bodyArgs.put("payerId", "adrive");
        bodyArgs.put("deviceId.deviceType", deviceId.getDeviceType());
        bodyArgs.put("deviceId.deviceSerialNumber", deviceId.getDeviceSerialNumber());
        bodyArgs.put("Operation", "getUploadUrlByPath");

        JSONObject response;
        try {
            response = getServiceResponseAndEndpoint(bodyArgs);
            JSONObject resultObj = getResultFromResponse(response, "getUploadUrlByPath");
            return populateUploadUrlResponse(resultObj);
        } catch (JSONException e) {
            throw new CloudDriveException(e);
        }
    }

    /**
     * The id variant only checks that completeFileUploadByIdResponse exists; it does not go down
     * to the Result object, so a Response without a Result still counts as success.
     */
    @Override
    public void completeFileUploadById(final String customerId, final String objectId, final String storageKey)
            throws CloudDriveException, InterruptedException {

        Map<String, String> bodyArgs = new HashMap<String, String>();
        bodyArgs.put("customerId", customerId);
        bodyArgs.put("objectId", objectId);
        bodyArgs.put("storageKey", storageKey);
        bodyArgs.put("Operation", "completeFileUploadById");

        JSONObject response;
        try {
            response = getServiceResponseAndEndpoint(bodyArgs);
            response.getJSONObject("completeFileUploadByIdResponse");

            return;
        } catch (JSONException e) {
            throw new CloudDriveException(e);
        }
    }

    /**
     * The path variant needs the full Response/Result envelope, which is a stricter check than
     * completeFileUploadById makes.
     */
    @Override
    public void completeFileUploadByPath(final String customerId, final String path, final String storageKey)
            throws CloudDriveException, InterruptedException {

        Map<String, String> bodyArgs = new HashMap<String, String>();
        bodyArgs.put("customerId", customerId);
        bodyArgs.put("path", path);
        bodyArgs.put("storageKey", storageKey);
        bodyArgs.put("Operation", "completeFileUploadByPath");
        JSONObject response = getServiceResponseAndEndpoint(bodyArgs);
        getResultFromResponse(response, "completeFileUploadByPath");
    }

    /**
     * attachment is always "true". The url string returned must parse as a java.net.URL; otherwise
     * the MalformedURLException is wrapped in CloudDriveException.
     */
    @Override
    public URL getDownloadUrlById(final String customerId, final String objectId, final OperationMonitor operationMonitor)
            throws CloudDriveException, InterruptedException {

        DeviceId deviceId = getDeviceId();

        Map<String, String> bodyArgs = new HashMap<String, String>();
        bodyArgs.put("customerId", customerId);
        bodyArgs.put("objectId", objectId);
        bodyArgs.put("deviceId.deviceType", deviceId.getDeviceType());
        bodyArgs.put("deviceId.deviceSerialNumber", deviceId.getDeviceSerialNumber());
        bodyArgs.put("attachment", "true");
        bodyArgs.put("Operation", "getDownloadUrlById");
        logger.debug("In getDownloadUrlById(): device type: {}, device id: {}", deviceId.getDeviceType(),
                deviceId.getDeviceSerialNumber());

        JSONObject response;
        try {
            response = getServiceResponseAndEndpoint(bodyArgs);
            String urlString = getResultFromResponse(response, "getDownloadUrlById").getString("url");
            URL url = new URL(urlString);
            return url;
        } catch (JSONException e) {
            throw new CloudDriveException(e);
        } catch (MalformedURLException e) {
            throw new CloudDriveException(e);
        }
    }

    /**
     * The path variant sends the same fields as getDownloadUrlById, with "path" in place of
     * "objectId".
     */
    @Override
    public URL getDownloadUrlByPath(final String customerId, final String path, final OperationMonitor operationMonitor)
            throws CloudDriveException, InterruptedException {

        DeviceId deviceId = getDeviceId();

        Map<String, String> bodyArgs = new HashMap<String, String>();
        bodyArgs.put("customerId", customerId);
        bodyArgs.put("path", path);
        bodyArgs.put("deviceId.deviceType", deviceId.getDeviceType());
        bodyArgs.put("deviceId.deviceSerialNumber", deviceId.getDeviceSerialNumber());
        bodyArgs.put("attachment", "true");
        bodyArgs.put("Operation", "getDownloadUrlByPath");
        logger.debug("In getDownloadUrlByPath(): device type: {}, device id: {}", deviceId.getDeviceType(),
                deviceId.getDeviceSerialNumber());


        JSONObject response;
        try {
            response = getServiceResponseAndEndpoint(bodyArgs);
            String urlString = getResultFromResponse(response, "getDownloadUrlByPath").getString("url");
            URL url = new URL(urlString);
            return url;
        } catch (JSONException e) {
            throw new CloudDriveException(e);
        } catch (MalformedURLException e) {
            throw new CloudDriveException(e);
        }
    }

    /**
     * First creates the file object with overwrite forced to true and the caller's conflict rule.
     * It then uploads the content to the object id the service returned. Nothing here undoes the
     * first step if the upload fails.
     */
    @Override
    public void uploadFileById(final String customerId, final String parentId, final String name, final File file,
            final ConflictResolution conflictResolution, final OperationMonitor operationMonitor)
            throws CloudDriveException, InterruptedException {

        ObjectInfo info = createById(customerId, ObjectType.FILE, parentId, name, true, conflictResolution,
                operationMonitor);
        String objectId = info.getObjectId();
        uploadFileByObjectId(customerId, objectId, name, file, operationMonitor);
    }

    /**
     * Same two steps as uploadFileById, but the object is created under a path instead of a parent
     * id.
     */
    @Override
    public void uploadFileByPath(final String customerId, final String path, final String name, final File file,
            final ConflictResolution conflictResolution, final OperationMonitor operationMonitor)
            throws CloudDriveException, InterruptedException {

        ObjectInfo info = createByPath(customerId, ObjectType.FILE, path, name, true, conflictResolution,
                operationMonitor);
        String objectId = info.getObjectId();
        uploadFileByObjectId(customerId, objectId, name, file, operationMonitor);
    }

    /**
     * The file goes up under name with content type application/octet-stream. The size sent to the
     * service is file.length(), which is 0 for a missing file.
     */
    @Override
    public void uploadFileByObjectId(final String customerId, final String objectId, final String name, final File file,
            final OperationMonitor operationMonitor) throws CloudDriveException, InterruptedException {

        ContentBody contentBody;
        contentBody = new FileBody(file, name, "application/octet-stream", "UTF-8");
        uploadFileByObjectId(customerId, objectId, contentBody, name, file.length(), operationMonitor);
    }

    /**
     * Stream variant: the caller passes size because an InputStream has no known length, and the
     * service receives that value as given.
     */
    private void uploadFileByObjectId(final String customerId, final String objectId, final InputStream is,
            final String name, final long size, final OperationMonitor operationMonitor) throws CloudDriveException,
            InterruptedException {

        ContentBody contentBody = new InputStreamBody(is, name);
        uploadFileByObjectId(customerId, objectId, contentBody, name, size, operationMonitor);
    }

    /**
     * Makes three requests in order. It fetches the upload description for objectId, posts the
     * multipart body to its endpoint, then confirms with completeFileUploadById using the returned
     * storage key. The confirmation runs only after a 2xx status.
     */
    private void uploadFileByObjectId(final String customerId, final String objectId, final ContentBody contentBody,
            final String name, final long size, final OperationMonitor operationMonitor) throws CloudDriveException,
            InterruptedException {

        UploadUrlResponse uuResponse = getUploadUrlById(customerId, objectId, size, operationMonitor);
        // Only the endpoint and parameters of the described request are used below; the body
        // always goes as a multipart POST.
        HttpRequest httpRequest = uuResponse.getHttpRequest();
        Map<String, String> parametersMap = httpRequest.getParameters();

        // A new client is created for each upload and shut down in the finally below, so no
        // connections are shared between uploads.
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(httpRequest.getEndpoint());

        MultipartEntityWithMonitor entity = new MultipartEntityWithMonitor(null, null, Charset.forName("UTF-8"),
                operationMonitor);

        try {
            Set<String> keySet = parametersMap.keySet();

            // The service's parameters are added as form parts in HashMap iteration order.
            // filename and the file part are added after all of them, with the file part last.
            for (String key : keySet) {
                entity.addPart(key, new StringBody(parametersMap.get(key), Charset.forName("UTF-8")));
            }

            // The filename part is encoded in UTF-8, like the parameter parts above.
            entity.addPart("filename", new StringBody(name, Charset.forName("UTF-8")));
            entity.addPart("file", contentBody);

            entity.setFileSize();
            entity.setHttpUriRequest(httpPost);
        } catch (UnsupportedEncodingException e) {
            throw new CloudDriveException(e);
        }

        httpPost.setEntity(entity);

        // A status outside 200 to 299 throws CloudDriveException inside the try. None of the
        // catches below handle that type, so it reaches the caller as is and is not marked
        // retryable.
        try {
            HttpResponse response = httpclient.execute(httpPost);
            logger.debug("HttpResponse: {}", response.getStatusLine());
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode < 200 || statusCode >= 300) {
                throw new CloudDriveException("Upload failed: " + response.getStatusLine());
            }
        } catch (IOInterruptedException e) {
            throw new InterruptedException();
        } catch (ClientProtocolException e) {
            throw new CloudDriveException(e);
        } catch (IOException e) {
            // Any other IOException is reported as CloudDriveRetryableException.
            throw new CloudDriveRetryableException(e);
        } finally {
            // The connection manager is shut down on every exit. close() also runs when the client
            // implements Closeable, and an IOException from it is ignored.
            httpclient.getConnectionManager().shutdown();
            if (httpclient instanceof Closeable) {
                try {
                    ((Closeable) httpclient).close();
                } catch (IOException e) {
                    // Do nothing
                }
            }
        }

        // This is reached only when execute returned a success status; any exception above skips
        // completion.
        completeFileUploadById(customerId, objectId, uuResponse.getStorageKey());
    }

    /**
     * Stream variant of uploadFileById: the same create-then-upload order, with the caller's size
     * and stream.
     */
    @Override
    public void uploadFileById(final String customerId, final String parentId, final String name, final long size,
            final InputStream is, final ConflictResolution conflictResolution, final OperationMonitor operationMonitor)
            throws CloudDriveException, InterruptedException {

        ObjectInfo info = createById(customerId, ObjectType.FILE, parentId, name, true, conflictResolution,
                operationMonitor);
        String objectId = info.getObjectId();
        uploadFileByObjectId(customerId, objectId, is, name, size, operationMonitor);
    }

    /**
     * Stream variant of uploadFileByPath: the same create-then-upload order, with the caller's
     * size and stream.
     */
    @Override
    public void uploadFileByPath(final String customerId, final String path, final String name, final long size,
            final InputStream is, final ConflictResolution conflictResolution, final OperationMonitor operationMonitor)
            throws CloudDriveException, InterruptedException {

        ObjectInfo info = createByPath(customerId, ObjectType.FILE, path, name, true, conflictResolution,
                operationMonitor);
        String objectId = info.getObjectId();
        uploadFileByObjectId(customerId, objectId, is, name, size, operationMonitor);
    }

    /**
     * Always sends overwrite true with RENAME on conflict. The ObjectInfo the service returns is
     * discarded.
     */
    @Override
    public void createFolderById(final String customerId, final String parentId, final String name,
            final OperationMonitor operationMonitor) throws CloudDriveException, InterruptedException {
        createById(customerId, ObjectType.FOLDER, parentId, name, true, ConflictResolution.RENAME, operationMonitor);
    }

    /**
     * Path variant of createFolderById with the same fixed overwrite and RENAME settings.
     */
    @Override
    public void createFolderByPath(final String customerId, final String path, final String name,
            final OperationMonitor operationMonitor) throws CloudDriveException, InterruptedException {
        createByPath(customerId, ObjectType.FOLDER, path, name, true, ConflictResolution.RENAME, operationMonitor);
    }

    @Override
    public ObjectInfo getInfoById(final String customerId, final String objectId, final Set<String> domains,
            final OperationMonitor operationMonitor) throws CloudDriveException, InterruptedException {

        // Unlike getInfoByPath, this lookup checks for interruption or cancellation before sending
        // anything.
        if (Thread.interrupted() || (operationMonitor != null && operationMonitor.isCancelled())) {
            throw new InterruptedException();
        }

        Map<String, String> bodyArgs = new HashMap<String, String>();
        bodyArgs.put("customerId", customerId);
        bodyArgs.put("objectId", objectId);
        // Domains are sent as domainNames.member.N, so domains must not be null here.
        putMembers(bodyArgs, "domainNames", domains);
        bodyArgs.put("populatePath", "true");
        bodyArgs.put("Operation", "getInfoById");

        JSONObject response;
        try {
            response = getServiceResponseAndEndpoint(bodyArgs);
            JSONObject resultObj = getResultFromResponse(response, "getInfoById");
            return getObjectInfoFromResultObj(resultObj);
        } catch (JSONException e) {
            throw new CloudDriveException(e);
        }
    }

    /**
     * type and status are required and must match an enum constant name exactly, e.g. "FILE".
     * valueOf throws IllegalArgumentException otherwise, and the callers' JSONException catches do
     * not turn that into CloudDriveException. All other fields are optional: size defaults to 0,
     * version to 1, fileContentVersion to 0, and hidden, uploaded and purchased to false. Dates
     * here are epoch seconds.
     */
    private ObjectInfo getObjectInfoFromResultObj(JSONObject resultObj) throws JSONException {
        ObjectInfo objectInfo = new ObjectInfo(getNullableStringValue(resultObj, "customerId"),
                getNullableStringValue(resultObj, "name"),
                getNullableStringValue(resultObj, "keyName"),
                getNullableStringValue(resultObj, "objectId"),
                getNullableStringValue(resultObj, "parentObjectId"),
                getNullableStringValue(resultObj, "parentPathBeforeRecycle"),
                ObjectType.valueOf(resultObj.getString("type")),
                ObjectStatus.valueOf(resultObj.getString("status")),
                getLongValueWithDefault(resultObj, "size", 0L),
                getNullableStringValue(resultObj, "md5"),
                getNullableDateFromResultObj(resultObj, "creationDate"),
                getNullableDateFromResultObj(resultObj, "lastUpdatedDate"),
                getNullableStringValue(resultObj, "permissions"),
                getStorageSystemObject(resultObj),
                getMetadataObject(resultObj),
                getNullableStringValue(resultObj, "path"),
                getNullableStringValue(resultObj, "extension"),
                getBooleanValueWithDefault(resultObj, "hidden", false),
                getNullableStringValue(resultObj, "localFilePath"),
                getNullableDateFromResultObj(resultObj, "purchaseDate"),
                getNullableStringValue(resultObj, "asin"),
                getNullableStringValue(resultObj, "orderId"),
                getNullableStringValue(resultObj, "payerId"),
                getBooleanValueWithDefault(resultObj, "uploaded", false),
                getBooleanValueWithDefault(resultObj, "purchased", false),
                getLongValueWithDefault(resultObj, "version", 1L),
                getLongValueWithDefault(resultObj, "fileContentVersion", 0L),
                getNullableStringValue(resultObj, "assetListKey"),
                getNullableStringValue(resultObj, "mimeType"));
        return objectInfo;
    }

    /**
     * Field for field the same mapping as getObjectInfoFromResultObj, except that creationDate,
     * lastUpdatedDate and purchaseDate are parsed as ISO strings. A new field must be added to
     * both mappers.
     */
    private ObjectInfo getObjectInfoFromSelectResultObj(JSONObject resultObj) throws JSONException {
        ObjectInfo objectInfo = new ObjectInfo(getNullableStringValue(resultObj, "customerId"),
                getNullableStringValue(resultObj, "name"),
                getNullableStringValue(resultObj, "keyName"),
                getNullableStringValue(resultObj, "objectId"),
                getNullableStringValue(resultObj, "parentObjectId"),
                getNullableStringValue(resultObj, "parentPathBeforeRecycle"),
                ObjectType.valueOf(resultObj.getString("type")),
                ObjectStatus.valueOf(resultObj.getString("status")),
                getLongValueWithDefault(resultObj, "size", 0L),
                getNullableStringValue(resultObj, "md5"),
                getNullableISODateFromResultObj(resultObj, "creationDate"),
                getNullableISODateFromResultObj(resultObj, "lastUpdatedDate"),
                getNullableStringValue(resultObj, "permissions"),
                getStorageSystemObject(resultObj),
                getMetadataObject(resultObj),
                getNullableStringValue(resultObj, "path"),
                getNullableStringValue(resultObj, "extension"),
                getBooleanValueWithDefault(resultObj, "hidden", false),
                getNullableStringValue(resultObj, "localFilePath"),
                getNullableISODateFromResultObj(resultObj, "purchaseDate"),
                getNullableStringValue(resultObj, "asin"),
                getNullableStringValue(resultObj, "orderId"),
                getNullableStringValue(resultObj, "payerId"),
                getBooleanValueWithDefault(resultObj, "uploaded", false),
                getBooleanValueWithDefault(resultObj, "purchased", false),
                getLongValueWithDefault(resultObj, "version", 1L),
                getLongValueWithDefault(resultObj, "fileContentVersion", 0L),
                getNullableStringValue(resultObj, "assetListKey"),
                getNullableStringValue(resultObj, "mimeType"));
        return objectInfo;
    }

    /**
     * An absent key and a JSON null both give null. A getString failure is logged and also gives
     * null instead of being passed to the caller.
     */
    private String getNullableStringValue(JSONObject resultObj, String key) throws JSONException {
        if (resultObj.has(key) && !resultObj.isNull(key)) {
            try {
                return resultObj.getString(key);
            } catch (JSONException e) {
                logger.error("JSONException", e);
            }
        }
        return null;
    }

    /**
     * The value is read with getString and parsed with the Long constructor. An absent or null key
     * gives a new Long holding the default, e.g. a missing "version" gives 1.
     */
    private Long getLongValueWithDefault(JSONObject resultObj, String key, Long defaultValue) {
        if (resultObj.has(key) && !resultObj.isNull(key)) {
            try {
                return new Long(resultObj.getString(key));
            } catch (JSONException e) {
                logger.error("JSONException", e);
            }
        }
        return new Long(defaultValue.longValue());
    }

    /**
     * The defaultValue parameter is reused as the result. org.json's getBoolean accepts true and
     * false and the strings "true" and "false" in any case. Any other value is logged, and the
     * default is returned.
     */
    private boolean getBooleanValueWithDefault(JSONObject resultObj, String key, boolean defaultValue) {
        if (resultObj.has(key) && !resultObj.isNull(key)) {
            try {
                defaultValue = resultObj.getBoolean(key);
            } catch (JSONException e) {
                logger.error("JSONException", e);
            }
        }
        return defaultValue;
    }

    /**
     * These dates are seconds since the epoch and may have a fraction. Multiplying by 1000 gives
     * milliseconds, e.g. 1.5 becomes 1500 ms after the epoch, and the cast drops any
     * sub-millisecond part.
     */
    private Date getNullableDateFromResultObj(JSONObject resultObj, String key) {
        if (resultObj.has(key) && !resultObj.isNull(key)) {
            try {
                long timestamp = (long) (resultObj.getDouble(key) * 1000.0);
                return new Date(timestamp);
            } catch (JSONException e) {
                logger.error("JSONException", e);
            }
        }
        return null;
    }

    /**
     * Any Exception from parsing is caught as well, so an unparseable ISO string is logged and
     * gives a null date instead of failing the mapping.
     */
    private Date getNullableISODateFromResultObj(JSONObject resultObj, String key) {
        if (resultObj.has(key) && !resultObj.isNull(key)) {
            try {
                String isoDateString = resultObj.getString(key);
                return DateUtil.createDateFromIsoString(isoDateString);
            } catch (JSONException e) {
                logger.error("JSONException", e);
            } catch (Exception e) {
                logger.error("Exception", e);
            }
        }
        return null;
    }

    /**
     * Returns null when storageSystem is absent, JSON null or not an object. Within it, type,
     * storageKey and payerId are optional and encrypted defaults to false.
     */
    private StorageSystem getStorageSystemObject(JSONObject resultObj) {

        String key = "storageSystem";

        if (resultObj.has(key) && !resultObj.isNull(key)) {
            try {
                JSONObject storageSystemObj = resultObj.getJSONObject(key);
                if (storageSystemObj != null) {
                    return new StorageSystem(getNullableStringValue(storageSystemObj, "type"),
                            getNullableStringValue(storageSystemObj, "storageKey"),
                            getBooleanValueWithDefault(storageSystemObj, "encrypted", false),
                            getNullableStringValue(storageSystemObj, "payerId"));
                }
            } catch (JSONException e) {
                logger.error("JSONException", e);
            }
        }
        return null;
    }

    /**
     * Always returns a map, empty when metadata is absent, null or not an object. Values go
     * through getNullableStringValue, so a JSON null inside metadata is stored as a null value
     * under its key.
     */
    private MetadataMap getMetadataObject(JSONObject resultObj) {

        final String key = "metadata";
        MetadataMap map = new MetadataMap();

        if (resultObj.has(key) && !resultObj.isNull(key)) {
            try {
                JSONObject metadataObj = resultObj.getJSONObject(key);
                JSONArray names = metadataObj.names();

                if (names != null) {
                    for (int i = 0; i < names.length(); i++) {
                        String dataKey = names.getString(i);
                        map.put(dataKey, getNullableStringValue(metadataObj, dataKey));
                    }
                }
            } catch (JSONException e) {
                logger.error("JSONException: ", e);
            }
        }

        return map;
    }

    /**
     * Same fields as getInfoById with path in place of objectId, but there is no cancellation
     * check before the request.
     */
    @Override
    public ObjectInfo getInfoByPath(final String customerId, final String path, final Set<String> domains,
            final OperationMonitor operationMonitor) throws CloudDriveException, InterruptedException {

        Map<String, String> bodyArgs = new HashMap<String, String>();
        bodyArgs.put("customerId", customerId);
        bodyArgs.put("path", path);
        putMembers(bodyArgs, "domainNames", domains);
        bodyArgs.put("populatePath", "true");
        bodyArgs.put("Operation", "getInfoByPath");

        JSONObject response;
        try {
            response = getServiceResponseAndEndpoint(bodyArgs);
            JSONObject resultObj = getResultFromResponse(response, "getInfoByPath");
            return getObjectInfoFromResultObj(resultObj);
        } catch (JSONException e) {
            throw new CloudDriveException(e);
        }
    }

    /**
     * Optional arguments are left out of the form when null or empty. maxItems 50L is sent as "50"
     * and a null maxItems is omitted. showHidden is always sent, because Boolean.toString gives
     * "true" or "false". domains must not be null. Objects come back in array order.
     */
    @Override
    public List<ObjectInfo> listById(final String customerId, final String objectId, final String ordering,
            final String nextToken, final Long maxItems, final Set<String> domains, final boolean showHidden,
            final String filter, final OperationMonitor operationMonitor) throws CloudDriveException, InterruptedException {

        Map<String, String> bodyArgs = new HashMap<String, String>();
        bodyArgs.put("customerId", customerId);
        bodyArgs.put("objectId", objectId);
        putIfNotEmpty(bodyArgs, "ordering", ordering);
        putIfNotEmpty(bodyArgs, "nextToken", nextToken);
        putIfNotEmpty(bodyArgs, "maxItems", maxItems == null ? null : maxItems.toString());
        putMembers(bodyArgs, "domainNames", domains);
        putIfNotEmpty(bodyArgs, "showHidden", Boolean.toString(showHidden));
        putIfNotEmpty(bodyArgs, "filter", filter);
        bodyArgs.put("Operation", "listById");

        List<ObjectInfo> list = new ArrayList<ObjectInfo>();

        JSONObject response;
        try {
            response = getServiceResponseAndEndpoint(bodyArgs);
            JSONObject resultObj = getResultFromResponse(response, "listById");
            JSONArray objectArray = resultObj.getJSONArray("objects");

            for (int i = 0; i < objectArray.length(); i++) {
                JSONObject item = objectArray.getJSONObject(i);
                ObjectInfo objectInfo = getObjectInfoFromResultObj(item);
                list.add(objectInfo);
            }
        } catch (JSONException e) {
            throw new CloudDriveException(e);
        }

        return list;
    }

    /**
     * Same as listById with path in place of objectId. The Operation field goes through
     * putIfNotEmpty, which stores it because the constant is never empty.
     */
    @Override
    public List<ObjectInfo> listByPath(final String customerId, final String path, final String ordering,
            final String nextToken, final Long maxItems, final Set<String> domains, final boolean showHidden,
            final String filter, final OperationMonitor operationMonitor) throws CloudDriveException, InterruptedException {

        Map<String, String> bodyArgs = new HashMap<String, String>();
        bodyArgs.put("customerId", customerId);
        bodyArgs.put("path", path);
        putIfNotEmpty(bodyArgs, "ordering", ordering);
        putIfNotEmpty(bodyArgs, "nextToken", nextToken);
        putIfNotEmpty(bodyArgs, "maxItems", maxItems == null ? null : maxItems.toString());
        putMembers(bodyArgs, "domainNames", domains);
        putIfNotEmpty(bodyArgs, "showHidden", Boolean.toString(showHidden));
        putIfNotEmpty(bodyArgs, "filter", filter);
        // Stored by putIfNotEmpty like the optional fields; the value "listByPath" is never empty,
        // so the entry is always present.
        putIfNotEmpty(bodyArgs, "Operation", "listByPath");

        List<ObjectInfo> list = new ArrayList<ObjectInfo>();

        JSONObject response;
        try {
            response = getServiceResponseAndEndpoint(bodyArgs);
            JSONObject resultObj = getResultFromResponse(response, "listByPath");
            JSONArray objectArray = resultObj.getJSONArray("objects");

            for (int i = 0; i < objectArray.length(); i++) {
                JSONObject item = objectArray.getJSONObject(i);
                ObjectInfo objectInfo = getObjectInfoFromResultObj(item);
                list.add(objectInfo);
            }
        } catch (JSONException e) {
            throw new CloudDriveException(e);
        }

        return list;
    }

    /**
     * overwrite is always sent as "true"; only conflictResolution varies. A response without the
     * moveById Result envelope raises CloudDriveException.
     */
    @Override
    public void moveById(final String customerId, final String sourceId, final String destinationParentId,
            final String destinationName, final ConflictResolution conflictResolution,
            final OperationMonitor operationMonitor) throws CloudDriveException, InterruptedException {

        Map<String, String> bodyArgs = new HashMap<String, String>();
        bodyArgs.put("customerId", customerId);
        bodyArgs.put("sourceId", sourceId);
        bodyArgs.put("destinationParentId", destinationParentId);
        bodyArgs.put("destinationName", destinationName);
        bodyArgs.put("overwrite", "true");
        bodyArgs.put("conflictResolution", conflictResolution.toString());
        bodyArgs.put("Operation", "moveById");

        JSONObject response = getServiceResponseAndEndpoint(bodyArgs);
        getResultFromResponse(response, "moveById");
    }

    /**
     * Unlike moveById and moveByPath, this variant does not check the Result envelope; it succeeds
     * whenever the request returns without throwing.
     */
    @Override
    public void moveByIdToPath(final String customerId, final String sourceId, final String destinationPath,
            final String destinationName, final boolean autoParent, final ConflictResolution conflictResolution,
            final OperationMonitor operationMonitor) throws CloudDriveException, InterruptedException {

        Map<String, String> bodyArgs = new HashMap<String, String>();
        bodyArgs.put("customerId", customerId);
        bodyArgs.put("sourceId", sourceId);
        bodyArgs.put("destinationPath", destinationPath);
        bodyArgs.put("destinationName", destinationName);
        bodyArgs.put("autoParent", autoParent ? "true" : "false");
        bodyArgs.put("overwrite", "true");
        bodyArgs.put("conflictResolution", conflictResolution.toString());
        bodyArgs.put("Operation", "moveByIdToPath");

        getServiceResponseAndEndpoint(bodyArgs);
    }

    /**
     * Path-to-path move. The caller chooses whether missing destination parents are created
     * through autoParent, and overwrite is always "true".
     */
    @Override
    public void moveByPath(final String customerId, final String sourcePath, final String destinationPath,
            final String destinationName, final boolean autoParent, final ConflictResolution conflictResolution,
            final OperationMonitor operationMonitor) throws CloudDriveException, InterruptedException {

        Map<String, String> bodyArgs = new HashMap<String, String>();
        bodyArgs.put("customerId", customerId);
        bodyArgs.put("sourcePath", sourcePath);
        bodyArgs.put("destinationPath", destinationPath);
        bodyArgs.put("destinationName", destinationName);
        bodyArgs.put("autoParent", autoParent ? "true" : "false");
        bodyArgs.put("overwrite", "true");
        bodyArgs.put("conflictResolution", conflictResolution.toString());
        bodyArgs.put("Operation", "moveByPath");

        JSONObject response = getServiceResponseAndEndpoint(bodyArgs);
        getResultFromResponse(response, "moveByPath");
    }

    /**
     * Among the move and copy calls, only copyById sends a payerId field. overwrite is always
     * "true", and the Result envelope must be present.
     */
    @Override
    public void copyById(final String customerId, final String sourceId, final String destinationParentId,
            final String destinationName, final ConflictResolution conflictResolution,
            final OperationMonitor operationMonitor) throws CloudDriveException, InterruptedException {

        Map<String, String> bodyArgs = new HashMap<String, String>();
        bodyArgs.put("customerId", customerId);
        bodyArgs.put("sourceId", sourceId);
        bodyArgs.put("destinationParentId", destinationParentId);
        bodyArgs.put("destinationName", destinationName);
        bodyArgs.put("payerId", "adrive");
        bodyArgs.put("overwrite", "true");
        bodyArgs.put("conflictResolution", conflictResolution.toString());
        bodyArgs.put("Operation", "copyById");

        JSONObject response = getServiceResponseAndEndpoint(bodyArgs);
        getResultFromResponse(response, "copyById");
    }

    /**
     * Path-to-path copy with the same autoParent and overwrite handling as moveByPath. The
     * copyByPath Result envelope must be present.
     */
    @Override
    public void copyByPath(final String customerId, final String sourcePath, final String destinationPath,
            final String destinationName, final boolean autoParent, final ConflictResolution conflictResolution,
            final OperationMonitor operationMonitor) throws CloudDriveException, InterruptedException {

        Map<String, String> bodyArgs = new HashMap<String, String>();
        bodyArgs.put("customerId", customerId);
        bodyArgs.put("sourcePath", sourcePath);
        bodyArgs.put("destinationPath", destinationPath);
        bodyArgs.put("destinationName", destinationName);
        bodyArgs.put("autoParent", autoParent ? "true" : "false");
        bodyArgs.put("overwrite", "true");
        bodyArgs.put("conflictResolution", conflictResolution.toString());
        bodyArgs.put("Operation", "copyByPath");

        JSONObject response = getServiceResponseAndEndpoint(bodyArgs);
        getResultFromResponse(response, "copyByPath");
    }

    /**
     * Sends the id and checks nothing in the response, so success means only that
     * getServiceResponseAndEndpoint did not throw.
     */
    @Override
    public void removeById(final String customerId, final String objectId, final OperationMonitor operationMonitor)
            throws CloudDriveException, InterruptedException {
        HashMap<String, String> bodyArgs = new HashMap<String, String>();

        bodyArgs.put("customerId", customerId);
        bodyArgs.put("objectId", objectId);
        bodyArgs.put("Operation", "removeById");

        getServiceResponseAndEndpoint(bodyArgs);
    }

    /**
     * Path variant of removeById; the response is not checked either.
     */
    @Override
    public void removeByPath(final String customerId, final String path, final OperationMonitor operationMonitor)
            throws CloudDriveException, InterruptedException {
        HashMap<String, String> bodyArgs = new HashMap<String, String>();

        bodyArgs.put("customerId", customerId);
        bodyArgs.put("path", path);
        bodyArgs.put("Operation", "removeByPath");

        getServiceResponseAndEndpoint(bodyArgs);
    }

    /**
     * Unlike the remove calls, the recycle call requires the recycleById Result envelope.
     */
    @Override
    public void recycleById(final String customerId, final String objectId, final OperationMonitor operationMonitor)
            throws CloudDriveException, InterruptedException {

        Map<String, String> bodyArgs = new HashMap<String, String>();
        bodyArgs.put("customerId", customerId);
        bodyArgs.put("objectId", objectId);
        bodyArgs.put("Operation", "recycleById");

        JSONObject response = getServiceResponseAndEndpoint(bodyArgs);
        getResultFromResponse(response, "recycleById");
    }

    /**
     * Path variant of recycleById; it also requires the Result envelope.
     */
    @Override
    public void recycleByPath(final String customerId, final String path, final OperationMonitor operationMonitor)
            throws CloudDriveException, InterruptedException {

        Map<String, String> bodyArgs = new HashMap<String, String>();
        bodyArgs.put("customerId", customerId);
        bodyArgs.put("path", path);
        bodyArgs.put("Operation", "recycleByPath");

        JSONObject response = getServiceResponseAndEndpoint(bodyArgs);
        getResultFromResponse(response, "recycleByPath");
    }

    /**
     * Requires the restoreById Result envelope.
     */
    @Override
    public void restoreById(final String customerId, final String objectId, final OperationMonitor operationMonitor)
            throws CloudDriveException, InterruptedException {

        Map<String, String> bodyArgs = new HashMap<String, String>();
        bodyArgs.put("customerId", customerId);
        bodyArgs.put("objectId", objectId);
        bodyArgs.put("Operation", "restoreById");

        JSONObject response = getServiceResponseAndEndpoint(bodyArgs);
        getResultFromResponse(response, "restoreById");
    }

    /**
     * Path variant of restoreById; it requires the restoreByPath Result envelope.
     */
    @Override
    public void restoreByPath(final String customerId, final String path, final OperationMonitor operationMonitor)
            throws CloudDriveException, InterruptedException {

        Map<String, String> bodyArgs = new HashMap<String, String>();
        bodyArgs.put("customerId", customerId);
        bodyArgs.put("path", path);
        bodyArgs.put("Operation", "restoreByPath");

        JSONObject response = getServiceResponseAndEndpoint(bodyArgs);
        getResultFromResponse(response, "restoreByPath");
    }

    /**
     * customerId and partial are both required. The customer id in the returned object comes from
     * the response, not from the argument.
     */
    @Override
    public EmptyRecycleBinResponse emptyRecycleBin(final String customerId, final OperationMonitor operationMonitor)
            throws CloudDriveException, InterruptedException {

        Map<String, String> bodyArgs = new HashMap<String, String>();
        bodyArgs.put("customerId", customerId);
        bodyArgs.put("Operation", "emptyRecycleBin");

        JSONObject response;
        try {
            response = getServiceResponseAndEndpoint(bodyArgs);
            JSONObject resultObj = getResultFromResponse(response, "emptyRecycleBin");
            return new EmptyRecycleBinResponse(resultObj.getString("customerId"),
                    resultObj.getBoolean("partial"));
        } catch (JSONException e) {
            throw new CloudDriveException(e);
        }
    }

    /**
     * Asks the service whether this device may download, sending the device type and serial
     * number. A missing canDownload field raises CloudDriveException.
     */
    @Override
    public boolean canDeviceDownload(final String customerId) throws CloudDriveException, InterruptedException {

        DeviceId deviceId = getDeviceId();

        Map<String, String> bodyArgs = new HashMap<String, String>();
        bodyArgs.put("customerId", customerId);
        bodyArgs.put("deviceId.deviceType", deviceId.getDeviceType());
        bodyArgs.put("deviceId.deviceSerialNumber", deviceId.getDeviceSerialNumber());
        bodyArgs.put("Operation", "canDeviceDownload");
        logger.debug("In canDeviceDownload(): device type: {}, device id: {}", deviceId.getDeviceType(),
                deviceId.getDeviceSerialNumber());

        JSONObject response;
        try {
            response = getServiceResponseAndEndpoint(bodyArgs);
            JSONObject resultObj = getResultFromResponse(response, "canDeviceDownload");
            return resultObj.getBoolean("canDownload");
        } catch (JSONException e) {
            throw new CloudDriveException(e);
        }
    }

    @Override
    public void moveBulkById(final String customerId, final String query, final List<String> sourceInclusionIds,
            final List<String> sourceExclusionIds, final String destinationParentId,
            final ConflictResolution conflictResolution, final OperationMonitor operationMonitor)
            throws CloudDriveException, InterruptedException {
    }

    @Override
    public void copyBulkById(final String customerId, final String query, final List<String> sourceInclusionIds,
            final List<String> sourceExclusionIds, final String destinationParentId,
            final ConflictResolution conflictResolution, final OperationMonitor operationMonitor)
            throws CloudDriveException, InterruptedException {
    }

    @Override
    public void removeBulkById(final String customerId, final String query, final List<String> inclusionIds,
            final List<String> exclusionIds, final OperationMonitor operationMonitor) throws CloudDriveException,
            InterruptedException {
    }

    @Override
    public void recycleBulkById(final String customerId, final String query, final List<String> inclusionIds,
            final List<String> exclusionIds, final OperationMonitor operationMonitor) throws CloudDriveException,
            InterruptedException {
    }

    @Override
    public void restoreBulkById(final String customerId, final String query, final List<String> inclusionIds,
            final List<String> exclusionIds, final OperationMonitor operationMonitor) throws CloudDriveException,
            InterruptedException {
    }

    /**
     * Builds one Asset per assetObjectList entry, in array order. Each asset's fileName, metadata
     * and url are optional, but a missing assetObjectList fails the call.
     */
    @Override
    public List<Asset> listAssets(final String customerId, final String objectId, final OperationMonitor operationMonitor)
            throws CloudDriveException {

        Map<String, String> bodyArgs = new HashMap<String, String>();
        bodyArgs.put("customerId", customerId);
        bodyArgs.put("objectId", objectId);
        bodyArgs.put("Operation", "listAssets");

        try {
            JSONObject response = getServiceResponseAndEndpoint(bodyArgs);
            JSONObject resultObj = getResultFromResponse(response, "listAssets");

            List<Asset> assets = new ArrayList<Asset>();

            JSONArray objectArray = resultObj.getJSONArray("assetObjectList");

            for (int i = 0; i < objectArray.length(); i++) {
                JSONObject item = objectArray.getJSONObject(i);
                Asset asset = getAssetFromResultObj(item);
                assets.add(asset);
            }

            return assets;
        } catch (JSONException e) {
            throw new CloudDriveException(e);
        }
    }

    @Override
    public Map<String, List<Asset>> listAssetsBulk(final String customerId, final String query,
            final Set<String> inclusionIds, final Set<String> exclusionIds, final OperationMonitor operationMonitor)
            throws CloudDriveException {

        // Unlike the other calls that send member lists, this one checks inclusionIds and
        // exclusionIds for null and skips them when absent. query is sent only when non-empty.
        Map<String, String> bodyArgs = new HashMap<String, String>();
        bodyArgs.put("customerId", customerId);
        putIfNotEmpty(bodyArgs, "query", query);
        if (inclusionIds != null) {
            putMembers(bodyArgs, "inclusionIds", inclusionIds);
        }
        if (exclusionIds != null) {
            putMembers(bodyArgs, "exclusionIds", exclusionIds);
        }
        bodyArgs.put("Operation", "listAssetsBulk");

        try {
            JSONObject response = getServiceResponseAndEndpoint(bodyArgs);
            JSONObject resultObj = getResultFromResponse(response, "listAssetsBulk");

            LinkedHashMap<String, List<Asset>> result = new LinkedHashMap<String, List<Asset>>();

            // Each key of the response map holds an array of assets. The keys are copied into a
            // LinkedHashMap in the order the response object's iterator gives them.
            final JSONObject map = resultObj.getJSONObject("assetObjectListMap");
            Iterator<String> i = map.keys();
            int numKeys = 0;
            while (i.hasNext()) {
                numKeys += 1;
                final String key = i.next();
                // A key whose value is not an array makes getJSONArray throw, which fails the
                // whole call rather than skipping that key.
                JSONArray arr = map.getJSONArray(key);
                List<Asset> assetsThisObject = new ArrayList<Asset>(arr.length());
                for (int j = 0; j < arr.length(); j++) {
                    final JSONObject obj = arr.getJSONObject(j);
                    Asset asset = getAssetFromResultObj(obj);
                    assetsThisObject.add(asset);
                }
                result.put(key, assetsThisObject);
            }

            return result;
        } catch (JSONException e) {
            throw new CloudDriveException(e);
        }
    }

    /**
     * Shares the metadata mapping with ObjectInfo, so an asset without metadata gets an empty map
     * instead of null.
     */
    private Asset getAssetFromResultObj(JSONObject resultObj) throws JSONException {
        Asset asset = new Asset(getNullableStringValue(resultObj, "fileName"),
                getMetadataObject(resultObj),
                getNullableStringValue(resultObj, "url"));
        return asset;
    }

    /**
     * Sends no customerId, so getServiceResponseAndEndpoint passes null to getEndpointInfo. The
     * cached endpoint is used when all three values are present; otherwise the endpoint lookup is
     * sent with a null customerId.
     */
    @Override
    public long getMinimumSupportedVersion() throws CloudDriveException, InterruptedException {
        DeviceId deviceId = getDeviceId();
        Map<String, String> bodyArgs = new HashMap<String, String>();
        bodyArgs.put("deviceId.deviceType", deviceId.getDeviceType());
        bodyArgs.put("deviceId.deviceSerialNumber", deviceId.getDeviceSerialNumber());
        bodyArgs.put("Operation", "getMinimumSupportedVersion");
        logger.debug("In getMinimumSupportedVersion(): device type: {}, device id: {}", deviceId.getDeviceType(),
                deviceId.getDeviceSerialNumber());

        JSONObject response;
        try {
            response = getServiceResponseAndEndpoint(bodyArgs);
            JSONObject resultObj = getResultFromResponse(response, "getMinimumSupportedVersion");
            return resultObj.getLong("minimumSupportedVersion");
        } catch (JSONException e) {
            throw new CloudDriveException(e);
        }
    }

    /**
     * versionCode is sent as decimal text, e.g. 512L becomes "512". As in
     * getMinimumSupportedVersion, there is no customerId, so the endpoint lookup receives null.
     */
    @Override
    public boolean isVersionSupported(long versionCode) throws CloudDriveException, InterruptedException {
        DeviceId deviceId = getDeviceId();
        Map<String, String> bodyArgs = new HashMap<String, String>();
        bodyArgs.put("versionCode", Long.toString(versionCode));
        bodyArgs.put("deviceId.deviceType", deviceId.getDeviceType());
        bodyArgs.put("deviceId.deviceSerialNumber", deviceId.getDeviceSerialNumber());
        bodyArgs.put("Operation", "isVersionSupported");
        logger.debug("In isVersionSupported(): device type: {}, device id: {}", deviceId.getDeviceType(),
                deviceId.getDeviceSerialNumber());

        JSONObject response;
        try {
            response = getServiceResponseAndEndpoint(bodyArgs);
            JSONObject resultObj =getResultFromResponse(response, "isVersionSupported");
            return resultObj.getBoolean("versionSupported");
        } catch (JSONException e) {
            throw new CloudDriveException(e);
        }
    }

    /**
     * Maps the service error's Code to a typed exception by exact, case-sensitive match. The
     * access case is matched by "AccessDenied", without an "Exception" suffix. An unknown code
     * gives a plain CloudDriveException with "<Code>: <Message>", e.g. Code "Foo" and Message
     * "bar" give "Foo: bar". Code and Message are both required, and the exception is returned,
     * not thrown.
     */
    public CloudDriveException getException(final JSONObject errorObject) throws JSONException {

        String code = errorObject.getString("Code");
        String message = errorObject.getString("Message");

        return code.equals("ObjectAlreadyExistsException") ? new ObjectAlreadyExistsException(message)
                : code.equals("AccountNotFoundException") ? new AccountNotFoundException(message)
                        : code.equals("AccountAlreadyExistsException") ? new AccountAlreadyExistsException(message)
                                : code.equals("InvalidTokenException") ? new InvalidTokenException(message)
                                        : code.equals("MetadataNotFoundException") ? new MetadataNotFoundException(message)
                                                : code.equals("InvalidParameterException") ? new InvalidParameterException(
                                                        message)
                                                        : code.equals("DownloadLimitationBreachException") ? new DownloadLimitationBreachException(
                                                                message)
                                                                : code.equals("AccessDenied") ? new AccessDeniedException(
                                                                        message)
                                                                        : code.equals("SystemException") ? new SystemException(
                                                                                message)
                                                                                : code.equals("StorageLimitException") ? new StorageLimitException(
                                                                                        message)
                                                                                        : code.equals("ObjectLimitException") ? new ObjectLimitException(
                                                                                                message)
                                                                                                : code.equals("AccountLockedException") ? new AccountLockedException(
                                                                                                        message)
                                                                                                        : code.equals("RenameLimitExceededException") ? new RenameLimitExceededException(
                                                                                                                message)
                                                                                                                : code.equals("FileBinaryDataNotFoundException") ? new FileBinaryDataNotFoundException(
                                                                                                                        message)
                                                                                                                        : new CloudDriveException(
                                                                                                                                code
                                                                                                                                        + ": "
                                                                                                                                        + message);
    }

    /**
     * Refreshes the endpoint configuration before each request, using the request's customerId.
     * This costs an extra service request only when the Preferences cache is incomplete, and a
     * failed lookup aborts the request before it is sent.
     */
    private JSONObject getServiceResponseAndEndpoint(final Map<String, String> bodyArgs) throws CloudDriveException {

        // The EndpointInfo returned is ignored here; the call matters because it fills the
        // configuration values that the request needs.
        getEndpointInfo(bodyArgs.get("customerId"));

        return getServiceResponse(bodyArgs);
    }

    // Sends the request to the service and returns its parsed response.
    public abstract JSONObject getServiceResponse(Map<String, String> bodyArgs) throws CloudDriveException;

    /**
     * status and accountStatusReason are required and go through their enums' fromString. Every
     * other field is optional, with 0, false or null as the default. The customer id in the result
     * is the argument, unlike getUserStorage, which uses the response's id.
     */
    @Override
    public AccountDetails getAccountDetails(final String customerId) throws CloudDriveException, InterruptedException {

        Map<String, String> bodyArgs = new HashMap<String, String>();
        bodyArgs.put("customerId", customerId);
        bodyArgs.put("Operation", "getAccountDetails");

        try {
            JSONObject response = getServiceResponseAndEndpoint(bodyArgs);
            JSONObject resultObj = getResultFromResponse(response, "getAccountDetails");

            String accountStatusValue = resultObj.getString("status");
            AccountStatus accountStatus = AccountStatus.fromString(accountStatusValue);
            String accountStatusReasonValue = resultObj.getString("accountStatusReason");
            AccountStatusReason accountStatusReason = AccountStatusReason.fromString(accountStatusReasonValue);
            Date creationDate = getNullableDateFromResultObj(resultObj, "creationDate");
            Date lastUpdateDate = getNullableDateFromResultObj(resultObj, "lastUpdatedDate");
            long capacity = getLongValueWithDefault(resultObj, "capacity", 0L);
            long usage = getLongValueWithDefault(resultObj, "usage", 0L);
            long freeSpace = getLongValueWithDefault(resultObj, "freeSpace", 0L);
            long overage = getLongValueWithDefault(resultObj, "overage", 0L);
            long objectCountAvailable = getLongValueWithDefault(resultObj, "objectCountAvailable", 0L);
            long objectCountCapacity = getLongValueWithDefault(resultObj, "objectCountCapacity", 0L);
            long objectCountOverage = getLongValueWithDefault(resultObj, "objectCountOverage", 0L);
            long objectCountUsage = getLongValueWithDefault(resultObj, "objectCountUsage", 0L);
            String subscriptionId = getNullableStringValue(resultObj, "subscriptionId");
            String termsOfUseVersion = getNullableStringValue(resultObj, "termsOfUseVersion");
            boolean unlimitedMusicFlag = getBooleanValueWithDefault(resultObj, "unlimitedMusicFlag", false);

            // Both lists are passed to AccountDetails as new empty lists; no response field fills
            // them.
            List<AccountStatusChangeLog> statusChangeList = new ArrayList<AccountStatusChangeLog>();
            List<StorageDetails> storageDetails = new ArrayList<StorageDetails>();

            AccountDetails details = new AccountDetails(customerId, accountStatus, accountStatusReason, 
                    creationDate, lastUpdateDate, capacity, usage, freeSpace, overage, 
                    objectCountAvailable, objectCountCapacity, objectCountOverage, objectCountUsage, 
                    statusChangeList, storageDetails, subscriptionId, termsOfUseVersion, unlimitedMusicFlag);
            return details;

        } catch (JSONException e) {
            throw new CloudDriveException(e);
        }
    }

    /**
     * termsOfUse is sent only when it is non-empty, so null and "" both leave the field out. The
     * device type and serial number go with the request.
     */
    @Override
    public void createAccount(final String customerId, final String termsOfUse) throws AccountAlreadyExistsException,
            CloudDriveException, InterruptedException {

        Map<String, String> bodyArgs = new HashMap<String, String>();
        DeviceId deviceId = getDeviceId();
        bodyArgs.put("customerId", customerId);
        if (StringUtils.isNotEmpty(termsOfUse)) {
            bodyArgs.put("termsOfUse", termsOfUse);
        }
        bodyArgs.put("deviceId.deviceType", deviceId.getDeviceType());
        bodyArgs.put("deviceId.deviceSerialNumber", deviceId.getDeviceSerialNumber());
        bodyArgs.put("Operation", "createAccount");

        getServiceResponseAndEndpoint(bodyArgs);
    }

    /**
     * Skips the entry when either the key or the value is null or empty. For example, ordering
     * null or "" leaves no "ordering" field in the form at all.
     */
    private void putIfNotEmpty(Map<String, String> bodyArgs, String k, String v) {
        if (StringUtils.isNotEmpty(k) && StringUtils.isNotEmpty(v)) {
            bodyArgs.put(k, v);
        }
    }

    /**
     * Expands a collection into numbered fields starting at 1. For example, {"a","b"} with k
     * "domainNames" gives domainNames.member.1=a and domainNames.member.2=b. Numbering follows the
     * collection's iteration order, which a HashSet does not fix. A null collection throws
     * NullPointerException, and an empty one adds nothing.
     */
    private void putMembers(Map<String, String> bodyArgs, String k, Collection<String> domains) {
        int i = 1;
        for (String v : domains) {
            bodyArgs.put(k + ".member." + (i++), v);
        }
    }
}
