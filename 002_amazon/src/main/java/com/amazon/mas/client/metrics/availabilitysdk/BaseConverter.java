package com.amazon.mas.client.metrics.availabilitysdk;

import android.content.Context;

import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;
import com.amazon.sdk.availability.Measurement;

/**
 * Base class for the converters of the different event types to a Measurement instance.
 */
public class BaseConverter {
    private final Context context;

    public BaseConverter(Context context) {
        super();

        final ProfilerScope methodScope = Profiler.methodScopeStart(BaseConverter.class, "<init>");

        this.context = context;

        Profiler.scopeEnd(methodScope);
    }

    /**
     * Every measurement starts from the same client id, version and name, with value 1. Subclasses
     * then add the metric-specific metadata.
     */
    public Measurement toBaseMeasurement() {
        final ProfilerScope methodScope = Profiler.methodScopeStart(BaseConverter.class, "toBaseMeasurement");

        final Measurement mesg = new Measurement()
                .setClientId("venezia-metrics")
                .setClientVersion("1.0")
                .setMeasurementName("metric")
                .setMeasurementValueNumber(1);

        Profiler.scopeEnd(methodScope);

        return mesg;
    }

    /**
     * Returns the context for this converter.
     *
     * @return the context
     */
    protected Context getContext() {
        return context;
    }
}
