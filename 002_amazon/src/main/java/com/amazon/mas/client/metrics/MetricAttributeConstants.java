/*
 * Holds a fixed list of metric attribute key strings. The keys are matched exactly, so mixed
 * casing such as "ExternalSource" and "LaunchSource" matters.
 */
package com.amazon.mas.client.metrics;

import java.util.Arrays;
import java.util.List;

/**
 * Metric attribute key definitions.
 */
public final class MetricAttributeConstants {

    /**
     * Arrays.asList returns a fixed-size list: add or remove throws UnsupportedOperationException,
     * but set can replace entries.
     */
    private static final List<String> LIST = Arrays.asList(
            "asin",
            "version",
            "pageNumber",
            "lockerSize",
            "categoryName",
            "ExternalSource",
            "errorMessage",
            "message",
            "errorType",
            "exception",
            "packageName",
            "crashType",
            "timeOfCrash",
            "crashReportUUID",
            "lastAppstoreVersion",
            "newAppstoreVersion",
            "LaunchSource");

    private MetricAttributeConstants() {
    }

    /**
     * Every caller receives this same list instance rather than a copy.
     */
    public static List<String> asList() {
        return LIST;
    }

}
