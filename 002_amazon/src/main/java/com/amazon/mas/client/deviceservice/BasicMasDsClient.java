/*
 * Sends JSON operations to a device web service and shapes each request on the way. The String
 * overloads parse their text and delegate to the JSONObject form. That form picks a service
 * config, wraps or reuses the request body, attaches pending client metrics, and fills in any
 * missing endpoint, retry, timeout, header and account fields. It then sends the request through
 * either the signed or the unsigned HTTP client. A failure is recorded as a DsEvent metric, may
 * deregister the account when the service denies access, and is rethrown as MasDsException.
 */
package com.amazon.mas.client.deviceservice;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.deviceservice.response.DeviceServiceException;
import com.amazon.mas.client.deviceservice.response.ErrorTypeResponseInterceptor;
import com.amazon.mas.client.dscommon.MasDsBootstrap;
import com.amazon.mas.client.http.WebHttpClient;
import com.amazon.mas.client.http.WebHttpException;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mas.client.metrics.MASLogger;
import com.amazon.mas.client.metrics.capture.ActiveMetrics;
import com.amazon.mas.client.metrics.submit.MetricsSerializer;
import com.amazon.mas.client.metrics.submit.SerializationException;
import com.amazon.mas.client.serviceconfig.ServiceConfig;
import com.amazon.mas.client.serviceconfig.ServiceConfigConstants;
import com.amazon.mas.client.serviceconfig.ServiceConfigLocator;
import com.amazon.mas.util.StringUtils;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.http.Header;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponseInterceptor;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a basic client for the MAS Device Service.  It fills in defaults (e.g., endpoint,
 * retries, headers, marketplace) for the request, using the account selected by the ECID
 * provided with your request.
 * 
 * To invoke a service you must know the operation name and provide a JSON request.  The
 * response is the fully buffered WebResponse on success, or a MasDsException
 * will be thrown if there is a problem with the request.
 * 
 * The fields below are interpreted by this client when present in your request JSON.
 * Your request is not restricted to just these values.
 * 
 * {    
 *  "sessionId"         :  "xxx-xxxxxxx-xxxxxxx",
 *  "ecid"              :  "xxxxxxxxxxxxxxxxxxxxx", 
 *  "authenticated"     :  true,
 *  "signed"            :  true,
 *  
 *  "body" : {
 *   // put your body parameters here.
 *  }
 * }
 *
 */
public class BasicMasDsClient implements MasDsClient {
    private static final Logger LOG = Logger.getLogger(BasicMasDsClient.class);
    
    /**
     * Used when a service config lists no backoffs. Its length also sets the retry count, so these
     * three waits mean three retries.
     */
    private final List<Long> defaultBackoffs = Collections.unmodifiableList(Arrays.asList(
            3000L, 4000L, 5000L));

    private final WebHttpClient client;

    private final WebHttpClient nonAuthClient;

    private final Context context;

    private final AccountSummaryProvider accountProvider;
    
    private final ServiceConfigLocator serviceConfigLocator;

    private final DeviceInspector deviceInspector;

    private final MASLogger logger;
    
    private final ActiveMetrics activeMetrics;

    private final MetricsSerializer metricsSerializer;
    
    private final MasDsBootstrap masDsBootstrap;

    @Inject
    public BasicMasDsClient(@Named("masDSAuthenticated") WebHttpClient client,@Named("masDSNonAuthenticated") WebHttpClient nonAuthClient,
            Context context, AccountSummaryProvider accountProvider,
            ServiceConfigLocator serviceConfigLocator, DeviceInspector deviceInspector,
            MASLogger logger, ActiveMetrics activeMetrics, MetricsSerializer metricsSerializer, MasDsBootstrap masDsBootstrap) {

        this.client = client;
        this.nonAuthClient = nonAuthClient;
        // Only the application context is kept, so a shorter-lived context passed in, such as an
        // Activity, is not held by this client.
        this.context = context.getApplicationContext();
        this.accountProvider = accountProvider;
        this.serviceConfigLocator = serviceConfigLocator;
        this.deviceInspector = deviceInspector;
        this.logger = logger;
        this.activeMetrics = activeMetrics;
        this.metricsSerializer = metricsSerializer;
        this.masDsBootstrap = masDsBootstrap;
        
        // Each client gets its own ErrorTypeResponseInterceptor, so responses on both the signed
        // and the unsigned path pass through one.
        this.client.addResponseInterceptor(new ErrorTypeResponseInterceptor());
        this.nonAuthClient.addResponseInterceptor(new ErrorTypeResponseInterceptor());
    }

    @Override
    public WebResponse invoke(String operationName, JSONObject request)
            throws MasDsException {
        // A null namespace makes setDefaults read the current request ID without a namespace.
        return invoke(operationName, request, null);
    }

    @Override
    public WebResponse invoke(String operationName, JSONObject request, String requestIdNamespace)
            throws MasDsException {
        ProfilerScope scope = Profiler.methodScopeStart(BasicMasDsClient.class, "invoke");
        ServiceConfig serviceConfig = null;

        LOG.v("invoke(" + operationName + ")");

        // A missing "authenticated" key counts as true, so requests are authenticated unless they
        // opt out.
        boolean authenticated = request.optBoolean("authenticated", true);
        // Without an explicit "signed" flag, signing follows an explicit "authenticated" flag
        boolean signed = authenticated;
        // Examples: {} gives signed true; {"authenticated":false} gives signed false;
        // {"authenticated":false,"signed":true} gives signed true; {"signed":false} gives
        // authenticated true but signed false.
        if (!request.has("authenticated") || request.has("signed")) {
            signed = request.optBoolean("signed", true);
        }

        try {
            // Runs before formatRequest, so the account lookup reads "ecid" from the caller's
            // top-level object. An unknown ecid throws IllegalArgumentException, which the catch
            // below wraps like any other failure.
            serviceConfig = getServiceConfig(operationName, request, authenticated);
            JSONObject formattedRequest = formatRequest(request);
            // When the caller's request already held a "body" object, formatRequest returned that
            // same object, so these defaults are written into the caller's JSONObject.
            formattedRequest = setDefaults(serviceConfig, formattedRequest, authenticated, requestIdNamespace);

            WebResponse response;
            if (signed) {
                response = client.invoke(formattedRequest);
            } else {
                response = nonAuthClient.invoke(formattedRequest);
            }

            LOG.v("invoke(" + operationName + ") returned request ID " + getRequestId(response));

            return response;
        } catch (Exception e) {
            String requestId = "UnknownRequestId";

            DsEvent metric = new DsEvent("Failure", operationName);

            // The DeviceServiceException is looked for exactly two causes deep. When it is found,
            // its error type and request ID go into the metric and the thrown message instead of
            // the class name and "UnknownRequestId".
            if (e.getCause() != null && e.getCause().getCause() instanceof DeviceServiceException) {
                DeviceServiceException cause = (DeviceServiceException) e.getCause().getCause();

                metric.setErrorReason(cause.getErrorType());
                requestId = cause.getRequestId();
            } else {
                // For a WebHttpException the class name of the wrapped cause is recorded as the
                // reason instead of the wrapper's own name.
                if (e instanceof WebHttpException) {
                    metric.setErrorReason(e.getCause().getClass().getSimpleName());
                } else {
                    metric.setErrorReason(e.getClass().getSimpleName());
                }
            }

            logger.logMetric(metric);
            // Runs after the metric is logged. Unlike the check above, it walks the whole cause
            // chain, not just two levels.
            handleDeregistrationIfNeeded(operationName, request, e);

            throw new MasDsException(
                    "Exception caught while trying to invoke operation.  ServiceConfig = "
                            + serviceConfig + ", request ID = " + requestId, e);
        } finally {
            Profiler.scopeEnd(scope);
        }

    }

    private JSONObject setDefaults(ServiceConfig operationServiceConfig, JSONObject request, boolean authenticated,
            String requestIdNamespace) throws JSONException, URISyntaxException {
        // Every value below goes through putOnce, so anything the caller already set wins over
        // these defaults. Example: a config with no backoffs yields retries 3 and backoff
        // [3000,4000,5000], while a config with [1000] yields retries 1 and backoff [1000].
        List<Long> backoffs = operationServiceConfig.getBackoffMillisForRetry();
        if (backoffs.isEmpty()) {
            backoffs = defaultBackoffs;
        }
        int numberOfRetries = backoffs.size();
        int timeout = (int) operationServiceConfig.getTimeoutMillis();

        putOnce(request, "endpoint", operationServiceConfig.getServiceURI());
        putOnce(request, "method", "POST");
        putOnce(request, "retries", numberOfRetries);
        putOnce(request, "backoff", new JSONArray(backoffs));
        putOnce(request, "headers", new JSONObject());
        putOnce(request, "timeout", timeout);

        // Read after the putOnce above, so this is either the caller's own headers object or the
        // empty one just added. A "headers" value that is not an object makes this throw
        // JSONException.
        JSONObject headers = request.getJSONObject("headers");

        String clientRequestId;
        if (requestIdNamespace != null) {
            clientRequestId = activeMetrics.getCurrentRequestId(requestIdNamespace);
        } else {
            clientRequestId = activeMetrics.getCurrentRequestId();
        }
        if (clientRequestId != null) {
            putOnce(headers, "x-amzn-RequestId", clientRequestId);
        }

        putOnce(headers, "User-Agent", ApplicationHelper.getUserAgentHeaderValue(context));

        if (authenticated) {
            // Throws IllegalArgumentException for an ecid the provider does not know, and invoke's
            // catch wraps it into MasDsException.
            AccountSummary accountSummary = getAccountSummary(request);

            putOnce(request, "directedId", accountSummary.getDirectedId());

            JSONObject body = request.optJSONObject("body");
            if (body != null) {
                // deviceInfo is the device inspector's simple info plus the account's device
                // descriptor ID, and it is added only if the body has no deviceInfo yet.
                putOnce(body, "deviceInfo", getDeviceInfoJson(accountSummary));
                request.put("body", body);
            }

            putOnce(headers, "x-venezia-cor", accountSummary.getCountryOfResidence());
            putOnce(headers, "x-venezia-pfm", accountSummary.getPreferredMarketplace());

            String sessionId = request.optString("sessionId", null);
            // Only IDs shaped like 123-1234567-1234567 become a Session-ID header; any other value
            // is dropped without error.
            if (isValidSessionId(sessionId)) {
                putOnce(headers, "Session-ID", sessionId);
            }
        }

        // For example "en-US". It is null when the default locale has no language, and then no
        // Accept-Language header is sent.
        String locale = getCurrentLocale();
        if (locale != null) {
            putOnce(headers, "Accept-Language", locale);
        }

        return request;
    }

    private JSONObject getDeviceInfoJson(AccountSummary account) {
        Map<String, String> deviceInfo = deviceInspector.getSimpleDeviceInfo();
        // The map returned by the inspector is changed in place before it is converted to JSON.
        deviceInfo.put("deviceDescriptorId", account.getDeviceDescriptorId());

        return new JSONObject(deviceInfo);
    }

    /**
     * Without an ecid the provider's default account is used. An unknown ecid throws instead of
     * falling back, so a request never runs under a different account than the one it named.
     */
    private AccountSummary getAccountSummary(JSONObject request) {
        String ecid = request.optString("ecid", null);

        AccountSummary summary;
        if (ecid == null) {
            summary = accountProvider.getAccountSummary();
        } else {
            summary = accountProvider.getAccountSummaryByCustomerId(ecid);
            if (summary == null) {
                throw new IllegalArgumentException(
                        "Specified ECID not found by account summary provider");
            }
        }

        return summary;
    }

    private JSONObject formatRequest(JSONObject jStrReq) throws JSONException {
        JSONObject realRequest = jStrReq;
        JSONObject jsonBody = jStrReq.optJSONObject("body");

        // Example: {"op":"x"} has no body object, so the result is {"body":{"op":"x"}} and the
        // metrics go into the inner object. {"body":{...}} is returned as it is, with the metrics
        // added to its body.
        if (jsonBody == null) {
            realRequest = new JSONObject();
            realRequest.put("body", jStrReq);
            jsonBody = jStrReq;
        }

        attachMetricsToBody(jsonBody);

        return realRequest;
    }

    private void attachMetricsToBody(JSONObject body) throws JSONException {
        // A serialization failure is only logged, so the request still goes out without metrics. A
        // null serialization adds nothing.
        try {
            String serializedData = metricsSerializer.serialize(activeMetrics.getPendingMetrics());

            if (serializedData != null) {
                JSONObject jsonClientMetrics = new JSONObject();
                jsonClientMetrics.put("data", serializedData);
                jsonClientMetrics.put("encoding", metricsSerializer.getEncodingName());

                body.put("clientMetrics", jsonClientMetrics);
            }
        } catch (SerializationException e) {
            LOG.e("Caught exception trying to serialize metrics: " + e.getMessage());
        }
    }
    
    /**
     * Puts a key/value pair in the JSONObject, if the key doesn't already exist in the JSONObject.
     * Empty names and null values are ignored; existing values are never overwritten.
     * 
     * @param jsonObject JSONObject to put the value into. Must not be null.
     * @param name Name of the value to set
     * @param value Value to set
     * @throws JSONException - If the value cannot be put into the JSONObject
     */
    protected static void putOnce(JSONObject jsonObject, String name, Object value) throws JSONException {
        if (jsonObject == null) {
            throw new IllegalArgumentException("jsonObject must not be null");
        }
        
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (value == null) {
            return;
        }
        
        // optString yields the null fallback only when nothing is stored under the name, so an
        // existing value of any type is kept.
        String existingValue = jsonObject.optString(name, null);
        if (existingValue == null) {
            jsonObject.put(name, value);
        } 
    }

    /**
     * Example: a default locale of en_US gives "en-US", a language with no country gives "en", and
     * an empty language gives null.
     */
    protected String getCurrentLocale() {
        Locale locale = Locale.getDefault();

        String language = locale.getLanguage();
        String country = locale.getCountry();

        String formattedLocale = null;
        if (!StringUtils.isEmpty(language)) {
            StringBuilder languageBuilder = new StringBuilder();

            languageBuilder.append(language);
            if (!StringUtils.isEmpty(country)) {
                languageBuilder.append("-");
                languageBuilder.append(country);
            }

            formattedLocale = languageBuilder.toString();
        }

        return formattedLocale;
    }

    @Override
    public WebResponse invoke(String operationName, String serializedJSONRequest)
            throws MasDsException {
        return invoke(operationName, serializedJSONRequest, null);
    }

    @Override
    public WebResponse invoke(String operationName, String serializedJSONRequest, String requestIdNamespace)
            throws MasDsException {
        // Only the parse is guarded here, since failures inside the JSONObject overload already
        // arrive as MasDsException.
        try {
            JSONObject jStrReq = new JSONObject(serializedJSONRequest);

            return invoke(operationName, jStrReq, requestIdNamespace);
        } catch (JSONException e) {
            throw new MasDsException("Exception caught while trying to form JSON request", e);
        }
    }

    /**
     * Recurses down getCause until a DeviceServiceException is found or the chain ends. Only the
     * first one found is examined.
     */
    void handleDeregistrationIfNeeded(String operationName, JSONObject request, Throwable cause) {
        if (cause instanceof DeviceServiceException) {
            DeviceServiceException e = (DeviceServiceException) cause;
            String errorType = getTruncatedErrorType(e);

            // A failing deregisterDevice call never triggers another deregistration.
            if ("deregisterDevice".equals(operationName) == false) {
                if ("AccessDeniedException".equals(errorType)) {
                    // Uses the request as passed to invoke, so the deregistered account is the one
                    // named by its "ecid", or the default account when there is none.
                    AccountSummary summary = getAccountSummary(request);
                    accountProvider.deregisterAccount(summary);
                }
            }
        } else {
            Throwable nestedCause = cause.getCause();
            if (nestedCause != null) {
                handleDeregistrationIfNeeded(operationName, request, nestedCause);
            }
        }
    }

    /**
     * Example: "AccessDeniedException:expired" gives "AccessDeniedException", and a type with no
     * colon is kept whole. A null type returns null, so the access-denied comparison fails.
     */
    private String getTruncatedErrorType(DeviceServiceException e) {
        String errorType = null;

        String rawErrorType = e.getErrorType();

        if (rawErrorType != null) {
            int index = rawErrorType.indexOf(':');
            if (index < 0) {
                errorType = rawErrorType;
            } else {
                errorType = rawErrorType.substring(0, index);
            }
        }

        return errorType;
    }

    protected boolean isValidSessionId(String sessionID) {
        if (sessionID == null) {
            return false;
        } else {
            return sessionID.matches("\\d{3}-\\d{7}-\\d{7}");
        }
    }

    @Override
    public void addRequestInterceptor(HttpRequestInterceptor requestInterceptor) {
        // Added to both clients so signed and unsigned calls pass through the same interceptors,
        // in addition to the ErrorTypeResponseInterceptor set up in the constructor.
        client.addRequestInterceptor(requestInterceptor);
        nonAuthClient.addRequestInterceptor(requestInterceptor);
    }

    @Override
    public void addResponseInterceptor(HttpResponseInterceptor responseInterceptor) {
        client.addResponseInterceptor(responseInterceptor);
        nonAuthClient.addResponseInterceptor(responseInterceptor);
    }

    /**
     * Used only for the verbose log line in invoke. A response without the header reports
     * "UnknownRequestId".
     */
    private String getRequestId(WebResponse resp) {
        String requestId = "UnknownRequestId";
        Header header = resp.getResponse().getFirstHeader("x-amzn-RequestId");

        if (header != null) {
            requestId = header.getValue();
        }

        return requestId;
    }

    /**
     * Unauthenticated requests take the locator's config for the operation. Authenticated ones
     * compare the target account's preferred marketplace with the default account's. If they are
     * equal, the locator config is used. If they differ, a config is built on the bootstrap base
     * URI for the target marketplace, with local default backoffs and a 15000 ms timeout that
     * setDefaults copies into "timeout".
     */
    private ServiceConfig getServiceConfig(String operationName, JSONObject request, boolean authenticated) throws URISyntaxException {
        ServiceConfig serviceConfig;
        
        if (authenticated == false) {
            serviceConfig = serviceConfigLocator.getByName("mas-device-service", operationName);
        } else {
            AccountSummary originatingAccount = getAccountSummary(request);
            AccountSummary localAccount = accountProvider.getAccountSummary();

            if (originatingAccount.getPreferredMarketplace().equals(localAccount.getPreferredMarketplace())) {
                serviceConfig = serviceConfigLocator.getByName("mas-device-service", operationName);
            } else {
                String customUri = masDsBootstrap.getBaseUri(originatingAccount.getPreferredMarketplace());
                
                serviceConfig = ServiceConfig.newBuilder()
                        .withBaseURI(customUri)
                        .withBackoffMillisForRetry(ServiceConfigConstants.LOCAL_DEFAULT_BACKOFF_MILLIS_FOR_RETRY)
                        .withOperationName(operationName)
                        .withPollIntervalMillis(86400000L)
                        .withPollJitterMillis(0L)
                        .withTimeoutMillis(15000L)
                        .build();
            } 
        }
        
        return serviceConfig;
    }
}
