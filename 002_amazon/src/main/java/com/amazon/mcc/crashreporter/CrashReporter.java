package com.amazon.mcc.crashreporter;

import com.amazon.logging.Logger;
import com.amazon.mcc.crashreporter.data.RawReport;
import com.amazon.mcc.crashreporter.data.RawReportsDataSource;
import com.amazon.mcc.crashreporter.data.ReportTimeDataSource;
import com.amazon.mcc.crashreporter.details.DetailsDecorator;
import com.amazon.mcc.crashreporter.parser.CrashReportParser;
import com.amazon.mcc.crashreporter.parser.CrashReportParserFactory;

import java.util.ArrayList;
import java.util.List;

public class CrashReporter {
    public static final String TAG = CrashReporter.class.getSimpleName();
    private final static Logger LOG = Logger.getLogger(TAG, CrashReporter.class);

    private final ReportTimeDataSource timeData;

    private final RawReportsDataSource reportData;

    private final ReportType reportType;

    private final List<DetailsDecorator> decorators;

    private final CrashReportParser parser;

    /**
     * The parser is not checked; when it is null, CrashReport.Builder picks a parser for each raw
     * report. The decorator list is the builder's own list, not a copy, so later additions to the
     * builder reach this reporter.
     */
    CrashReporter(final Builder builder) {
        this.timeData = builder.getReportTimeDataSource();
        this.reportData = builder.getRawReportsDataSource();
        this.reportType = builder.getReportType();
        this.decorators = builder.getDecorators();
        this.parser = builder.getParser();

        if (timeData == null) {
            throw new IllegalArgumentException(
                    "Report time data source must not be null");
        } else if (reportData == null) {
            throw new IllegalArgumentException(
                    "Report data source must not be null");
        } else if (reportType == null) {
            throw new IllegalArgumentException("Report type must not be null");
        } else if (decorators == null) {
            throw new IllegalArgumentException("Decorators must not be null");
        }
    }

    /**
     * Get the decorated {@link CrashReport}s since the last report time. The
     * previous report time is updated to the time of the last retrieved report.
     * <p>
     * This means if you do not process these immediately then you must persist
     * them to disk very quickly. You might also consider just processing all of
     * them immediately and ignoring persistence concerns for simplicity.
     *
     * @param maxNumReports The maximum number of crash reports to process for the given call.
     */
    public List<CrashReport> getNewReports(final int maxNumReports) throws CrashReportParserFactory.UnsupportedReportType {
        final long previousReportTime = timeData
                .getPreviousReportTime(reportType);
        final RawReportsDataSource.ReportIterator iterator = reportData
                .getReports(reportType, previousReportTime);
        int i = 0;
        final ArrayList<CrashReport> reports = new ArrayList<>();
        // Starting from the stored time means that if nothing is read, the same time is written
        // back.
        long offsetTime = previousReportTime;

        // A maxNumReports of zero or less reads nothing and leaves the stored time unchanged.
        while (i < maxNumReports && iterator.hasNext()) {
            try {
                // UnsupportedReportType from getCrashReport is also caught below. It ends the
                // batch instead of propagating, and the reports already collected are still
                // returned.
                final RawReport raw = iterator.next();
                final CrashReport crashReport = getCrashReport(raw);
                reports.add(crashReport);
            } catch (final Throwable e) {
                // Corrupt files in the system or data report dirs can raise
                // arbitrary exceptions. The safest solution is to update the
                // processed offset and stop processing so as to not create
                // any amount of loop or other bad situation.
                LOG.e("Failed to fetch " + reportType + "@" + iterator.getOffsetTime() + " -- marking processed and stopping", e);
                break;
            } finally {
                // no matter what
                offsetTime = iterator.getOffsetTime();
            }

            i++;
        }

        // The stored time moves past every report read, including a failed one and any returned
        // but not yet handled by the caller. The next call resumes from this offset.
        timeData.setPreviousReportTime(reportType, offsetTime);

        return reports;
    }

    /**
     * Packages the {@link RawReport} in a {@link CrashReport} with the
     * {@link DetailsDecorator}s.
     *
     * @param raw
     *            A raw report.
     * @return A {@link CrashReport}
     *
     */
    private CrashReport getCrashReport(final RawReport raw) throws CrashReportParserFactory.UnsupportedReportType {
        // Every report shares this reporter's parser and decorator instances.
        final CrashReport.Builder builder = new CrashReport.Builder()
                .setReportParser(this.parser).setRawReport(raw);

        for (final DetailsDecorator decorator : decorators) {
            builder.addDecorator(decorator);
        }

        return builder.create();
    }

    public static class Builder {

        private ReportTimeDataSource timeData;
        private ReportType reportType;
        private RawReportsDataSource reportsData;
        private List<DetailsDecorator> decorators;
        private CrashReportParser parser;

        public Builder() {
            this.decorators = new ArrayList<DetailsDecorator>();
        }

        public Builder setRawReportsDataSource(
                final RawReportsDataSource theReportsData) {
            this.reportsData = theReportsData;
            return this;
        }

        public CrashReportParser getParser() {
            return this.parser;
        }

        public RawReportsDataSource getRawReportsDataSource() {
            return reportsData;
        }

        public Builder setReportTimeDataSource(
                final ReportTimeDataSource theTimeData) {
            this.timeData = theTimeData;
            return this;
        }

        public ReportTimeDataSource getReportTimeDataSource() {
            return timeData;
        }

        public Builder setReportType(final ReportType theReportType) {
            this.reportType = theReportType;
            return this;
        }

        public ReportType getReportType() {
            return reportType;
        }

        public Builder addDecorator(final DetailsDecorator decorator) {
            this.decorators.add(decorator);
            return this;
        }

        public List<DetailsDecorator> getDecorators() {
            return decorators;
        }

        /**
         * The constructor throws IllegalArgumentException if the time source, report source or
         * report type was never set.
         */
        public CrashReporter create() {
            final CrashReporter report = new CrashReporter(this);
            return report;
        }
    }
}
