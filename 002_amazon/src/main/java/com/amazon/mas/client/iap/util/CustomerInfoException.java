/*
 * Checked exception for failed customer-account lookups; its constructors are package-private.
 */
package com.amazon.mas.client.iap.util;

public class CustomerInfoException extends Exception {

    CustomerInfoException() {
        super();
    }

    CustomerInfoException(String msg) {
        super(msg);
    }
}
