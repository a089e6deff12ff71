// Stand-in for the maker's availability SDK (com.amazon.sdk.availability): keeps the measurements put to
// it where a test can read them, in place of sending them.
package com.amazon.sdk.availability;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MeasurementManager {
    private final List<Measurement> measurements = new ArrayList<Measurement>();

    public synchronized void putMeasurement(Context context, Measurement measurement) {
        measurements.add(measurement);
    }

    public synchronized List<Measurement> getMeasurements() {
        return new ArrayList<Measurement>(measurements);
    }
}
