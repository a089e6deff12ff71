/*
 * Lists the status labels attached to metrics, each with the string it reports; NONE reports an
 * empty string.
 */
package com.amazon.clouddrive.library.metrics;

public enum MetricStatus {
    NONE(""),
    START("Start"),
    COMPLETE("Complete"),
    CANCEL("Cancel"),
    ERROR("Error");

    private final String status;

    MetricStatus(final String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
