// Stand-in for the speech service's API type naming the kind of customer id a request carries.
package com.amazon.bluefront.api.common;

public enum TranslateToObfuscatedCustomerIdFrom {
    DIRECTED_ID
}
