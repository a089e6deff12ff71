/*
 * Rewrites each request's URL onto the base URI that service config holds under the interceptor's
 * ServiceName. Dagger injects the locator in the constructor. before looks the config up again on
 * every request, so a config change applies from the next call. Responses pass through untouched.
 */
package com.amazon.iap.client.interceptor;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.iap.client.exception.ServiceException;
import com.amazon.iap.client.util.Web;
import com.amazon.mas.client.serviceconfig.ServiceConfig;
import com.amazon.mas.client.serviceconfig.ServiceConfigLocator;

import java.net.URI;

import javax.inject.Inject;

/**
 * Points each request at the base URI that service config holds for the service (scheme, host and
 * port replaced; path and query kept). Without a config entry the request goes where the client
 * built it.
 */
public class ServiceEndpointInterceptor implements Interceptor {

    /** The IAP services and their names in service config. */
    public enum ServiceName {
        IAP("mas-iap-service"),
        IAP_PHYSICAL("mas-iap-physical-service");

        private final String configName;

        ServiceName(String configName) {
            this.configName = configName;
        }

        public String getConfigName() {
            return configName;
        }
    }

    /**
     * Filled by DaggerAndroid.inject in the constructor; before relies on it being set.
     */
    @Inject
    ServiceConfigLocator serviceConfigLocator;

    private final ServiceName serviceName;

    public ServiceEndpointInterceptor(ServiceName serviceName) {
        this.serviceName = serviceName;
        DaggerAndroid.inject(this);
    }

    @Override
    public void before(Web.Request request) {
        ServiceConfig config = serviceConfigLocator.getServiceDefaults(serviceName.getConfigName());
        // Any missing piece leaves the URL as the client built it.
        if (config == null || config.getServiceURI() == null || request.getUrl() == null) {
            return;
        }
        URI base = config.getServiceURI();
        URI url = URI.create(request.getUrl());
        StringBuilder target = new StringBuilder(base.getScheme()).append("://").append(base.getHost());
        // getPort is -1 when the base names no port, so no colon is written and the scheme's
        // default port applies.
        if (base.getPort() != -1) {
            target.append(':').append(base.getPort());
        }
        // For a base with port 8443 and a request with path /v1/items and query x=1, the result is
        // the base's scheme and host, then :8443, /v1/items and ?x=1. The base's own path and the
        // request's fragment are dropped, and the raw forms keep percent-encoding as it was.
        target.append(url.getRawPath());
        if (url.getRawQuery() != null) {
            target.append('?').append(url.getRawQuery());
        }
        request.setUrl(target.toString());
    }

    @Override
    public void after(Web.Response response) throws ServiceException {
    }
}
