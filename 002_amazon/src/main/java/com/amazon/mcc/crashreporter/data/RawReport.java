package com.amazon.mcc.crashreporter.data;

import com.amazon.mcc.crashreporter.ReportType;

/**
 * The RawReport class represents a report that has
 * been read from an internal data source and stores
 * that report's contents with the raw string stack
 * trace along with metadata about the report.
 */
public class RawReport {
    /**
     * Instances are immutable; all fields are set once in the constructor.
     */
    private final ReportType type;
    private final String contents;
    /**
     * This is the source entry time in milliseconds. DropboxIterator passes the same value it
     * stores as its new offset.
     */
    private final long reportTime;

    public RawReport(ReportType type, String contents, long reportTime) {
        this.type = type;
        this.contents = contents;
        this.reportTime = reportTime;
    }

    public ReportType getType() {
        return type;
    }

    public String getContents() {
        return contents;
    }

    public long getTime() {
        return reportTime;
    }
}
