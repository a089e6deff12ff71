package com.amazon.mcc.crashreporter.formatter;

import com.amazon.mcc.crashreporter.CrashReport;

/**
 * A ReportFormatter takes a {@link CrashReport} instance and returns a text representation of it.
 * 
 */
public interface ReportFormatter {
    /**
     * Returns text representing this report
     */
    public String getFormattedReport(CrashReport report);
}
