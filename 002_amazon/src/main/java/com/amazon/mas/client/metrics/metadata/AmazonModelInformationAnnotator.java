/*
 * Adds the client version, device type, model, OS version, carrier and local IP to a measurement.
 * Each value is read from a shared GlobalValues on every call.
 */
package com.amazon.mas.client.metrics.metadata;

import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;
import com.amazon.sdk.availability.Measurement;

public class AmazonModelInformationAnnotator implements Annotator {

    private final GlobalValues globalValues;

    public AmazonModelInformationAnnotator(final GlobalValues g) {
        final ProfilerScope methodScope = Profiler.methodScopeStart(
                AmazonModelInformationAnnotator.class, "<init>");
        globalValues = g;
        Profiler.scopeEnd(methodScope);
    }

    @Override
    public Measurement annotate(final Measurement measurement) {
        final ProfilerScope methodScope = Profiler.methodScopeStart(
                AmazonModelInformationAnnotator.class, "annotate");

        // setMetadata returns the measurement, which allows the chain. No value is checked for
        // null, so a null from GlobalValues goes straight to setMetadata. Examples are getIp
        // finding no non-loopback address, or a package lookup that fails.
        measurement.setMetadata("amazonClientVersion", globalValues.getClientVersion())
                .setMetadata("amazonDeviceType", globalValues.getDeviceType())
                .setMetadata("deviceModel", globalValues.getModel())
                .setMetadata("osVersion", globalValues.getOsVersion())
                .setMetadata("deviceCarrier", globalValues.getCarrier())
                .setMetadata("internalIp", globalValues.getIp());

        Profiler.scopeEnd(methodScope);
        return measurement;
    }
}
