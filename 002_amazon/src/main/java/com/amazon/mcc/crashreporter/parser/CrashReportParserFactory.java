package com.amazon.mcc.crashreporter.parser;

import com.amazon.mcc.crashreporter.ReportType;
import com.amazon.mcc.crashreporter.data.RawReport;

/**
 * Responsible for creating parsers for {@link RawReport} instances depending on their type.
 * 
 */
public class CrashReportParserFactory {
    /**
     * Determines the appropriate parser type from the RawReport input and returns a {@link CrashReportParser} instance
     * 
     * @param rawReport
     *            The unparsed input
     * @return {@link CrashReportParser} a parser for the given report
     * @throws UnsupportedReportType
     *             if no parser exists for the report's type
     */
    public CrashReportParser createParser(final RawReport rawReport) throws UnsupportedReportType {
        CrashReportParser parser = null;
        ReportType type = rawReport.getType();
        // Switching on a null type throws NullPointerException before UnsupportedReportType can be
        // raised.
        switch (type) {
        case Js:
            parser = new JsReportParser(rawReport);
            break;
        case DataJvm:
        case SystemJvm:
            parser = new JvmReportParser(rawReport);
            break;
        case DataAnr:
        case SystemAnr:
            parser = new AnrReportParser(rawReport);
            break;
        case DataTombstone:
        case SystemTombstone:
            parser = new TombstoneReportParser(rawReport);
            // Any type without a case leaves parser null and reaches the exception below.
            break;
        }
        if (null != parser) {
            return parser;
        } else {
            throw new UnsupportedReportType(rawReport.getType());
        }
    }

    /**
     * Indicates the Factory has been supplied with a ReportType that it cannot handle.
     * 
     * 
     */
    public static class UnsupportedReportType extends Exception {
        private final ReportType type;

        public UnsupportedReportType(ReportType rType) {
            super("Invalid report type, cannot find parser for: " + rType);
            this.type = rType;
        }
    }
}
