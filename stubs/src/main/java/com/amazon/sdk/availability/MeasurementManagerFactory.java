// Stand-in for the maker's availability SDK (com.amazon.sdk.availability): the process's one
// measurement manager.
package com.amazon.sdk.availability;

public final class MeasurementManagerFactory {
    private static final MeasurementManager MANAGER = new MeasurementManager();

    private MeasurementManagerFactory() {
    }

    public static MeasurementManager getMeasurementManager() {
        return MANAGER;
    }
}
