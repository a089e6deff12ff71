/*
 * Tags a metrics measurement with whether the device is an Amazon device. The answer comes from a
 * hardware evaluator that Dagger passes to the constructor, and it is written as a string.
 */
package com.amazon.mas.client.metrics.metadata;

import com.amazon.mas.client.device.hardware.HardwareEvaluator;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;
import com.amazon.sdk.availability.Measurement;

import javax.inject.Inject;

public class AmazonDeviceTypeAnnotator implements Annotator {
    private HardwareEvaluator eval;

    @Inject
    public AmazonDeviceTypeAnnotator(final HardwareEvaluator evaluator) {
        final ProfilerScope methodScope = Profiler
                .methodScopeStart(AmazonDeviceTypeAnnotator.class, "<init>");
        eval = evaluator;
        Profiler.scopeEnd(methodScope);
    }

    @Override
    public Measurement annotate(final Measurement measurement) {

        final ProfilerScope methodScope = Profiler.methodScopeStart(AmazonDeviceTypeAnnotator.class,
                "annotate");
        // The boolean is written as the text "true" or "false".
        final String val = String.valueOf(eval.isAmazonDevice());
        measurement.setMetadata("isAmazonDevice", val);
        Profiler.scopeEnd(methodScope);

        return measurement;
    }
}
