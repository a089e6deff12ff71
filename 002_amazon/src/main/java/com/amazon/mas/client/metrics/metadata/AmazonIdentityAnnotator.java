/*
 * Copies customer and device identity values from an identity provider onto a measurement as
 * metadata. The provider is supplied at construction and queried again on each annotate call. Five
 * values are read in turn, and any that is null is left off rather than written.
 */
package com.amazon.mas.client.metrics.metadata;

import com.amazon.mas.client.metrics.availabilitysdk.MASLoggerAvailabilitySdk;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;
import com.amazon.sdk.availability.Measurement;

public class AmazonIdentityAnnotator implements Annotator {
    private final MASLoggerAvailabilitySdk.IdentityProvider provider;

    public AmazonIdentityAnnotator(final MASLoggerAvailabilitySdk.IdentityProvider idp) {
        final ProfilerScope methodScope = Profiler.methodScopeStart(AmazonIdentityAnnotator.class,
                "<init>");
        provider = idp;
        Profiler.scopeEnd(methodScope);
    }

    @Override
    public Measurement annotate(final Measurement measurement) {
        final ProfilerScope methodScope = Profiler.methodScopeStart(AmazonIdentityAnnotator.class,
                "annotate");
        // Each lookup is guarded on its own, so one missing value does not stop the others from
        // being recorded.
        final String ecid = provider.getCustomerId();
        if (ecid != null) {
            measurement.setMetadata("amazonCustomerId", ecid);
        }
        final String deviceId = provider.getDeviceId();
        if (deviceId != null) {
            measurement.setMetadata("amazonDeviceId", deviceId);
        }
        final String deviceDescriptorId = provider.getDeviceDescriptorId();
        if (deviceDescriptorId != null) {
            measurement.setMetadata("amazonDeviceDescriptorId", deviceDescriptorId);
        }
        final String pfm = provider.getPreferredMarketplace();
        if (pfm != null) {
            measurement.setMetadata("amazonCustomerPfm", pfm);
        }
        final String cor = provider.getCountryOfResidence();
        if (cor != null) {
            measurement.setMetadata("amazonCustomerCor", cor);
        }

        Profiler.scopeEnd(methodScope);
        // The measurement passed in is returned, so annotators can be chained.
        return measurement;
    }
}
