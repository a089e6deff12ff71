package com.amazon.mas.client.analytics;

import com.amazon.logging.Logger;

/**
 * A utility class to provide {@link Logger} for Analytics.
 */
public final class AnalyticsLogger {

    /**
     * Private constructor to prevent instantiation.
     */
    private AnalyticsLogger() {
    }

    /**
     * Gets the logger.
     *
     * @param loggedClass the class to log.
     * @return the logger created.
     */
    public static Logger getLogger(Class<?> loggedClass) {
        // Every caller shares the "Analytics" tag, and the class is passed alongside it.
        return Logger.getLogger("Analytics", loggedClass);
    }
}
