package com.amazon.iap;

import com.amazon.iap.client.EnvironmentStage;
import com.amazon.iap.client.exception.ServiceException;
import com.amazon.iap.client.interceptor.Interceptor;
import com.amazon.iap.client.interceptor.LogInterceptor;
import com.amazon.iap.client.util.Web;
import com.amazon.iap.request.GetConsumablePurchasesRequest;
import com.amazon.iap.request.GetEntitlementsRequest;
import com.amazon.iap.request.GetProductsByAsinRequest;
import com.amazon.iap.request.GetProductsByVendorSkuRequest;
import com.amazon.iap.request.GetReceiptRequest;
import com.amazon.iap.request.GetSubscriptionHistoryRequest;
import com.amazon.iap.request.GetSubscriptionsRequest;
import com.amazon.iap.request.PurchaseRequest;
import com.amazon.iap.request.SetReceiptFulfillmentStatusRequest;
import com.amazon.iap.request.SubscribeRequest;
import com.amazon.iap.request.ValidateCredentialsRequest;
import com.amazon.iap.response.GetConsumablePurchasesResponse;
import com.amazon.iap.response.GetEntitlementsResponse;
import com.amazon.iap.response.GetProductsByAsinResponse;
import com.amazon.iap.response.GetProductsByVendorSkuResponse;
import com.amazon.iap.response.GetReceiptResponse;
import com.amazon.iap.response.GetSubscriptionHistoryResponse;
import com.amazon.iap.response.GetSubscriptionsResponse;
import com.amazon.iap.response.PurchaseResponse;
import com.amazon.iap.response.SetReceiptFulfillmentStatusResponse;
import com.amazon.iap.response.SubscribeResponse;
import com.amazon.iap.response.ValidateCredentialsResponse;
import com.amazon.logging.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.Validate;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The client for contacting the In-App Purchasing service.
 *
 */
public class IAPClient implements IAP {
    /**
     * Logger for this class.
     */
    private static final Logger Log = Logger.getLogger(IAPClient.class);

    /**
     * list of valid operations supported.
     */
    enum Operation {
        /**
         * operation to purchase an item.
         */
        PURCHASE("/service/order", "purchase"),
        /**
         * operation to purchase an item via subscription.
         */
        SUBSCRIBE("/service/subscription", "subscribe"),
        /**
         * operation to get entitlements.
         */
        GET_ENTITLEMENTS("/service/entitlement", "getEntitlements"),
        /**
         * operation to get subscriptions.
         */
        GET_SUBSCRIPTIONS("/service/subscription", "getSubscriptions"),
        /**
         * operation to get historical subscription.
         */
        GET_SUBSCRIPTION_HISTORY("/service/subscription", "getSubscriptionHistory"),
        /**
         * operation to validate credentials.
         */
        VALIDATE_CREDENTIALS("/service/auth", "validateCredentials"),

        /**
         * operation to set subscription terms.
         */
        SET_SUBSCRIPTION_TERMS("/service/subscription", "setSubscriptionTerms"),
        /**
         * operation to set subscription auto renewal.
         */
        SET_SUBSCRIPTION_AUTORENEW("/service/subscription", "setSubscriptionAutorenew"),
        /**
         * operation to get the default subscription data share settings.
         */
        GET_DEFAULT_SUBSCRIPTION_DATA_SHARE_SETTINGS("/service/preference", "getDefaultSubscriptionDataShareSettings"),
        /**
         * operation to set the default subscription data share settings.
         */
        SET_DEFAULT_SUBSCRIPTION_DATA_SHARE_SETTINGS("/service/preference", "setDefaultSubscriptionDataShareSettings"),
        /**
         * operation to get subscription data share settings.
         */
        GET_SUBSCRIPTION_DATA_SHARE_SETTINGS("/service/preference", "getSubscriptionDataShareSettings"),
        /**
         * operation to set subscription data share settings.
         */
        SET_SUBSCRIPTION_DATA_SHARE_SETTINGS("/service/preference", "setSubscriptionDataShareSettings"),
        /**
         * operation to get parental controls.
         */
        GET_PARENTAL_CONTROLS("/service/preference", "getParentalControls"),
        /**
         * operation to set parental controls.
         */
        SET_PARENTAL_CONTROLS("/service/preference", "setParentalControls"),

        /**
         * operation to get products by vendor id.
         */
        GET_PRODUCTS_BY_VENDOR_SKU("/service/discovery", "getProductsByVendorSku"),
        /**
         * operation to get products by product code.
         */
        GET_PRODUCTS_BY_ASIN("/service/discovery", "getProductsByAsin"),

        /**
         * operation to get a receipt.
         */
        GET_RECEIPT("/service/masds", "getReceipt"),
        /**
         * operation to get consumable purchases.
         */
        GET_CONSUMABLE_PURCHASES("/service/masds", "getConsumablePurchases"),
        /**
         * operation to set the fulfillment status of a receipt.
         */
        SET_FULFILLMENT_STATUS("/service/masds", "setReceiptFulfillmentStatus");

        /**
         * The service path.
         */
        protected String path;

        /**
         * The operation name.
         */
        protected String name;

        /**
         * Instantiates a new operation.
         *
         * @param path the operation path name.
         * @param name the operation name.
         */
        Operation(String path, String name) {
            this.path = path;
            this.name = name;
        }

        /**
         * Returns the path.
         * @return the path.
         */
        public String getPath() {
            return path;
        }

        /**
         * Returns the operation name.
         * @return the operation name.
         */
        public String getName() {
            return name;
        }
    }

    /**
     * The environment endpoint map.
     */
    protected static Map<EnvironmentStage, String> endPointMap = new HashMap<EnvironmentStage, String>();

    /**
     * The environment path map.
     */
    protected static Map<EnvironmentStage, String> pathMap;

    /**
     * Initialize the global static maps.
     */
    static {
        // PREPROD uses the same host as PROD. Only pathMap tells them apart, by inserting
        // "/version/gamma/" between the service path and the operation name.
        endPointMap.put(EnvironmentStage.PROD, "https://mas-sdk.amazon.com");
        endPointMap.put(EnvironmentStage.PREPROD, "https://mas-sdk.amazon.com");
        endPointMap.put(EnvironmentStage.INTEG, "https://mas-sdk.integ.amazon.com");

        // Every stage a client is built with needs an entry in both maps, because request() joins
        // both lookups into each URL. A missing entry would put the text "null" into the URL. Each
        // pathMap value must start and end with "/", since it sits between the service path and
        // the operation name.
        pathMap = new HashMap<EnvironmentStage, String>();
        pathMap.put(EnvironmentStage.PROD, "/");
        pathMap.put(EnvironmentStage.PREPROD, "/version/gamma/");
        pathMap.put(EnvironmentStage.INTEG, "/");
    }

    /**
     * The instance environment stage.
     */
    protected final EnvironmentStage stage;

    /**
     * The instance web client.
     */
    protected final Web webClient;

    /**
     * Instantiates a new IAP client.
     *
     * @param web the web client used to make requests.
     * @param requestInterceptors a list of request interceptors.
     * @param stage the environment stage to which requests are sent.
     */
    public IAPClient(Web web, List<Interceptor> requestInterceptors, EnvironmentStage stage) {
        // All arguments are checked before any interceptor is registered, so a rejected call
        // leaves the web client unchanged. A failed check throws IllegalArgumentException with
        // these messages.
        Validate.notNull(web, String.format("%s can not be null.", "web"));
        Validate.notNull(stage, String.format("%s can not be null.", "stage"));
        Validate.notNull(requestInterceptors, String.format("%s can not be null.", "requestInterceptors"));
        Validate.noNullElements(requestInterceptors, String.format("%s can not have null elements.", "requestInterceptors"));

        this.stage = stage;
        this.webClient = web;

        // Interceptors are registered on the web client rather than kept by this class, in the
        // order of the list.
        for (Interceptor interceptor : requestInterceptors) {
            this.webClient.addInterceptor(interceptor);
        }

        // Every stage except PROD also gets a LogInterceptor, registered after the caller's
        // interceptors.
        if (!this.stage.equals(EnvironmentStage.PROD)) {
            this.webClient.addInterceptor(new LogInterceptor());
        }
    }

    /**
     * Instantiates a new IAP client.
     *
     * @param requestInterceptors a list of request interceptors.
     * @param stage the environment stage to which requests are sent.
     */
    public IAPClient(List<Interceptor> requestInterceptors, EnvironmentStage stage)
    {
        // Each client built this way gets its own new Web instance.
        this(new Web(), requestInterceptors, stage);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PurchaseResponse purchase(PurchaseRequest request) throws ServiceException {
        // A null request makes no service call and returns a null response. Every operation method
        // below follows this pattern, pairing one Operation with its response type.
        PurchaseResponse response = null;
        if (request != null) {
            response = new PurchaseResponse();
            response.fromJson(request(Operation.PURCHASE, request.toJson()));
        }
        return response;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SubscribeResponse subscribe(SubscribeRequest request) throws ServiceException {
        SubscribeResponse response = null;
        if (request != null) {
            response = new SubscribeResponse();
            response.fromJson(request(Operation.SUBSCRIBE, request.toJson()));
        }
        return response;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public GetEntitlementsResponse getEntitlements(GetEntitlementsRequest request) throws ServiceException {
        GetEntitlementsResponse response = null;
        if (request != null) {
            response = new GetEntitlementsResponse();
            response.fromJson(request(Operation.GET_ENTITLEMENTS, request.toJson()));
        }
        return response;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public GetSubscriptionsResponse getSubscriptions(GetSubscriptionsRequest request) throws ServiceException {
        GetSubscriptionsResponse response = null;
        if (request != null) {
            response = new GetSubscriptionsResponse();
            response.fromJson(request(Operation.GET_SUBSCRIPTIONS, request.toJson()));
        }
        return response;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public GetSubscriptionHistoryResponse getSubscriptionHistory(GetSubscriptionHistoryRequest request) throws ServiceException {
        GetSubscriptionHistoryResponse response = null;
        if (request != null) {
            response = new GetSubscriptionHistoryResponse();
            response.fromJson(request(Operation.GET_SUBSCRIPTION_HISTORY, request.toJson()));
        }
        return response;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ValidateCredentialsResponse validateCredentials(ValidateCredentialsRequest request) throws ServiceException {
        ValidateCredentialsResponse response = null;
        if (request != null) {
            response = new ValidateCredentialsResponse();
            response.fromJson(request(Operation.VALIDATE_CREDENTIALS, request.toJson()));
        }
        return response;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public GetProductsByVendorSkuResponse getProductsByVendorSku(GetProductsByVendorSkuRequest request) throws ServiceException {
        GetProductsByVendorSkuResponse response = null;
        if (request != null) {
            response = new GetProductsByVendorSkuResponse();
            response.fromJson(request(Operation.GET_PRODUCTS_BY_VENDOR_SKU, request.toJson()));
        }
        return response;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public GetProductsByAsinResponse getProductsByAsin(GetProductsByAsinRequest request) throws ServiceException {
        GetProductsByAsinResponse response = null;
        if (request != null) {
            response = new GetProductsByAsinResponse();
            response.fromJson(request(Operation.GET_PRODUCTS_BY_ASIN, request.toJson()));
        }
        return response;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public GetReceiptResponse getReceipt(GetReceiptRequest request) throws ServiceException {
        GetReceiptResponse response = null;
        if (request != null) {
            response = new GetReceiptResponse();
            response.fromJson(request(Operation.GET_RECEIPT, request.toJson()));
        }
        return response;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public GetConsumablePurchasesResponse getConsumablePurchases(GetConsumablePurchasesRequest request) throws ServiceException {
        GetConsumablePurchasesResponse response = null;
        if (request != null) {
            response = new GetConsumablePurchasesResponse();
            response.fromJson(request(Operation.GET_CONSUMABLE_PURCHASES, request.toJson()));
        }
        return response;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SetReceiptFulfillmentStatusResponse setReceiptFulfillmentStatus(SetReceiptFulfillmentStatusRequest request) throws ServiceException {
        SetReceiptFulfillmentStatusResponse response = null;
        if (request != null) {
            response = new SetReceiptFulfillmentStatusResponse();
            response.fromJson(request(Operation.SET_FULFILLMENT_STATUS, request.toJson()));
        }
        return response;
    }

    /**
     * Sends a request to the service.
     *
     * @param operation the operation to complete.
     * @param arg the request data.
     *
     * @return the response JSONObject.
     *
     * @throws ServiceException if the request could not be completed.
     */
    protected JSONObject request(Operation operation, JSONObject arg) throws ServiceException {
        // The URL is endpoint + operation path + stage path + operation name. For GET_RECEIPT, the
        // part after the host is "/service/masds" + "/" + "getReceipt" on PROD, and
        // "/service/masds" + "/version/gamma/" + "getReceipt" on PREPROD. Operations that share a
        // path differ only by name.
        String url = endPointMap.get(this.stage) + operation.getPath() + pathMap.get(this.stage) + operation.getName();

        // Every operation is a POST whose body is the request JSON as text.
        Web.Request request = webClient.new Request()
                .setMethod(Web.HttpMethod.POST)
                .setUrl(url)
                .setPostBody(arg.toString());

        Log.v("A request has been generated.");

        JSONObject result = null;
        try {
            Web.Response response = webClient.execute(request);

            // A missing response or a missing body becomes a ServiceException with code 0. The
            // catch below handles only JSONException, so this exception is not caught there.
            if ((response == null) || (response.getResponse() == null)) {
                Log.w("The web response is null.");
                throw new ServiceException("web response is null", 0);
            }

            Log.v("A response has been received.");
            // The body must be the text of a single JSON object; anything else throws
            // JSONException.
            result = new JSONObject(response.getResponse());

        } catch (JSONException e) {
            // A body that is not a JSON object is only logged, and null is returned to the caller.
            Log.w("error serializing request/response", e);
        }

        return result;
    }
}
