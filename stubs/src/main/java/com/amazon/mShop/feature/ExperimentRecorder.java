/*
 * Stand-in for the shopping app's experiment (weblab) client (outside code): every experiment is
 * in control ("C") unless a run or a test assigns another treatment.
 */
package com.amazon.mShop.feature;

import java.util.HashMap;
import java.util.Map;

public class ExperimentRecorder {
    private static final ExperimentRecorder sInstance = new ExperimentRecorder();

    private final Map<String, String> mTreatments = new HashMap<String, String>();

    public static ExperimentRecorder getInstance() {
        return sInstance;
    }

    public synchronized String getTreatment(String experiment) {
        String treatment = mTreatments.get(experiment);
        return treatment == null ? Features.Treatment.C.getTreatmentString() : treatment;
    }

    public synchronized void setTreatment(String experiment, String treatment) {
        mTreatments.put(experiment, treatment);
    }
}
