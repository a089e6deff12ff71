/*
 * Implements the payment instrument interface with no data: every method returns null, so callers
 * must handle a null type, ID and SIM operator.
 */
package com.amazon.mas.client.iap.payment;

import android.content.Context;

public class NullIapPaymentInstrumentManagerImpl implements IapPaymentInstrumentManager {

    @Override
    public String getPaymentInstrumentType() {
        return null;
    }

    @Override
    public String getPaymentInstrumentId() {
        return null;
    }

    @Override
    public String getSimOperator(Context context) {
        return null;
    }
}
