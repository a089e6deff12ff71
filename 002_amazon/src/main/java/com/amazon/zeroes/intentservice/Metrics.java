package com.amazon.zeroes.intentservice;

import android.content.Context;

import com.amazon.sdk.availability.Measurement;
import com.amazon.sdk.availability.MeasurementManagerFactory;

/**
 * Puts the coins service's measurements to the availability measurement manager.
 */
public final class Metrics {

    private static Context context;

    private Metrics() {
    }

    static void setContext(Context appContext) {
        context = appContext;
    }

    public static void putMeasurement(Measurement measurement) {
        MeasurementManagerFactory.getMeasurementManager().putMeasurement(context, measurement);
    }
}
