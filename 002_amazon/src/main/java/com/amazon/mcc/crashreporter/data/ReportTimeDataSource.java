package com.amazon.mcc.crashreporter.data;

import com.amazon.mcc.crashreporter.ReportType;

/**
 * Keeps the last processed report time per ReportType. A later run can pass that time to
 * getReports as the offset and skip reports already handled.
 */
public interface ReportTimeDataSource {
    /**
     * Sets the offset time of the most recent (i.e. greatest time)
     * report read from this data source.
     *
     * @param type ReportType for which time should be stored
     * @param timeOffsetMillis time in milliseconds since
     * January 1, 1970 00:00:00 GMT
     */
    void setPreviousReportTime(ReportType type, long timeOffsetMillis);

    /**
     * Returns the offset time of the most recent (i.e. greatest time)
     * report read from this data source.
     *
     * @param type ReportType for which time should be fetched
     * @return the most recent report offset time
     */
    long getPreviousReportTime(ReportType type);
}
