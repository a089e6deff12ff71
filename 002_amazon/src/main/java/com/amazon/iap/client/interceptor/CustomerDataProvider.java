/*
 * Each getter is called on every request by its interceptor; a null result means no header is
 * sent.
 */
package com.amazon.iap.client.interceptor;

/**
 * The customer's country of residence and preferred marketplace, read at request time.
 */
public interface CustomerDataProvider {

    String getCustomerCor();

    String getCustomerPfm();
}
