/*
 * Implements the physical client by posting JSON to two services: receipt and associate calls go
 * to the order service, and item lookups go to the discovery service. Each public method checks
 * its arguments, builds the body with toJson, sends it through request with a URL from the
 * matching EndpointConfiguration, and fills a new response object with fromJson. Item calls also
 * carry app id, app token and advertising id headers.
 */
package com.amazon.iap.physical;

import com.amazon.iap.client.EnvironmentStage;
import com.amazon.iap.client.exception.ServiceException;
import com.amazon.iap.client.util.Web;
import com.amazon.iap.physical.request.GetAllPhysicalPurchaseReceiptsRequest;
import com.amazon.iap.physical.request.GetAssociateDetailsRequest;
import com.amazon.iap.physical.request.GetItemsRequest;
import com.amazon.iap.physical.request.GetPhysicalPurchaseReceiptsRequest;
import com.amazon.iap.physical.request.SearchItemsRequest;
import com.amazon.iap.physical.response.GetAllPhysicalPurchaseReceiptsResponse;
import com.amazon.iap.physical.response.GetAssociateDetailsResponse;
import com.amazon.iap.physical.response.GetItemsResponse;
import com.amazon.iap.physical.response.GetPhysicalPurchaseReceiptsResponse;
import com.amazon.iap.physical.response.SearchItemsResponse;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.physical.type.AppIdentifier;
import com.amazon.mas.client.iap.physical.type.AssociateDetails;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.Validate;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Impl for the IAP Physical Client
 */
public class IAPPhysicalClientImpl implements IAPPhysicalClient {
    private static final Logger Log = Logger.getLogger(IAPPhysicalClientImpl.class);

    /**
     * Order calls pass orderServiceClient with orderServiceEndpointConfig, and discovery calls
     * pass discoveryServiceClient with discoveryServiceEndpointConfig; each method picks the
     * client and the URL separately, so both must change together.
     */
    protected final Web orderServiceClient;
    protected final Web discoveryServiceClient;
    protected final EndpointConfiguration discoveryServiceEndpointConfig;
    protected final EndpointConfiguration orderServiceEndpointConfig;

    /**
     * Only stage is checked; a null Web client is accepted here and fails with
     * NullPointerException only when a request is built on it.
     */
    public IAPPhysicalClientImpl(Web orderServiceWeb, Web discoveryServiceWeb, EnvironmentStage stage) {
        Validate.notNull(stage, String.format("%s can not be null.", "stage"));
        this.orderServiceClient = orderServiceWeb;
        this.discoveryServiceClient = discoveryServiceWeb;
        this.discoveryServiceEndpointConfig = new EndpointConfiguration(ServiceIdentifier.PhysicalDiscoveryService, stage);
        this.orderServiceEndpointConfig = new EndpointConfiguration(ServiceIdentifier.PhysicalOrderService, stage);
    }

    @Override
    public GetAssociateDetailsResponse getAssociateDetails(GetAssociateDetailsRequest request) throws ServiceException, JSONException {
        Validate.notNull(request, String.format("%s can not be null.", "request"));
        GetAssociateDetailsResponse response = new GetAssociateDetailsResponse();
        // The try also covers IllegalArgumentException thrown by Validate inside request, so a
        // null body or any such error from fromJson is logged and the caller gets an empty
        // response instead of an exception; ServiceException and JSONException still propagate.
        try {
            JSONObject jsonResponse = request(orderServiceClient, getOrderServiceUrl(Operation.getAssociateDetails), request.toJson());
            response.fromJson(jsonResponse);
        } catch (IllegalArgumentException e) {
            Log.v("Unable to successfully parse response: " + e);
        }
        return response;
    }

    @Override
    public GetPhysicalPurchaseReceiptsResponse getPhysicalPurchaseReceipts(GetPhysicalPurchaseReceiptsRequest request) throws ServiceException, JSONException {
        Validate.notNull(request, String.format("%s can not be null.", "request"));
        GetPhysicalPurchaseReceiptsResponse response = new GetPhysicalPurchaseReceiptsResponse();
        // Unlike getAssociateDetails, this catches nothing, so parse and service failures reach
        // the caller.
        JSONObject jsonResponse = request(orderServiceClient, getOrderServiceUrl(Operation.getPhysicalPurchaseReceipts), request.toJson());
        response.fromJson(jsonResponse);

        return response;
    }

    @Override
    public GetAllPhysicalPurchaseReceiptsResponse getAllPhysicalPurchaseReceipts(GetAllPhysicalPurchaseReceiptsRequest request) throws ServiceException, JSONException {
        Validate.notNull(request, String.format("%s can not be null.", "request"));
        GetAllPhysicalPurchaseReceiptsResponse response = new GetAllPhysicalPurchaseReceiptsResponse();
        // Same flow as getPhysicalPurchaseReceipts; only the operation and the request and
        // response types differ.
        JSONObject jsonResponse = request(orderServiceClient, getOrderServiceUrl(Operation.getAllPhysicalPurchaseReceipts), request.toJson());
        response.fromJson(jsonResponse);

        return response;
    }

    /**
     * Use the GetItemsRequest to get items for a given appId, sending the advertising id as a header.
     *
     * @param appId  - ClientId of the app for which the items are being retrieved.
     * @param request - GetItemsRequest
     * @return Service Response for GetItemsResponse
     */
    @Override
    public GetItemsResponse getItems(String advertisingId, AppIdentifier appId, AssociateDetails associateDetails, GetItemsRequest request) throws ServiceException, JSONException {
        // advertisingId is not checked, so a null value goes into the header map unchanged.
        Validate.notNull(appId, String.format("%s can not be null.", "appId"));
        Validate.notNull(associateDetails, String.format("%s can not be null.", "details"));
        Validate.notNull(request, String.format("%s can not be null.", "request"));

        GetItemsResponse response = new GetItemsResponse();
        // Uses the discovery client and URL, with the three identity headers from
        // createAppTokenHeaders.
        JSONObject jsonResponse = request(discoveryServiceClient, getDiscoveryServiceUrl(Operation.getItems),
                createAppTokenHeaders(advertisingId, appId, associateDetails), request.toJson());
        response.fromJson(jsonResponse);

        return response;
    }

    /**
     * Use the SearchItemsRequest to get items matching a given appId & search term, sending the advertising id as a header.
     *
     * @param appId  - ClientId of the app for which the items are being retrieved.
     * @param request - SearchItemsRequest
     * @return Service Response for SearchItemsResponse
     */
    @Override
    public SearchItemsResponse searchItems(String advertisingId, AppIdentifier appId, AssociateDetails associateDetails, SearchItemsRequest request) throws ServiceException, JSONException {
        Validate.notNull(appId, String.format("%s can not be null.", "appId"));
        Validate.notNull(associateDetails, String.format("%s can not be null.", "details"));
        Validate.notNull(request, String.format("%s can not be null.", "request"));

        SearchItemsResponse response = new SearchItemsResponse();
        // Identical to getItems apart from the operation and the request and response types.
        JSONObject jsonResponse = request(discoveryServiceClient, getDiscoveryServiceUrl(Operation.searchItems),
                createAppTokenHeaders(advertisingId, appId, associateDetails), request.toJson());
        response.fromJson(jsonResponse);

        return response;
    }

    /**
     * Builds a fresh map per call holding the app id, the app token from associateDetails and the
     * advertising id; HashMap accepts null values, and setHeaders forwards them to addHeader
     * unchanged.
     */
    private Map<String, String> createAppTokenHeaders(String advertisingId, AppIdentifier appId, AssociateDetails associateDetails) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("x-amazon-appid", appId.getId());
        headers.put("x-amazon-apptoken", associateDetails.getAppToken());
        headers.put("x-amazon-advertising-id", advertisingId);

        return headers;
    }

    private String getOrderServiceUrl(Operation operation) {
        return orderServiceEndpointConfig.getUrl(operation);
    }

    private String getDiscoveryServiceUrl(Operation operation) {
        return discoveryServiceEndpointConfig.getUrl(operation);
    }

    protected JSONObject request(Web client, String operation, JSONObject jsonObject) throws ServiceException, JSONException {
        // Calls without extra headers pass an empty map, so the header loop adds nothing.
        return request(client, operation, new HashMap<String, String>(), jsonObject);
    }

    /**
     * Despite its name, operation is the full URL from getUrl; it and the body are checked and
     * throw IllegalArgumentException before any request is built.
     */
    protected JSONObject request(Web client, String operation, Map<String, String> headers, JSONObject jsonObject) throws ServiceException, JSONException {
        Validate.notNull(operation, String.format("%s can not be null.", "operation"));
        Validate.notNull(jsonObject, String.format("%s can not be null.", "jsonObject"));

        // The Request is an inner instance of the given Web client and is executed by that same
        // client below.
        Web.Request request = client.new Request()
                .setMethod(Web.HttpMethod.POST)
                .setUrl(operation)
                .setPostBody(jsonObject.toString());

        setHeaders(request, headers);

        JSONObject response;
        try {
            // The whole response body must be a JSON object; an array or non-JSON text raises
            // JSONException, which is logged and rethrown, like a ServiceException from execute.
            response = new JSONObject(client.execute(request).getResponse());
        } catch (ServiceException ex) {
            Log.v("error processing request/response", ex);
            throw ex;
        } catch (JSONException ex) {
            Log.v("error processing request/response", ex);
            throw ex;
        }
        return response;
    }

    private void setHeaders(Web.Request request, Map<String, String> headers) {
        // A null map counts as no headers, and entries with a null key are skipped while null
        // values are passed through.
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();

                if (key != null) request.addHeader(key, value);
            }
        }
    }
}
