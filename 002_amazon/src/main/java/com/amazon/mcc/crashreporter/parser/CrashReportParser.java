package com.amazon.mcc.crashreporter.parser;

import com.amazon.mcc.crashreporter.data.RawReport;

import java.security.InvalidParameterException;

/**
 * All parser implementations must extend this class or they will not be handled by the factory.
 * 
 */
public abstract class CrashReportParser {

    private final RawReport report;

    /**
     * A null report fails here, before any subclass constructor calls methods on it.
     */
    public CrashReportParser(RawReport report) {
        if (null == report) {
            throw new InvalidParameterException("Report must not be null");
        }
        this.report = report;
    }

    public abstract String getPackageName();

    public abstract String getBody();

    public abstract String getLogDetails();

}
