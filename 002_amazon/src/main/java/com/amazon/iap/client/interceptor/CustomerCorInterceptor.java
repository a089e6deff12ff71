/*
 * Header interceptor that takes its value from CustomerDataProvider.getCustomerCor on every
 * request, so a changed value is picked up without rebuilding the interceptor.
 */
package com.amazon.iap.client.interceptor;

/**
 * Sends the customer's Cor as the x-amz-customer-cor header, read from the provider at request time; a
 * version above 0 is sent with it as the header's suffix ("-v" and the number).
 */
public class CustomerCorInterceptor extends HeaderInterceptor {

    private final CustomerDataProvider provider;

    public CustomerCorInterceptor(CustomerDataProvider provider) {
        this(provider, 0);
    }

    public CustomerCorInterceptor(CustomerDataProvider provider, int version) {
        // Version 3 gives the name x-amz-customer-cor-v3; a version of 0 or below gives
        // x-amz-customer-cor.
        super(version > 0 ? "x-amz-customer-cor-v" + version : "x-amz-customer-cor");
        this.provider = provider;
    }

    @Override
    protected String getValue() {
        return provider.getCustomerCor();
    }
}
