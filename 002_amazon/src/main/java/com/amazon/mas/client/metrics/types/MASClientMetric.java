package com.amazon.mas.client.metrics.types;

import com.amazon.mas.client.metrics.ResponseTimeMetric;

/** A subclass of ResponseTimeMetric that represents metadata about the runtime operation of MAS Client.
 * Each instance of this metric represents a summary of statistics taken over several calls to the given
 * API or instrument itself.
 *
 */
public class MASClientMetric extends ResponseTimeMetric {
    public MASClientMetric(final String name) {
        super(name);
    }

    @Override
    public String getType() {
        // This type string tells summary metrics apart from MASClientEvent. Keep it distinct from
        // that class's value.
        return "MASClientMetric";
    }

    @Override
    public String toString() {
        // Prints the same fields as MASClientEvent.toString; only the prefix differs.
        return "MASClientMetric [fullName=" + getName() + ", build=" + getBuild() + ", date=" + getDate() + ", count="
                + getCount() + ", value=" + getValue() + ", attributes=" + getAttributes() + "]";
    }
}
