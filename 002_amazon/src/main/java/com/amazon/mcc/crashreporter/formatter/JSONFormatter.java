package com.amazon.mcc.crashreporter.formatter;

import com.amazon.mcc.crashreporter.CrashReport;

import org.json.JSONObject;

/**
 * Formats a {@link CrashReport} as a JSON object
 * 
 */
public class JSONFormatter implements ReportFormatter {

    @Override
    public String getFormattedReport(CrashReport report) {
        // Builds one JSON member per entry in the details map.
        JSONObject jsonObject = new JSONObject(report.getDetails());
        return jsonObject.toString();
    }
}
