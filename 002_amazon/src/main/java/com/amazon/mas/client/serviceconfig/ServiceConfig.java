/*
 * Holds the settings for calling one remote service (endpoint URI, request timeout, poll interval
 * and jitter, and per-retry backoff delays) and converts them to and from a JSON string. The
 * constructor is private, so instances come only from the nested Builder or from fromJSON. The
 * Builder joins a base URI with an optional operation name into one path and sets the jitter to
 * zero unless it lies strictly between zero and the interval. toJSON writes the same five keys
 * that fromJSON reads back, so a config round-trips when fromJSON gets no operation name.
 */
package com.amazon.mas.client.serviceconfig;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.common.exception.MASClientErrorCode;
import com.amazon.mas.client.common.exception.MASClientException;
import com.amazon.mas.util.StringUtils;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is final and the backoff list is handed out read-only, so a built instance does not
 * change through its own methods.
 */
public final class ServiceConfig {

    private static final Logger LOG = Logger.getLogger(ServiceConfig.class);

    private final URI serviceURI;

    /**
     * Request timeout in milliseconds; neither the Builder nor fromJSON checks its range, so a
     * Builder with no timeout set yields 0.
     */
    private final long timeoutMillis;

    private final long pollIntervalMillis;

    /**
     * When built by the Builder this is either 0 or strictly between 0 and pollIntervalMillis;
     * fromJSON stores whatever value the JSON holds.
     */
    private final long pollJitterMillis;

    /**
     * Never null: the constructor turns null into an empty list and wraps anything else as a
     * read-only view.
     */
    private final List<Long> backoffMillisForRetry;

    private ServiceConfig(final URI serviceURI, final long timeoutMillis,
            final List<Long> backoffMillisForRetry, final long pollIntervalMillis, final long pollJitterMillis) {
        this.serviceURI = serviceURI;
        this.timeoutMillis = timeoutMillis;
        this.pollIntervalMillis = pollIntervalMillis;
        this.pollJitterMillis = pollJitterMillis;

        // Callers such as toJSON iterate this list without a null check, so null is replaced with
        // an empty list here.
        if (backoffMillisForRetry == null) {
            this.backoffMillisForRetry = Collections.emptyList();
        } else {
            this.backoffMillisForRetry = Collections.unmodifiableList(backoffMillisForRetry);
        }
    }

    /**
     * Meant for logging; the output is a brace-wrapped description rather than valid JSON, so
     * toJSON is the form to persist.
     */
    public String toString() {
        return String.format(
                "{serviceURI:%s, backoffForRetry:%s, timeout:%d, pollInterval:%d, pollJitter:%d }",
                this.serviceURI,
                this.backoffMillisForRetry,
                this.timeoutMillis,
                this.pollIntervalMillis,
                this.pollJitterMillis);

    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The resulting Builder starts from the template's full service URI, so adding an operation
     * name appends it after any operation already in that path.
     */
    public static Builder newBuilder(final ServiceConfig template) {
        return new Builder(template);
    }

    public URI getServiceURI() {
        return serviceURI;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }


    /**
     * The list cannot be modified through this reference; add or set calls throw
     * UnsupportedOperationException.
     */
    public List<Long> getBackoffMillisForRetry() {
        return backoffMillisForRetry;
    }

    public long getPollIntervalMillis() {
        return pollIntervalMillis;
    }

    public long getPollJitterMillis() {
        return pollJitterMillis;
    }

    /**
     * Writes keys uri, timeout, poll_interval, poll_jitter and backoffs; the Profiler scope is
     * started and ended around the work so the timing covers serialization.
     */
    protected String toJSON() {
        ProfilerScope methodScope = Profiler.methodScopeStart(
                ServiceConfig.class, "toJSON");

        JSONObject result = new JSONObject();
        try {
            result.put("uri", serviceURI.toString());
            result.put("timeout", timeoutMillis);
            result.put("poll_interval", pollIntervalMillis);
            result.put("poll_jitter", pollJitterMillis);
            JSONArray backoffs = new JSONArray();
            for (long backoff : this.backoffMillisForRetry) {
                backoffs.put(backoff);
            }
            result.put("backoffs", backoffs);
        } catch (JSONException ex) {
            // The error is only logged, so the returned string holds whatever keys were put before
            // the failure.
            LOG.e("Error serializing service config!", ex);
        }
        String returnVal = result.toString();

        Profiler.scopeEnd(methodScope);

        return returnVal;
    }

    /**
     * Same as the two-argument form with no operation name, so the stored uri is used as is.
     */
    static ServiceConfig fromJSON(final String jsonString) {
        return fromJSON(jsonString, null);
    }

    /**
     * Returns null when jsonString is null or when any key is missing, has the wrong type, or the
     * uri does not parse; callers must check for null.
     */
    static ServiceConfig fromJSON(final String jsonString, final String operationName) {
        ProfilerScope methodScope = Profiler.methodScopeStart(
                ServiceConfig.class, "fromJSON");

        ServiceConfig config = null;

        if (jsonString != null) {
            try {
                JSONObject obj = new JSONObject(jsonString);

                // may need to add an operation name to the uri path
                final String uriStringBase = obj.getString("uri");
                final String uriString;
                if (operationName != null) {
                    uriString = uriStringBase + "/" + operationName;
                } else {
                    uriString = uriStringBase;
                }

                long timeout = obj.getLong("timeout");
                long pollInterval = obj.getLong("poll_interval");
                long pollJitter = obj.getLong("poll_jitter");

                // getJSONArray and getLong throw JSONException when a key is absent, so a document
                // without backoffs is rejected rather than given an empty list.
                JSONArray backoffs = obj.getJSONArray("backoffs");
                List<Long> backoffList = new ArrayList<Long>();
                for (int i = 0; i < backoffs.length(); ++i) {
                    backoffList.add(backoffs.getLong(i));
                }

                // Parsed only after all JSON reads succeed, so a bad URI is reported through the
                // URISyntaxException branch.
                URI uri = new URI(uriString);

                config = new ServiceConfig(uri, timeout, backoffList,
                        pollInterval, pollJitter);
            } catch (URISyntaxException ex) {
                LOG.e("Error deserializing service config!", ex);
            } catch (JSONException ex) {
                LOG.e("Error deserializing service config!", ex);
            } finally {
                // Ends the profiling scope on success and on both caught failures.
                Profiler.scopeEnd(methodScope);
            }
        }

        return config;
    }


    /**
     * Fields start at null or 0 until set; only baseURI is required by build().
     */
    public static final class Builder {

        private URI baseURI;

        private String operationName;

        private long timeoutMillis;

        private List<Long> backoffMillisForRetry;

        private long pollIntervalMillis;

        private long pollJitterMillis;

        public Builder() {
        }

        /**
         * Copies every setting except the operation name, which the template does not keep
         * separately.
         */
        public Builder(final ServiceConfig template) {
            this.withBackoffMillisForRetry(template.getBackoffMillisForRetry())
                .withPollIntervalMillis(template.getPollIntervalMillis())
                .withPollJitterMillis(template.getPollJitterMillis())
                .withBaseURI(template.getServiceURI())
                .withTimeoutMillis(template.getTimeoutMillis());
        }

        /**
         * The null check must run first, because building the URI dereferences baseURI.
         */
        public ServiceConfig build() {
            assertRequiredParameter();
            URI serviceURI = buildServiceUriFromBaseUriAndOperation();

            long correctedPollJitterMillis = correctJitter();

            return new ServiceConfig(serviceURI, timeoutMillis, backoffMillisForRetry, pollIntervalMillis, correctedPollJitterMillis);
        }

        private void assertRequiredParameter() {
            // Must set baseURI
            Assert.notNull("baseURI", this.baseURI);
        }

        /**
         * Join baseURI and operationName.<br>
         * <i>Note:</i> separator may need to be added between them<br>
         * <br>
         * It only works while the operationName is not null and not blank.
         */
        private URI buildServiceUriFromBaseUriAndOperation() {
            // A null or blank operation name leaves the base URI unchanged, query and fragment
            // included.
            URI baseURI = null;
            if (StringUtils.isBlank(this.operationName)) {
                baseURI = this.baseURI;
            } else {
                String baseURIPath = this.baseURI.getPath();
                StringBuilder pathBuilder = new StringBuilder(baseURIPath);
                // Adds a separator only when needed: path "/api" with "getServiceConfig" becomes
                // "/api/getServiceConfig", "/api/" gives the same, and an empty path gives
                // "/getServiceConfig".
                if (!baseURIPath.endsWith("/")) {
                    pathBuilder.append("/");
                }
                pathBuilder.append(this.operationName);

                // Reconstruct URI
                String path = pathBuilder.toString();
                try {
                    // Rebuilds from the parts so that scheme, user info, host, port, query and
                    // fragment of the base URI are kept and only the path changes.
                    baseURI = new URI(
                            this.baseURI.getScheme(),
                            this.baseURI.getUserInfo(),
                            this.baseURI.getHost(),
                            this.baseURI.getPort(),
                            path,
                            this.baseURI.getQuery(),
                            this.baseURI.getFragment());
                } catch (URISyntaxException e) {
                    String msg = String
                            .format(
                                    "Cannot construct URI with baseUri: %s and operationName: %s ",
                                    baseURIPath, this.operationName);
                    LOG.e(msg, e);
                    // Rethrown unchecked with its own error code so that build() callers need not
                    // handle URISyntaxException.
                    throw new MASClientException(msg, e,
                            new MASClientErrorCode("ServiceConfig.errorCode.URISyntaxException"));
                }
            }

            return baseURI;
        }

        /**
         * Verify that pollJitter is less than pollInterval
         */
        private long correctJitter() {
            // With interval 1000, jitter 200 is kept; jitter 1000 or 1500 becomes 0, and any
            // jitter becomes 0 when the interval is 0 or negative.
            return (this.pollIntervalMillis > 0 && this.pollJitterMillis > 0
                    && this.pollJitterMillis < this.pollIntervalMillis) ?
                    this.pollJitterMillis : 0;
        }

        public Builder withOperationName(final String name) {
            this.operationName = name;
            return this;
        }

        public Builder withBaseURI(final URI uri) {
            this.baseURI = uri;
            return this;
        }

        /**
         * If the string does not parse, URISyntaxException propagates and the previously set
         * baseURI stays in place.
         */
        public Builder withBaseURI(final String uri) throws URISyntaxException {
            this.baseURI = new URI(uri);
            return this;
        }

        public Builder withTimeoutMillis(final long timeout) {
            this.timeoutMillis = timeout;
            return this;
        }

        public Builder withBackoffMillisForRetry(final List<Long> backoffForRetry) {
            this.backoffMillisForRetry = backoffForRetry;
            return this;
        }

        public Builder withPollIntervalMillis(final long pollInterval) {
            this.pollIntervalMillis = pollInterval;
            return this;
        }

        public Builder withPollJitterMillis(final long pollJitter) {
            this.pollJitterMillis = pollJitter;
            return this;
        }
    }
}
