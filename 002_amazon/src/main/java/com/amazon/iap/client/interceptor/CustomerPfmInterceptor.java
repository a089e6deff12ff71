/*
 * Follows the same pattern as the Cor interceptor but reads getCustomerPfm. The provider is asked
 * on every request, and a null answer leaves the header off.
 */
package com.amazon.iap.client.interceptor;

/**
 * Sends the customer's Pfm as the x-amz-customer-pfm header, read from the provider at request time; a
 * version above 0 is sent with it as the header's suffix ("-v" and the number).
 */
public class CustomerPfmInterceptor extends HeaderInterceptor {

    private final CustomerDataProvider provider;

    public CustomerPfmInterceptor(CustomerDataProvider provider) {
        this(provider, 0);
    }

    public CustomerPfmInterceptor(CustomerDataProvider provider, int version) {
        // Version 2 gives x-amz-customer-pfm-v2; any version of 0 or below keeps the plain name.
        super(version > 0 ? "x-amz-customer-pfm-v" + version : "x-amz-customer-pfm");
        this.provider = provider;
    }

    @Override
    protected String getValue() {
        return provider.getCustomerPfm();
    }
}
