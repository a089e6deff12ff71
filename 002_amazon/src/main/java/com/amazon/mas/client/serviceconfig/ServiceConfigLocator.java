/*
 * Resolves a ServiceConfig for a service, and optionally for one of its APIs, by layering values
 * from a remote JSON properties object over a fixed bootstrap configuration. The protected
 * getByName checks its inputs and picks a path: buildDefaultServiceConfig starts from
 * createBootstrapServiceConfig and overrides it with the service's "default*" keys.
 * buildNamedServiceConfig then uses that result as its template and overrides it with the entry
 * for the API name under the service's "api" object. Both builders find the service entry through
 * findServiceConfigs. Subclasses implement the two-argument getByName, getBaseUri, clear, refresh
 * and isEmpty.
 */
package com.amazon.mas.client.serviceconfig;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.common.exception.MASClientErrorCode;
import com.amazon.mas.client.common.exception.MASClientException;
import com.amazon.mas.util.JsonUtils;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.net.URISyntaxException;

import org.json.JSONObject;

public abstract class ServiceConfigLocator {

    private static final Logger LOG = Logger.getLogger(ServiceConfigLocator.class);

    /**
     * Find default configurations for service.
     * @param serviceName a service name. Cannot be null or empty.
     * @return a configurations instance, or null if nothing found.
     */
    public ServiceConfig getServiceDefaults(String serviceName) {
        // A null API name asks for the service-level configuration only; the protected overload
        // below treats null this way and applies no API-specific overrides.
        return getByName(serviceName, null);
    }

    /**
     * Get configuration for service accessibility API.
     * @param serviceName a service name. Cannot be null or empty.
     * @param apiName an API name. Cannot be null or empty.
     * @return configurations for service accessibility API, or null if nothing found.
     */
    abstract public ServiceConfig getByName(String serviceName, String apiName);

    /**
     * Returns null when there are no remote properties and the service is not
     * "mas-device-service". That service with null properties gets the bootstrap config, because
     * findServiceConfigs returns null for it. A null apiName gives the service defaults, and any
     * other name gives the defaults with that API's overrides.
     */
    protected ServiceConfig getByName(String serviceName, String apiName,
            JSONObject remoteCfgProperties) {

        ServiceConfig result = null;
        // The scope is ended in the finally block, so it is closed even when an assertion or a
        // builder call throws.
        ProfilerScope scope = Profiler.methodScopeStart(ServiceConfigLocator.class, "getByName");
        try {
            Assert.notEmpty("serviceName", serviceName);

            // Only the device service can be configured without remote properties.
            if (remoteCfgProperties == null
                    && !"mas-device-service".equals(serviceName)) {
                result = null;
            } else if (apiName == null) {
                result = buildDefaultServiceConfig(serviceName, remoteCfgProperties);
            } else {
                // The defaults are built first because the named configuration copies them as its
                // template; any key the API entry omits keeps the default value.
                ServiceConfig defaultServiceCfg = buildDefaultServiceConfig(
                        serviceName, remoteCfgProperties);
                // apiName is checked only on this branch, since null is a valid request for
                // defaults but an empty name is not.
                Assert.notEmpty("apiName", apiName);
                result = buildNamedServiceConfig(serviceName, apiName,
                        remoteCfgProperties, defaultServiceCfg);
            }
        } finally {
            Profiler.scopeEnd(scope);
        }
        return result;
    }

    /**
     * Each JSON key overrides the bootstrap value only when it is present and not JSON null.
     * Numeric keys also have to be positive, so {"defaultTimeout": 0} keeps the bootstrap 15000
     * ms. A malformed "defaultUrl" is logged and does not abort the build.
     */
    ServiceConfig buildDefaultServiceConfig(String serviceName, JSONObject remoteCfgProperties) {

        ServiceConfig result = null;

        LOG.d("Create bootstrap ServiceConfig.");

        // Built on every call, so a base URI from getBaseUri that does not parse throws
        // MASClientException here, even when the JSON would supply its own URL.
        final ServiceConfig bootstrapCfg = createBootstrapServiceConfig();

        LOG.d("Find JSON configuration for defaults.");

        JSONObject json = null;
        json = findServiceConfigs(serviceName, remoteCfgProperties);
        if (json == null) {
            LOG.d("No configuration, return bootstrap.");
            result = bootstrapCfg;
        } else {

            LOG.d("Create builder used to build default ServiceConfig "
                    + "initialized with bootstrap.");
            final ServiceConfig.Builder builder = ServiceConfig.newBuilder(bootstrapCfg);

            LOG.d("Start configuring of defaults...");

            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // leaves the bootstrap value in place.
            if (!json.isNull("defaultUrl")) {
                final String url = json.optString("defaultUrl");
                try {
                    LOG.d(String.format("Configuring %s: %s.",
                            "defaultUrl", url));
                    builder.withBaseURI(url);
                } catch (URISyntaxException e) {
                    LOG.e(String.format("Bad default URL: %s", url), e);
                }
            }
            if (!json.isNull("defaultTimeout")) {
                final long timeout = json.optLong("defaultTimeout");
                // optLong yields 0 for a value that is not a number, and the positivity check then
                // drops it together with zero and negative values.
                if (timeout > 0) {
                    LOG.d(String.format("Configuring %s: %d.", "defaultTimeout", timeout));
                    builder.withTimeoutMillis(timeout);
                }
            }
            if (!json.isNull("defaultRetries")) {
                // Unlike the scalar settings, the retry list goes to the builder without a
                // positivity check; optJSONArray returns null when the value is not an array.
                builder.withBackoffMillisForRetry(JsonUtils.toListOfLongs(
                        json.optJSONArray("defaultRetries")));
            }
            if (!json.isNull("defaultPollInterval")) {
                final long pollInterval = json.optLong("defaultPollInterval");
                if (pollInterval > 0) {
                    LOG.d(String.format("Configuring %s: %d.", "defaultPollInterval", pollInterval));
                    builder.withPollIntervalMillis(pollInterval);
                }
            }
            if (!json.isNull("defaultPollJitter")) {
                final long pollJitter = json.optLong("defaultPollJitter");
                if (pollJitter > 0) {
                    LOG.d(String.format("Configuring %s: %d.", "defaultPollJitter", pollJitter));
                    builder.withPollJitterMillis(pollJitter);
                }
            }

            LOG.d("Build and return default ServiceConfig.");
            result = builder.build();
        }

        return result;
    }

    /**
     * Starts from the defaults with apiName as the operation name. That is returned unchanged when
     * the service has no entry, no "api" object, or no object for this API. Otherwise the API's
     * keys, named like the defaults but without the "default" prefix, override it with the same
     * presence and positivity rules.
     */
    ServiceConfig buildNamedServiceConfig(String serviceName, String apiName,
            JSONObject remoteCfgProperties, ServiceConfig defaultServiceCfg) {

        ServiceConfig result = null;

        LOG.d(String.format("Initialized builder with template ServiceConfig "
                + "and withOperationName: %s.", apiName));

        ServiceConfig.Builder builder
                = ServiceConfig.newBuilder(defaultServiceCfg).withOperationName(apiName);

        LOG.d("Find service JSON configuration.");

        JSONObject json = null;
        if (result == null) {
            json = findServiceConfigs(serviceName, remoteCfgProperties);
            // A missing service entry or "api" key still yields a usable config: the service
            // defaults carrying apiName as the operation.
            if (json == null || json.isNull("api")) {
                LOG.w(String.format("No configuration, return ServiceConfig for "
                        + "service %s and api: %s.", serviceName, apiName));
                result = builder.build();
            }
        }

        if (result == null) {
            LOG.d("Find JSON map of configurations.");
            // optJSONObject returns null when "api" is not an object, for example an array, and
            // the next check treats that like a missing entry.
            final JSONObject map = json.optJSONObject("api");
            if (map == null || map.optJSONObject(apiName) == null) {
                LOG.w(String.format("No specific configuration, return ServiceConfig for "
                        + "service %s and api: %s.", serviceName, apiName));
                result = builder.build();
            } else {
                LOG.d(String.format("Find JSON configuration for apiName: %s", apiName));
                // For example, {"services":{"svc":{"api":{"getX":{"timeout":5000}}}}} with apiName
                // "getX" gives the svc defaults with a 5000 ms timeout and operation "getX".
                json = map.optJSONObject(apiName);

                LOG.d("Start configuring of api...");

                // "operation" lets the JSON map an API name to a different operation name; without
                // it, apiName stays the operation name.
                if (!json.isNull("operation")) {
                    builder.withOperationName(
                            json.optString("operation"));
                }
                if (!json.isNull("url")) {
                    final String url = json.optString("url");
                    try {
                        LOG.d(String.format("Configuring %s: %s.", "url", url));
                        builder.withBaseURI(url);
                    } catch (URISyntaxException e) {
                        LOG.e(String.format("Bad URL: %s for api: %s", url, apiName), e);
                    }
                }
                if (!json.isNull("timeout")) {
                    final long timeout = json.optLong("timeout");
                    if (timeout > 0) {
                        LOG.d(String.format("Configuring %s: %d.", "timeout", timeout));
                        builder.withTimeoutMillis(timeout);
                    }
                }
                if (!json.isNull("retries")) {
                    builder.withBackoffMillisForRetry(
                            JsonUtils.toListOfLongs(json.optJSONArray("retries")));
                }
                if (!json.isNull("pollInterval")) {
                    final long pollInterval = json.optLong("pollInterval");
                    if (pollInterval > 0) {
                        LOG.d(String.format("Configuring %s: %d.", "pollInterval", pollInterval));
                        builder.withPollIntervalMillis(pollInterval);
                    }
                }
                if (!json.isNull("pollJitter")) {
                    final long pollJitter = json.optLong("pollJitter");
                    if (pollJitter > 0) {
                        LOG.d(String.format("Configuring %s: %d.", "pollJitter", pollJitter));
                        builder.withPollJitterMillis(pollJitter);
                    }
                }

                LOG.d("Build and return configured ServiceConfig.");
                result = builder.build();
            }
        }

        return result;
    }

    /**
     * Follows remoteCfgProperties.services[serviceName] and returns null if any level is missing
     * or is not a JSON object. On the named path it runs twice: once inside
     * buildDefaultServiceConfig and once directly.
     */
    JSONObject findServiceConfigs(String serviceName, JSONObject remoteCfgProperties) {
        JSONObject result = null;
        if (remoteCfgProperties == null) {
            LOG.d("Configuration is null.");
        } else {
            final JSONObject services = remoteCfgProperties.optJSONObject(
                    "services");
            if (services == null) {
                LOG.w(String.format("Configuration for %s is null.", "services"));
            } else {
                result = services.optJSONObject(serviceName);
                if (result == null) {
                    LOG.w(String.format("Configuration for %s is null.", serviceName));
                }
            }
        }
        return result;
    }

    /**
     * Fixed baseline under every result: the subclass base URI, the constant retry backoff, no
     * operation name, a 24-hour poll interval, no jitter and a 15-second timeout. A bad URI throws
     * MASClientException with the URISyntaxException error code instead of returning null.
     */
    ServiceConfig createBootstrapServiceConfig() {
        final String baseURI = getBaseUri();
        try {
            final ServiceConfig.Builder builder = ServiceConfig.newBuilder();
            final ServiceConfig bootstrap = builder.withBaseURI(baseURI)
                    .withBackoffMillisForRetry(ServiceConfigConstants.LOCAL_DEFAULT_BACKOFF_MILLIS_FOR_RETRY)
                    .withOperationName(null)
                    .withPollIntervalMillis(  //default value : 24 hours (86400000 millis)
                            86400000L)
                    .withPollJitterMillis(0L)
                    .withTimeoutMillis(15000L)
                    .build();
            return bootstrap;
        } catch (URISyntaxException e) {
            final String errorMessage = String.format("Bad URL: %s", baseURI);
            LOG.e(errorMessage, e);
            throw new MASClientException(
                    errorMessage,
                    e,
                    new MASClientErrorCode("ServiceConfig.errorCode.URISyntaxException"));
        }
    }

    /**Clear ServiceConfigLocator store/cache/local config **/
    protected abstract void clear();

    protected abstract void refresh(JSONObject serviceConfigs, String versionTag);

    public abstract boolean isEmpty();

    /**
     * Supplies the base URI of every bootstrap configuration; it must parse as a URI, or every
     * lookup that reaches createBootstrapServiceConfig throws.
     */
    protected abstract String getBaseUri();
}
