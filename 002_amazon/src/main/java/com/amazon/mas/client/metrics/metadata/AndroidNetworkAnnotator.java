/*
 * Records the current network type of an Android device on a measurement. It is stored twice: as
 * reported, and with "MOBILE" renamed to "CELLULAR". The context given at construction is kept,
 * and a new software evaluator is built from it on every annotate call.
 */
package com.amazon.mas.client.metrics.metadata;

import android.content.Context;

import com.amazon.mas.client.device.software.BasicSoftwareEvaluator;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;
import com.amazon.sdk.availability.Measurement;

/**
 * Device Network annotator for Android.
 */
public class AndroidNetworkAnnotator implements Annotator {
    private final Context context;

    /**
     * Constructor with Context param.
     * 
     * @param c
     *            the context.
     */
    public AndroidNetworkAnnotator(final Context c) {
        final ProfilerScope methodScope = Profiler.methodScopeStart(
                AndroidNetworkAnnotator.class, "<init>");
        context = c;
        Profiler.scopeEnd(methodScope);
    }

    @Override
    public Measurement annotate(final Measurement measurement) {
        final ProfilerScope methodScope = Profiler.methodScopeStart(
                AndroidNetworkAnnotator.class, "annotate");
        final SoftwareEvaluator eval = new BasicSoftwareEvaluator(context);
        String untranslatedNetworkType = eval.getNetworkType();
        String networkType = untranslatedNetworkType;

        // The match ignores case, so "mobile" or "Mobile" also becomes "CELLULAR". Any other
        // value, including null, is kept unchanged, because equalsIgnoreCase on a literal returns
        // false for null.
        if ("MOBILE".equalsIgnoreCase(untranslatedNetworkType)) {
            networkType = "CELLULAR";
        }

        measurement.setMetadata("originNetwork", networkType);
        measurement.setMetadata("untranslatedOriginNetwork",
                untranslatedNetworkType);
        Profiler.scopeEnd(methodScope);
        return measurement;
    }
}
