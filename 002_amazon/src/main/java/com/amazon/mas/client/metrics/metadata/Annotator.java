/*
 * Contract for steps that add metadata to a measurement and return it.
 */
package com.amazon.mas.client.metrics.metadata;

import com.amazon.sdk.availability.Measurement;

public interface Annotator {

    public Measurement annotate(final Measurement measurement);
}
