/*
 * Resolves the request URL for one service under one environment stage: the constructor works out
 * a host, a service suffix and a path once, and getUrl joins them with an operation name. INTEG
 * uses plain-http hosts with an empty suffix, PREPROD adds a versioned path, and PROD uses the
 * defaults.
 */
package com.amazon.iap.physical;

import com.amazon.iap.client.EnvironmentStage;

/**
 * Configuration settings for service identifiers
 */
public class EndpointConfiguration {
    private final ServiceIdentifier serviceIdentifier;
    private final EnvironmentStage stage;
    private final String endpoint;
    private final String path;
    private final String serviceSuffix;

    public EndpointConfiguration(ServiceIdentifier serviceIdentifier, EnvironmentStage stage) {
        this.serviceIdentifier = serviceIdentifier;
        this.stage = stage;

        // All three parts are fixed at construction; a null identifier or stage throws
        // NullPointerException from the enum switches, since Java cannot switch on a null enum.
        endpoint = getEndpoint(serviceIdentifier, stage);
        path = path(stage);
        serviceSuffix = getServiceSuffix(serviceIdentifier, stage);
    }

    private String path(EnvironmentStage stage) {
        String path = "/";

        switch (stage) {
            case PROD:
                path = "/";
                break;
            case PREPROD:
                path = "/version/gamma/";
                break;
            case INTEG:
                path = "/";
                break;
        }

        return path;
    }

    private String getServiceSuffix(ServiceIdentifier serviceIdentifier, EnvironmentStage stage) {
        String serviceSuffix = "/service/physical-order";
        switch (serviceIdentifier) {
            case PhysicalDiscoveryService:
                serviceSuffix = stage == EnvironmentStage.INTEG ? "" : "/service/physical-discovery";
                break;
            case PhysicalOrderService:
                serviceSuffix = stage == EnvironmentStage.INTEG ? "" : "/service/physical-order";
                break;
        }
        return serviceSuffix;
    }

    private String getEndpoint(ServiceIdentifier serviceIdentifier, EnvironmentStage stage) {
        String endpoint = "https://order.example";

        switch (serviceIdentifier) {
            case PhysicalDiscoveryService:
                endpoint = stage == EnvironmentStage.INTEG ? "http://discovery-integ.example" : "https://discovery.example";
                break;
            case PhysicalOrderService:
                endpoint = stage == EnvironmentStage.INTEG ? "http://order-integ.example" : "https://order.example";
                break;
        }

        return endpoint;
    }

    public String getUrl(Operation operation) {
        return endpoint + serviceSuffix + path + operation;
    }

}
