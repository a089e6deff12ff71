package com.amazon.mcc.crashreporter.details;

import com.amazon.mcc.crashreporter.CrashReport;

/**
 * DetailsDecorator implementations decorate a {@link CrashReport} instance's details map with additional data. Such
 * details are added to the map by placing key-value pairs with a call to
 * {@link CrashReport#putField(String, String)}.
 */
public interface DetailsDecorator {
    /**
     * Adds fields to the given report in place by calling putField; nothing is returned.
     */
    public void decorate(CrashReport report);
}
