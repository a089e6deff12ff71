/*
 * Collects client usage metrics in memory and posts them, one JSON object per line, to a regional
 * metrics endpoint chosen from the Senna client's host. Callers queue event metrics with
 * addEventMetric; once 30 are waiting, a copy of those 30 goes out through
 * publishImmediateEventMetric and the queue restarts. publishBatchedMetrics drains the queue, adds
 * session metrics saved from earlier failures, a new session metric and, when needed, a
 * first-start metric, then sends them all on a background task. Metrics that fail to send go back
 * into the shared queue, saved-session list or saved first-start field for the next batch.
 * initialize must run before getInstance.
 */
package com.amazon.clouddrive.library.metrics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.clouddrive.library.CloudDrivePreferencesManager;
import com.amazon.clouddrive.library.android.AndroidDevice;
import com.amazon.clouddrive.library.utils.HttpUtils;
import com.amazon.clouddrive.library.utils.SimpleAsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ForesterMetricsCollector {

    /**
     * Builds the date segment of the request path; it has minute precision and a literal Z, and is
     * only printed from UTC DateTimes.
     */
    public static final DateTimeFormatter FORESTER_LOG_DATE_FORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm'Z'");
    /**
     * Timestamp format for metric start and end fields; the pattern has no zone, so it prints in
     * whatever zone the given DateTime carries.
     */
    public static final DateTimeFormatter METRIC_DATETIME_FORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd.HH:mm:ss");

    private static final String TAG = ForesterMetricsCollector.class.getSimpleName();
    private static final String CHANNEL_ID = "clouddrive-photos";

    private final Context context;

    private static ForesterMetricsCollector instance;

    private static final String FORESTER_API_VERSION = "1";
    private static final String CHANNEL_VERSION = "1";
    private static final String ACTION_EMPTY_DOCUMENT = "OE";

    public static final String DEFAULT_SESSION_ID = "defaultSessionId";

    private static final String FORESTER_DEVO_VIP = "http://metrics-devo.example";

    private static Map<String, String> MARKETPLACE_TO_FORESTER_ENDPOINT;

    static {
        Map<String, String> foresterEndpointMap = new HashMap<String, String>();
        foresterEndpointMap.put("www.amazon.com", "https://metrics-na.example");
        foresterEndpointMap.put("www.amazon.ca", "https://metrics-na.example");
        foresterEndpointMap.put("www.amazon.co.uk", "https://metrics-eu.example");
        foresterEndpointMap.put("www.amazon.de", "https://metrics-eu.example");
        foresterEndpointMap.put("www.amazon.fr", "https://metrics-eu.example");
        foresterEndpointMap.put("www.amazon.it", "https://metrics-eu.example");
        foresterEndpointMap.put("www.amazon.es", "https://metrics-eu.example");
        foresterEndpointMap.put("www.amazon.co.jp", "https://metrics-fe.example");
        foresterEndpointMap.put("www.amazon.cn","https://metrics-cn.example");
        MARKETPLACE_TO_FORESTER_ENDPOINT = Collections.unmodifiableMap(foresterEndpointMap);
    }

    /**
     * Queue limit checked before each add: the 31st call finds 30 queued, sends those 30 and
     * leaves the incoming metric as the only entry.
     */
    private final int metricBatchMaxSize = 30;
    /**
     * Guarded by synchronizing on the list itself; the same lock also covers the failure path that
     * refills the queue.
     */
    private final List<ClientEventMetric> eventMetricsToBatchPublish = new ArrayList<>();
    /**
     * Session metrics from a failed batch publish, resent at the start of the next
     * publishBatchedMetrics run.
     */
    private final List<ClientSessionMetric> sessionMetricsToPublish = new ArrayList<>();
    /**
     * First-start metric kept from a failed batch publish; the next batch sends it and sets this
     * back to null.
     */
    private ClientFirstStartMetric clientFirstStartMetric;

    /**
     * Building an instance directly does not set the shared instance; only initialize does.
     */
    public ForesterMetricsCollector(Context context) {
        this.context = context;
    }

    /**
     * Throws instead of creating lazily, because only initialize has a Context to build with.
     */
    public static synchronized ForesterMetricsCollector getInstance() {
        if (instance == null) {
            throw new RuntimeException("ForesterMetricsCollector was not initialized before use.");
        }
        return instance;
    }

    // creates the shared collector, must be called before getInstance()
    public static synchronized void initialize(Context context) {
        // Later calls keep the first instance and its Context and ignore the new one.
        if (instance == null) {
            instance = new ForesterMetricsCollector(context);
        }
    }

    /**
     * Dates are formatted right away; customer, session and client ids are left unset here and
     * stamped when the metric is published.
     */
    public void addEventMetric(final DateTime startDate, final DateTime endDate, final String eventName, final String pageName, final String eventTag,
            final int eventCount, final String fileExtension, final long fileSizeBytes, final long fileDuration, final String status) {

        ClientEventMetric incomingMetric = new ClientEventMetric(METRIC_DATETIME_FORMATTER.print(startDate), METRIC_DATETIME_FORMATTER.print(endDate),
                eventName, pageName, eventTag, eventCount, fileExtension, fileSizeBytes, fileDuration, status);

        synchronized (eventMetricsToBatchPublish) {
            if (eventMetricsToBatchPublish.size() == metricBatchMaxSize) {
                Log.d(TAG, "Metric batch size reached, publishing queue");
                // A copy is handed over because the list is cleared on the next line while the
                // background task reads its list later.
                publishImmediateEventMetric(new ArrayList<ClientEventMetric>(eventMetricsToBatchPublish));
                eventMetricsToBatchPublish.clear();
            }
            eventMetricsToBatchPublish.add(incomingMetric);
            Log.d(TAG, "Added new event metric " + eventName + "_" + status);
        }
    }

    /**
     * signOut only decides which stored preferences are cleared after the send; it does not change
     * what gets sent.
     */
    public void publishBatchedMetrics(final boolean signOut) {
        new SimpleAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                AndroidDevice androidDevice = AndroidDevice.getInstance();
                CloudDrivePreferencesManager preferencesManager = CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager();

                // Null ids are sent as empty strings rather than left null.
                String deviceSessionId = preferencesManager.getCurrentSessionId() == null ? "" : preferencesManager.getCurrentSessionId();
                String customerId = preferencesManager.getCustomerId() == null ? "" : preferencesManager.getCustomerId();

                // The current session's end time is the moment of publishing, in UTC.
                DateTime endDateUTC = new DateTime(DateTimeZone.UTC);

                // List of metrics that will be sent to forester
                List<ClientMetric> theMetrics = new ArrayList<>();

                // Stamping and draining happen under the queue lock, so an addEventMetric running
                // at the same time waits and lands in the next batch.
                synchronized (eventMetricsToBatchPublish) {
                    for (ClientEventMetric event : eventMetricsToBatchPublish) {
                        event.setCustomerId(customerId);
                        event.setSessionId(deviceSessionId);
                        event.setClientId(androidDevice.getDeviceTypeId());
                        theMetrics.add(event);
                    }
                    eventMetricsToBatchPublish.clear();
                }

                // Add any session metrics that were saved from previous failed publish
                for (ClientSessionMetric theSessionMetric : sessionMetricsToPublish) {
                    theMetrics.add(theSessionMetric);
                }
                Log.d(TAG, "Added " + sessionMetricsToPublish.size() + " saved client session metrics");
                // Cleared before the send; if it fails, onMetricPublishError puts the session
                // metrics back.
                sessionMetricsToPublish.clear();

                // Add current client session metrics
                ClientSessionMetric currentSessionMetric = new ClientSessionMetric(customerId, deviceSessionId,
                        METRIC_DATETIME_FORMATTER.print(preferencesManager.getCurrentSessionStartDateUTC()),
                        METRIC_DATETIME_FORMATTER.print(endDateUTC),
                        CloudDriveLibrary.getInstance().getCloudDriveUtilities().getVersionName(), "UNKNOWN", preferencesManager.getDeviceUuid(),
                        androidDevice);

                // Every batch carries one new session metric, so the list is never empty and
                // sendToForester can return false only for no network, an HTTP error or an I/O
                // error.
                theMetrics.add(currentSessionMetric);
                Log.d(TAG, "Added new client session metric");

                // Add any saved client first start metrics, or new client first start metrics
                if (clientFirstStartMetric != null) {
                    theMetrics.add(clientFirstStartMetric);
                    // null the saved client first start metrics since it is about to be sent to forester
                    clientFirstStartMetric = null;
                    Log.d(TAG, "Added 1 saved FirstStart metric");
                }

                // The preference flag is set before sending; if the send fails, the metric is kept
                // only in the clientFirstStartMetric field and is not rebuilt on the next run.
                if (!preferencesManager.getAppFirstStartRecorded()) {

                    ClientFirstStartMetric clientFirstStartMetric = new ClientFirstStartMetric(deviceSessionId,
                            METRIC_DATETIME_FORMATTER.print(preferencesManager.getCurrentSessionStartDateUTC()),
                            METRIC_DATETIME_FORMATTER.print(endDateUTC),
                            CloudDriveLibrary.getInstance().getCloudDriveUtilities().getVersionName(), "UNKNOWN", preferencesManager.getDeviceUuid(),
                            androidDevice);

                    preferencesManager.putAppFirstStartRecorded(true);
                    theMetrics.add(clientFirstStartMetric);
                    Log.d(TAG, "Added new FirstStart metric");
                }

                // Runs the blocking HTTP call on this background thread.
                boolean postSuccess = sendToForester(theMetrics);

                // Runs whether or not the send worked: sign-out clears the customer id, otherwise
                // the session id and start date are cleared so the next session begins fresh.
                if (signOut) {
                    preferencesManager.putCustomerId(null);
                } else {
                    preferencesManager.putCurrentSessionId(null);
                    preferencesManager.putCurrentSessionStartDateUTC(null);
                }

                if (!postSuccess) {
                    Log.d(TAG, "Failed to publish metrics, will save for later.");
                    onMetricPublishError(theMetrics);
                }
                return null;
            }

            // Sorts failed metrics back into storage: events rejoin the queue, session metrics go
            // to the saved list, and anything else is cast to the first-start type, with the last
            // one winning.
            private void onMetricPublishError(List<ClientMetric> metrics) {
                synchronized (eventMetricsToBatchPublish) {
                    for (ClientMetric metric : metrics) {
                        if (metric instanceof ClientEventMetric) {
                            eventMetricsToBatchPublish.add((ClientEventMetric) metric);
                        } else if (metric instanceof ClientSessionMetric) {
                            sessionMetricsToPublish.add((ClientSessionMetric) metric);
                        } else {
                            clientFirstStartMetric = (ClientFirstStartMetric) metric;
                        }
                    }
                }
            }
        }.setName("PublishBatchedMetricsTask").execute();
    }

    /**
     * Sends the given list straight away without touching the queue; on failure the same metric
     * objects are added to the queue for the next batch.
     */
    public void publishImmediateEventMetric(final List<ClientEventMetric> metrics) {

        new SimpleAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                AndroidDevice androidDevice = AndroidDevice.getInstance();
                CloudDrivePreferencesManager preferencesManager = CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager();

                String deviceSessionId = preferencesManager.getCurrentSessionId() == null ? "" : preferencesManager.getCurrentSessionId();
                String customerId = preferencesManager.getCustomerId() == null ? "" : preferencesManager.getCustomerId();

                List<ClientMetric> theMetrics = new ArrayList<>();

                // Session id rule: null gets the device session, DEFAULT_SESSION_ID becomes an
                // empty string, and any other value is kept, so a metric tagged "abc" keeps "abc".
                for (ClientEventMetric event : metrics) {
                    event.setCustomerId(customerId);
                    String sessionId = event.getSessionId();
                    if (sessionId != null) {
                        if (sessionId.equals(DEFAULT_SESSION_ID)) {
                            event.setSessionId("");
                        }
                    } else {
                        event.setSessionId(deviceSessionId);
                    }
                    event.setClientId(androidDevice.getDeviceTypeId());
                    theMetrics.add(event);
                }

                boolean success = sendToForester(theMetrics);

                if (!success) {
                    Log.d(TAG, "Failed to publish metrics, will save for later.");
                    synchronized (eventMetricsToBatchPublish) {
                        // Re-queued metrics already carry the ids stamped above, and
                        // publishBatchedMetrics will overwrite them with the ids current then.
                        eventMetricsToBatchPublish.addAll(metrics);
                    }
                }
                return null;
            }
        }.setName("PublishImmediateEventMetricTask").execute();
    }

    /**
     * Returns true only when the server answers 204; every other outcome, including a thrown
     * IOException, returns false.
     */
    private boolean sendToForester(final List<ClientMetric> metrics) {
        boolean success = true;

        // An empty list or no active network returns false without building a request, and callers
        // treat that as a failure and keep the metrics.
        if (metrics == null || metrics.isEmpty() || !isNetworkAvailable()) {
            return false;
        }

        DateTime logStartDateTime = new DateTime(DateTimeZone.UTC);
        // Keeps the hour but sets the minute to 1; for example, 14:37 UTC becomes 14:01 and prints
        // as "...T14:01Z", because the formatter drops seconds.
        logStartDateTime = logStartDateTime.minuteOfHour().setCopy(1);

        String startDate = FORESTER_LOG_DATE_FORMATTER.print(logStartDateTime);

        String foresterEndpoint = MARKETPLACE_TO_FORESTER_ENDPOINT.get(CloudDriveLibrary.getInstance().getSennaClient().getEndpoint().getHttpHostString());
        if (foresterEndpoint == null) {
            foresterEndpoint = MARKETPLACE_TO_FORESTER_ENDPOINT.get("www.amazon.com");
        }

        // The path is endpoint/1/clouddrive-photos/1/OE/date, built from the constants in that
        // order.
        StringBuilder url = new StringBuilder();
        url.append(foresterEndpoint);
        url.append("/");
        url.append(FORESTER_API_VERSION);
        url.append("/");
        url.append(CHANNEL_ID);
        url.append("/");
        url.append(CHANNEL_VERSION);
        url.append("/");
        url.append(ACTION_EMPTY_DOCUMENT);
        url.append("/");
        url.append(startDate);

        Log.d(TAG, "Metric request: " + url.toString());
        HttpPost request = new HttpPost();
        request.setURI(URI.create(url.toString()));

        HttpClient client = HttpUtils.createHttpClient(this.context);
        HttpResponse theResponse = null;
        try {
            StringBuilder metricBatchAsJson = new StringBuilder();

            // Each metric's JSON goes on its own line, so the body is newline-delimited JSON
            // rather than one JSON array.
            for (ClientMetric theMetric : metrics) {
                metricBatchAsJson.append(theMetric.getMetricAsJson().toString());
                metricBatchAsJson.append("\n");
            }
            StringEntity stringEntity = new StringEntity(metricBatchAsJson.toString(), "UTF-8");
            stringEntity.setContentType(new BasicHeader("Content-Type", "application/json"));
            request.setEntity(stringEntity);

            Log.d(TAG, "POSTing " + metrics.size() + " metrics to Forester");
            for (ClientMetric metric : metrics) {
                Log.d(TAG, "POSTing metric event: " + metric.eventName);
            }

            theResponse = client.execute(request);
            StatusLine statusLine = theResponse.getStatusLine();
            // Only 204 counts as success; even a 200 is logged as a failure and triggers the
            // re-queue.
            if (statusLine.getStatusCode() == 204) {
                Log.d(TAG, "POST metric successful: " + statusLine);
            } else {
                Log.e(TAG, "POST metric unsuccessful, expected 204, got " + statusLine);
                success = false;
            }
        } catch (IOException e) {
            Log.e(TAG, "POST metric unsuccessful", e);
            // Aborting releases the connection held by a request that failed partway.
            request.abort();
            success = false;
        } finally {

            // Closing the response stream frees the connection, and any exception here is ignored
            // so it cannot change the returned result.
            try {
                // ensure the response is fully closed
                if (theResponse != null) {
                    HttpEntity entity = theResponse.getEntity();
                    if (entity != null) {
                        InputStream content = entity.getContent();
                        if (content != null) {
                            content.close();
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return success;
    }

    /**
     * Counts any active network as available without checking whether it is actually connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null;
    }
}
