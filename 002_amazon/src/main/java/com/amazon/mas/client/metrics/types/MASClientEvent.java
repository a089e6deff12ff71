package com.amazon.mas.client.metrics.types;

import com.amazon.mas.client.metrics.ResponseTimeMetric;

/** A subclass of ResponseTimeMetric that represents one discrete runtime event. Each instance of this
 * metric represents one occurrence of the event.
 *
 */
public class MASClientEvent extends ResponseTimeMetric {
    public MASClientEvent(final String name) {
        super(name);
    }

    @Override
    public String getType() {
        // This type string tells single events apart from MASClientMetric summaries. Keep it
        // distinct from that class's value.
        return "MASClientEvent";
    }

    @Override
    public String toString() {
        return "MASClientEvent [fullName=" + getName() + ", build=" + getBuild() + ", date=" + getDate() + ", count="
                + getCount() + ", value=" + getValue() + ", attributes=" + getAttributes() + "]";
    }

}
