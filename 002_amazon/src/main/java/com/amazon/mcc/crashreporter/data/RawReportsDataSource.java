package com.amazon.mcc.crashreporter.data;

import com.amazon.mcc.crashreporter.ReportType;
import com.amazon.mcc.crashreporter.parser.CrashReportParserFactory.UnsupportedReportType;

import java.util.Iterator;

/**
 * A RawReportsDataSource provides the means by which specific
 * implementations that can fetch crash reports from any type
 * of system reporting facility (i.e. the dropbox) can implement.
 * It provides a method to get a ReportIterator instance which
 * can be used to enumerate all of the reports matching the
 * ReportType provided that are newer than the specified offsetTime.
 */
public interface RawReportsDataSource {
    /**
     * A ReportIterator instance provides the capability to iterate
     * through the reports and tracks the time of the last read
     * report. No two reads should return the same report data.
     * This iterator is not read-only as it will set the offset
     * time as the iteration continues.
     */
    public interface ReportIterator extends Iterator<RawReport> {
        /**
         * Returns the time of the last report returned by next(), or the starting offset if none
         * was returned. Storing it and passing it back to getReports resumes without repeating
         * reports. For DropboxIterator, reports at exactly this time are excluded.
         */
        public long getOffsetTime();
    }

    /**
     * Returns a ReportIterator for the current ReportDataSource
     * implementation. The ReportIterator will provide enumeration
     * over all of the available reports in the current data source.
     *
     * @param type the type of report to fetch
     * @param offsetTime the earliest time of a report returned in the
     * iterator represented by time in milliseconds since January 1, 1970 GMT
     * @return a ReportIterator instance that can be used to enumerate all of the
     * available reports for the given ReportType and offset time
     *
     * @throws UnsupportedReportType thrown if the requested report type is not
     * supported by the data source.
     */
    ReportIterator getReports(ReportType type, long offsetTime) throws UnsupportedReportType;
}
