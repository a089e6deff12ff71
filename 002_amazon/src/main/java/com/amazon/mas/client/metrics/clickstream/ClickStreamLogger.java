package com.amazon.mas.client.metrics.clickstream;

import android.net.Uri;

import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.mas.client.common.devicestate.PreferredMarketPlace;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.http.AbstractWebRequest;
import com.amazon.mas.client.http.WebHttpClient;
import com.amazon.mas.client.http.WebHttpException;
import com.amazon.mas.client.http.WebRequestFactory;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mas.client.serviceconfig.ServiceConfig;

import java.net.URI;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>ClickStreamLogger: ClickStreamLogger is a logger which logs clickstream events to the MAS
 * (Mobile Application Store) servers.</h1>
 */

public final class ClickStreamLogger {

    private static final Logger LOG = Logger.getLogger(ClickStreamLogger.class);

    /**
     * Holds the value of the session id. It is updated from the "session-id" element of the
     * Set-Cookie headers of the metrics response.
     */
    private static String sessionId = "000-0000000-0000000";

    /**
     * Logs clickstream event information to the server.
     * 
     * @param subrefTag reference tag suffix of the event
     * @param subrefTagSession page type of the event
     * 
     */
    public static void logClickStreamMetric(String subrefTag,  String subrefTagSession)
 {
        ClickStreamEvent event = new ClickStreamEvent(subrefTag, subrefTagSession);
        logMetric(event.toAttributesJSON());
    }

    /**
     * Logs clickstream event information to the server.
     * 
     * @param event ClickStreamEvent event object should be used to log click stream event
     *            information to the server.
     */
    public static void logClickStreamMetric(ClickStreamEvent event)  {
        logMetric(event.toAttributesJSON());
    }

    /**
     * Sends asynchronously on the executor from InstanceContainer. A failed submission is only
     * logged, so callers never see an error. The task reads the same JSONObject the event holds,
     * so an event changed after this call may be sent with either version.
     */
    private static void logMetric(final JSONObject urlParams) {
        try {
            ExecutorService threads = InstanceContainer.getInstance().getLogger();
            threads.submit(new LoggerTask(urlParams));
        } catch (Exception ex) {
            LOG.e("Exception:: while submitting clickstream metric! " + ex);
        }
    }

    static class LoggerTask implements Runnable {
        final private JSONObject urlParams;

        @Override
        public void run() {
            // Every failure is logged and swallowed. Retries come only from the "retries" value
            // put into the request.
            try {
                LOG.d("Initiating ClickStream logging...");

                //create new webrequest and get httpclient
                WebRequestFactory requestFactory = InstanceContainer.getInstance()
                        .getWebRequestFactory();
                AbstractWebRequest request = requestFactory
                        .fromJSON(getRequestObject(urlParams));
                WebHttpClient client = InstanceContainer.getInstance().getHttpClient();

                WebResponse response = client.invoke(request);
                boolean success = response.wasSuccessful();

                if (!success) {
                    LOG.e("Error submitting ClickStream metric. Did not get a 2xx response.");
                }
                else {
                    LOG.d("ClickStream metric recorded successfully.");
                }
                // Runs whether or not the response was 2xx, so an error response can still update
                // the session id.
                setSessionId(response);

            } catch (WebHttpException ex) {
                LOG.e("WebHttpException:: while submitting clickstream metric! " + ex);
            } catch (JSONException ex) {
                LOG.e("JSONException:: Error trying to construct request object. " + ex);
            } catch (Exception e) {
                LOG.e("Exception:: Exception while submitting clickstream metric!" + e);
            }

        }

        LoggerTask(JSONObject urlParams) {
            this.urlParams = urlParams;
        }
    }

    /**
     * Scans every Set-Cookie header. The break leaves only the inner loop, so the last header
     * carrying "session-id" wins.
     */
    protected static synchronized void setSessionId(WebResponse response) {
        Header[] headers = response.getResponse().getHeaders("Set-Cookie");
        for (Header header : headers) {
            HeaderElement[] headerElements = header.getElements();
            for (HeaderElement e : headerElements) {
                if (e.getName().equals("session-id")) {
                    sessionId = e.getValue();
                    LOG.d("Setting sessionId to be " + sessionId);
                    break;
                }
            }
        }
    }

    /**
     * Builds the JSON description of the metrics web request. Does not commit, or invoke the transaction.
     * 
     * @param params url parameter JSONObject which holds logging parameters
     * @return JSONObject used to populate webrequest object
     */
    private static JSONObject getRequestObject(final JSONObject params)
            throws JSONException {
        JSONObject requestObj = new JSONObject();

        //get service config
        ServiceConfig config;
        
        AccountSummaryProvider provider = InstanceContainer.getInstance().getAccountSummaryProvider();
        // Both branches end with the "ssr" service defaults. The account check only decides which
        // provider supplies them.
        if(provider.isAccountReady()) {
            config = InstanceContainer.getInstance().getServiceConfigLocator().getServiceDefaults("ssr");
        } else {
            config = InstanceContainer.getInstance().getUnauthenticatedServiceConfigProvider().getUnauthenticatedSSRServiceConfig();
        }
        
        final URI uri = config.getServiceURI();
        long timeout = config.getTimeoutMillis();

        //construct endpoint as urlParams + device type
        final DeviceInspector inspector = InstanceContainer.getInstance().getDeviceInspector();
        // Example: with service URI U and params {"page-type":"b"}, the endpoint becomes
        // U/gp/masclient/metrics?page-type=b&deviceType=T.
        Uri endpoint = Uri.parse(uri.toString() + "/gp/masclient/metrics");
        Uri.Builder builder = endpoint.buildUpon();

        addQueryParams(builder, params);
        // Added after the event params, so an event key named "deviceType" would put the parameter
        // in twice.
        builder.appendQueryParameter("deviceType", inspector.getDeviceType());

        requestObj.put("endpoint", builder.build().toString());
        requestObj.put("method", "POST");
        requestObj.put("retries", 3);
        requestObj.put("timeout", timeout);

        JSONObject requestHeader = new JSONObject();
        requestHeader.put("User-Agent", ApplicationHelper.getUserAgentHeaderValue(InstanceContainer
                .getInstance().getContext()));

        // The identity token cookie is added only when an account is ready. Otherwise the request
        // goes without it.
        if(provider.isAccountReady()) {
            AccountSummary summary = provider.getAccountSummary();
            PreferredMarketPlace pfm = PreferredMarketPlace.fromEMID(summary
                    .getPreferredMarketplace());
            requestHeader.put("Cookie", pfm.getXMainKey() + "=" + summary.getIdentityTokenXMain());
        }

        requestObj.put("headers", requestHeader);

        JSONObject requestBody = new JSONObject();
        requestBody.put("deviceInfo", new JSONObject(inspector.getSimpleDeviceInfo()));
        requestObj.put("body", requestBody);

        // headers carry the identity token, so only the endpoint is logged
        LOG.d("requestObj endpoint=%s", requestObj.optString("endpoint"));
        return requestObj;

    }

    /**
     * Every value is sent as its toString() text, e.g. a number 3 becomes "3". Uri.Builder encodes
     * both keys and values.
     */
    private static void addQueryParams(Uri.Builder builder, JSONObject params) throws JSONException {
        Iterator<?> keys = params.keys();
        while (keys.hasNext()) {
            final String key = (String) keys.next();
            final String value = params.get(key).toString();
            builder.appendQueryParameter(key, value);
        }
    }

    private ClickStreamLogger() {
    }

}
