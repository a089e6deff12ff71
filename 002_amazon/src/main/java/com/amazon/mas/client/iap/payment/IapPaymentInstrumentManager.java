/*
 * Reports the payment instrument type and ID, and the SIM operator for a context.
 */
package com.amazon.mas.client.iap.payment;

import android.content.Context;

public interface IapPaymentInstrumentManager {

    String getPaymentInstrumentType();

    String getPaymentInstrumentId();

    String getSimOperator(Context context);

}
