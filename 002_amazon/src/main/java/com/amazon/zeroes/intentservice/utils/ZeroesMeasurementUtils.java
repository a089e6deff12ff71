/*
 * Builds availability-SDK Measurement objects, each tagged with the client id "Zeroes" and set
 * through chained setters. A failed action counts 1 under its name plus "Failed", and can be
 * tagged with the HTTP status code taken from the web response. A thrown exception counts 1 under
 * "Exception", with its class name as metadata. A caller's submit-metric request is turned into a
 * measurement whose name, value and metadata all come from the intent's extras.
 */
package com.amazon.zeroes.intentservice.utils;

import android.content.Intent;
import android.os.Bundle;

import com.amazon.mas.client.http.WebResponse;
import com.amazon.sdk.availability.Measurement;
import com.amazon.zeroes.intentservice.ZeroesService;

/**
 * The coins service's measurements: a failed action (with the service's status when it answered),
 * an exception, or one a caller sends in a submit-metric request.
 */
public final class ZeroesMeasurementUtils {
    public static final String EXTRA_MEASUREMENT_NAME = ZeroesService.BASE_PACKAGE_NAME + ".measurementName";
    public static final String EXTRA_MEASUREMENT_VALUE = ZeroesService.BASE_PACKAGE_NAME + ".measurementValue";
    public static final String EXTRA_MEASUREMENT_METADATA = ZeroesService.BASE_PACKAGE_NAME + ".measurementMetadata";

    private static final String CLIENT_ID = "Zeroes";

    private ZeroesMeasurementUtils() {
    }

    public static Measurement actionFailedMeasurement(String actionName) {
        return new Measurement().setClientId(CLIENT_ID).setMeasurementName(actionName + "Failed")
                .setMeasurementValueNumber(1);
    }

    /**
     * For example, action "purchase" with a 503 answer gives name "purchaseFailed", value 1 and
     * metadata statusCode "503". The code is read through the response's underlying HTTP status
     * line.
     */
    public static Measurement actionFailedMeasurement(String actionName, WebResponse response) {
        return actionFailedMeasurement(actionName).setMetadata("statusCode",
                String.valueOf(response.getResponse().getStatusLine().getStatusCode()));
    }

    public static Measurement fromThrowable(Throwable t) {
        return new Measurement().setClientId(CLIENT_ID).setMeasurementName("Exception")
                .setMeasurementValueNumber(1).setMetadata("exception", t.getClass().getName());
    }

    public static Measurement fromIntent(Intent intent) {
        // A missing value extra counts as 1. Because getDoubleExtra only reads a double, a value
        // sent as an int or a float also reads as the default 1. A missing name extra leaves the
        // name null.
        Measurement measurement = new Measurement().setClientId(CLIENT_ID)
                .setMeasurementName(intent.getStringExtra(EXTRA_MEASUREMENT_NAME))
                .setMeasurementValueNumber(intent.getDoubleExtra(EXTRA_MEASUREMENT_VALUE, 1));
        Bundle metadata = intent.getBundleExtra(EXTRA_MEASUREMENT_METADATA);
        if (metadata != null) {
            for (String key : metadata.keySet()) {
                // Each metadata entry is turned into a string with String.valueOf, so a number 3
                // becomes "3" and an entry holding null becomes "null".
                measurement.setMetadata(key, String.valueOf(metadata.get(key)));
            }
        }
        return measurement;
    }
}
