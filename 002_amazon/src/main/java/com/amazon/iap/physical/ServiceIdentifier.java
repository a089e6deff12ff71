package com.amazon.iap.physical;

/**
 * List of Service Identifiers
 */
public enum ServiceIdentifier {
    /**
     * Each constant needs cases in EndpointConfiguration, or it falls back to the order-service
     * defaults.
     */
    PhysicalOrderService,
    PhysicalDiscoveryService
}
