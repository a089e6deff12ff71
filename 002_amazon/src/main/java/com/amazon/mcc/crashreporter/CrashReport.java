package com.amazon.mcc.crashreporter;

import com.amazon.mcc.crashreporter.data.RawReport;
import com.amazon.mcc.crashreporter.details.DetailsDecorator;
import com.amazon.mcc.crashreporter.formatter.ReportFormatter;
import com.amazon.mcc.crashreporter.parser.CrashReportParser;
import com.amazon.mcc.crashreporter.parser.CrashReportParserFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

/**
 * Only the details map changes after construction, through putField and decorators. Every other
 * field is final.
 */
public final class CrashReport {

    /**
     * The UUID unique to a particular instance of this class
     */
    private final UUID uuid = UUID.randomUUID();

    /**
     * Details about this crash report
     */
    private final HashMap<String, String> details;

    private final String packageName;

    private final String body;

    private final String logDetails;

    private final RawReport raw;

    private final ReportType reportType;

    /**
     * Private constructor.
     *
     * @param parser The report parser for this {@link CrashReport} to use
     * @param report The raw report
     */
    private CrashReport(final CrashReportParser parser, final RawReport report) {
        // A LinkedHashMap keeps insertion order, so the four base fields come first and decorator
        // fields follow in the order they were added.
        details = new LinkedHashMap<String, String>();

        this.packageName = parser.getPackageName();
        this.body = parser.getBody();
        this.logDetails = parser.getLogDetails();
        this.raw = report;
        this.reportType = report.getType();

        // The UUID is random per instance, so two reports built from the same raw report still get
        // different IDs.
        details.put("crashReportUUID", uuid.toString());
        details.put("crashReportBody", body);
        // The time is stored as its decimal text, e.g. 1500 becomes "1500".
        details.put("crashReportTime", "" + raw.getTime());
        details.put("crashReportType", raw.getType().name());
    }

    /**
     * Private constructor
     *
     * @param selfCaughtReport
     *            the fields of the report. At a minimum the report mapping should
     *            contain a value for the "packageName" key. The value can be
     *            the empty string.
     */
    private CrashReport(final HashMap<String, String> selfCaughtReport) {
        this.logDetails = "";
        this.body = "";
        this.raw = null;
        this.reportType = ReportType.SelfCaught;
        // A missing "packageName" key leaves packageName null.
        this.packageName = selfCaughtReport.get("packageName");
        // The caller's map is kept, not copied, so later changes on either side are seen by both.
        // None of the four base fields are added here.
        this.details = selfCaughtReport;
    }

    /**
     * Adds or replaces a detail field of this report.
     *
     * @param key
     * @param value
     */
    public void putField(final String key, final String value) {
        // An existing key is overwritten, including any of the base fields.
        details.put(key, value);
    }

    public String getPackageName() {
        return packageName;
    }

    public ReportType getReportType() {
        return reportType;
    }

    public String getFormatted(final ReportFormatter formatter) {
        return formatter.getFormattedReport(this);
    }

    /**
     * Returns the live map, so edits by the caller change this report.
     */
    public HashMap<String, String> getDetails() {
        return details;
    }

    public static class Builder {

        private final List<DetailsDecorator> decorators;
        private RawReport rawReport;
        private CrashReportParser parser;

        public Builder() {
            this.decorators = new ArrayList<DetailsDecorator>();
        }

        public Builder setRawReport(final RawReport theRawReport) {
            this.rawReport = theRawReport;
            return this;
        }

        public Builder addDecorator(final DetailsDecorator decorator) {
            this.decorators.add(decorator);
            return this;
        }

        public Builder setReportParser(final CrashReportParser theParser) {
            this.parser = theParser;
            return this;
        }

        public CrashReportParser getReportParser() {
            return this.parser;
        }

        /**
         * Create a new crash report from a raw report and the decorators
         */
        public CrashReport create() throws CrashReportParserFactory.UnsupportedReportType {
            final CrashReportParser crParser;

            // A preset parser is used as is. Its getters take no report, so it must already
            // describe the raw report being built. Otherwise the factory picks a parser per raw
            // report and throws UnsupportedReportType if it cannot.
            if (this.getReportParser() != null) {
                crParser = this.getReportParser();
            } else {
                final CrashReportParserFactory parsers = new CrashReportParserFactory();
                crParser = parsers.createParser(rawReport);
            }

            final CrashReport report = new CrashReport(crParser, rawReport);

            // Decorators run after construction, in the order they were added, and may overwrite
            // fields set earlier.
            for (final DetailsDecorator decorator : this.decorators) {
                decorator.decorate(report);
            }

            return report;
        }

        public static CrashReport createFromSelfCaught(
                final HashMap<String, String> selfCaughtReport) {
            return new CrashReport(selfCaughtReport);
        }
    }
}
