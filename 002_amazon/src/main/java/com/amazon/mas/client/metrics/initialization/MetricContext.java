/*
 * Builds a new map on every call from the identity provider's marketplace and country. The map
 * stays empty until the provider reports ready, so records logged before then carry no context
 * attributes. A null from either getter is stored as a null value.
 */
package com.amazon.mas.client.metrics.initialization;

import com.amazon.mas.client.metrics.availabilitysdk.MASLoggerAvailabilitySdk.IdentityProvider;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The context attributes added to every logged record: the customer's marketplace and country.
 */
@Singleton
public class MetricContext {

    private final IdentityProvider identityProvider;

    @Inject
    public MetricContext(final IdentityProvider identityProvider) {
        this.identityProvider = identityProvider;
    }

    public Map<String, Object> getProperties() {
        final Map<String, Object> properties = new HashMap<String, Object>();
        if (identityProvider.isIdentityProviderReady()) {
            properties.put("preferredMarketplace", identityProvider.getPreferredMarketplace());
            properties.put("countryOfResidence", identityProvider.getCountryOfResidence());
        }
        return properties;
    }
}
