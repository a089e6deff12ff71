package com.amazon.zeroes.intentservice.action;

import android.content.Intent;

import com.amazon.sdk.availability.Measurement;
import com.amazon.zeroes.intentservice.Metrics;
import com.amazon.zeroes.intentservice.ZeroesService;
import com.amazon.zeroes.intentservice.utils.ZeroesMeasurementUtils;

/**
 * Action for submitting metrics from Zeroes
 */
public class SubmitMetricAction implements ZeroesAction {
    
    /**
     * An Intent action representing Zeroes requesting metrics be submitted
     */
    public static final String ACTION_REQUEST = ZeroesService.BASE_PACKAGE_NAME + ".SubmitMetric";
    
    /** The actual Measurement object to be submitted */
    private final Measurement measurement;
    
    /**
     * Creates a SubmitMetricsAction from the intent
     * @param intent the intent sent from Zeroes with metrics parameters
     */
    public SubmitMetricAction(Intent intent) {
        // The measurement is converted once, here, so act only submits it. Whatever fromIntent
        // returns is handed to Metrics as is, with no check.
        measurement = ZeroesMeasurementUtils.fromIntent(intent);
    }

    /**
     * Submits the metric
     */
    @Override
    public void act(ZeroesService service) {
        Metrics.putMeasurement(measurement);
    }

}
