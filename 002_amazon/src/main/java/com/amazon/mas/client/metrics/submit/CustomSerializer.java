/*
 * Turns a list of OperationMetrics into one text payload, one line per operation, each line
 * holding five "@"-separated fields: operation, request id, timings, counters and properties.
 * serialize walks the list and hands the shared StringBuilder to three helpers in turn, and each
 * writes its map as a flat "~"-joined run of tokens. getEncodingName reports which format this is,
 * so the receiver can pick the matching parser.
 */
package com.amazon.mas.client.metrics.submit;

import com.amazon.mas.client.metrics.capture.OperationMetrics;
import com.amazon.mas.client.metrics.capture.Timing;

import java.util.List;
import java.util.Map;

public class CustomSerializer implements MetricsSerializer {
    private ErrorReporter errorReporter = null;

    @Override
    /*
     * (non-Javadoc)
     * 
     * @see com.amazon.mas.client.metrics.submit.MetricsSerializer#
     * getEncodingName()
     */
    public String getEncodingName() {
        // The CUSTOM1 constant holds the label "c1", and that label is what this returns.
        return MetricsEncoding.CUSTOM1.getName();
    }

    @Override
    /*
     * (non-Javadoc)
     * 
     * @see com.amazon.mas.client.metrics.submit.MetricsSerializer#serialize(java.util.List)
     */
    public String serialize(final List<OperationMetrics> metricsList) throws SerializationException {
        // A null or empty list gives null, not an empty string, so callers must check for null
        // before sending.
        if (metricsList == null || metricsList.size() == 0) {
            return null;
        }

        final StringBuilder sb = new StringBuilder();

        boolean firstRow = true;
        // Example: operation "buy", request id "r1", timing load with duration 120 and count 1,
        // counter hits=3 and property k=v give the row "buy@r1@load~120~@hits~3@k~v".
        for (OperationMetrics metrics : metricsList) {
            // Append a newline char, if its not the first row
            if (!firstRow) {
                // The newline goes only between rows, so the payload has no trailing newline.
                sb.append("\n");
            }
            // op
            sb.append(metrics.getOperation());
            sb.append("@");

            // reqid
            sb.append(metrics.getRequestId());
            sb.append("@");

            // timings
            appendTimings(sb, metrics);
            sb.append("@");

            // counters
            appendCounters(sb, metrics);
            // The separators are written even when a map is null or empty, so every row always has
            // exactly five fields.
            sb.append("@");

            // properties
            appendProperties(sb, metrics);

            firstRow = false;
        }

        return sb.toString();
    }

    /**
     * Each timing gives exactly three tokens (name, duration, count), and the entries are joined
     * with "~" as well, so a reader regroups the tokens in threes. Entries come out in the map's
     * own iteration order, and a null map writes nothing.
     */
    private void appendTimings(final StringBuilder sb, final OperationMetrics metrics) {
        final Map<String, Timing> timings = metrics.getTimings();

        boolean timingFirst = true;

        if (timings != null) {
            for (Map.Entry<String, Timing> entry : timings.entrySet()) {
                final String name = entry.getKey();
                final Timing timing = entry.getValue();

                if (!timingFirst) {
                    sb.append("~");
                }

                sb.append(name);
                sb.append("~");
                sb.append(timing.getDuration());
                sb.append("~");

                // The count is left empty when it is 1
                if (timing.getCount() != 1) {
                    // Count 3 gives "load~120~3" and count 1 gives "load~120~". The trailing "~"
                    // is kept so the token count per timing stays fixed.
                    sb.append(timing.getCount());
                }
                timingFirst = false;
            }
        }
    }

    /**
     * Writes name~count pairs, two tokens per counter. The value is unboxed, so a null count
     * throws NullPointerException.
     */
    private void appendCounters(final StringBuilder sb, final OperationMetrics metrics) {
        final Map<String, Long> counters = metrics.getCounters();
        boolean counterFirst = true;

        if (counters != null) {
            for (Map.Entry<String, Long> entry : counters.entrySet()) {
                final String name = entry.getKey();
                final long count = entry.getValue().longValue();

                if (!counterFirst) {
                    sb.append("~");
                }

                sb.append(name);
                sb.append("~");
                sb.append(count);
                counterFirst = false;
            }
        }
    }

    /**
     * Writes name~value pairs. StringBuilder appends a null value as the text "null".
     */
    private void appendProperties(final StringBuilder sb, final OperationMetrics metrics) {
        final Map<String, String> properties = metrics.getProperties();
        boolean propertiesFirst = true;

        if (properties != null) {
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                final String name = entry.getKey();
                final String value = entry.getValue();

                if (!propertiesFirst) {
                    sb.append("~");
                }

                sb.append(name);
                sb.append("~");
                sb.append(value);
                propertiesFirst = false;
            }
        }
    }
}
