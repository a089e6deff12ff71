package com.amazon.mcc.crashreporter.data;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.DropBoxManager;

import com.amazon.logging.Logger;
import com.amazon.mcc.crashreporter.CrashReporter;
import com.amazon.mcc.crashreporter.ReportType;
import com.amazon.mcc.crashreporter.parser.CrashReportParserFactory.UnsupportedReportType;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import org.apache.commons.io.IOUtils;

/**
 * The DropboxDataSource reads data from the dropbox using the supplied
 * instance of DropBoxManager. It uses a map of generic ReportType
 * values to specific dropbox tag values. This DataSource also provides the
 * isDataJvmEnabled() helper to determine if data_app_crash is enabled
 * in the dropbox manager.
 */
public class DropboxDataSource implements RawReportsDataSource {
    private static final Logger LOG = Logger.getLogger(CrashReporter.TAG, DropboxDataSource.class);
    // Map of report type to dropbox tags
    private static final Map<ReportType, String> REPORT_TYPE_TO_TAG_MAP = new HashMap<ReportType, String>();

    static {
        // getReportType looks these tags up in reverse, so every tag must stay unique. With a
        // duplicate tag, the reverse lookup would return whichever key the HashMap iterates first.
        REPORT_TYPE_TO_TAG_MAP.put(ReportType.DataAnr, "data_app_anr");
        REPORT_TYPE_TO_TAG_MAP.put(ReportType.DataJvm, "data_app_crash");
        REPORT_TYPE_TO_TAG_MAP.put(ReportType.DataTombstone, "DATA_TOMBSTONE");
        REPORT_TYPE_TO_TAG_MAP.put(ReportType.Js, "APPSTORE_JAVASCRIPT_ERROR");
        REPORT_TYPE_TO_TAG_MAP.put(ReportType.SystemAnr, "system_app_anr");
        REPORT_TYPE_TO_TAG_MAP.put(ReportType.SystemJvm, "system_app_crash");
        REPORT_TYPE_TO_TAG_MAP.put(ReportType.SystemTombstone, "SYSTEM_TOMBSTONE");
    }

    private final DropBoxManager manager;

    /**
     * Constructor that wraps an instance of the DropBoxManager on
     * which it should operate.
     *
     * @param manager the DropBoxManager on which all read
     * operations will operate.
     */
    public DropboxDataSource(DropBoxManager manager) {
        this.manager = manager;
    }

    /**
     * {@inheritDoc}
     * 
     * @throws UnsupportedReportType if report type is not supported
     */
    @Override
    public ReportIterator getReports(ReportType reportType, long offsetTime) throws UnsupportedReportType {

        // A null type also lands here, because the map has no null key. It fails as
        // UnsupportedReportType rather than IllegalArgumentException.
        if (getDropboxTag(reportType) == null) {
            throw new UnsupportedReportType(reportType);
        }
        return createReportIterator(reportType, offsetTime, manager);
    }

    /**
     * This is package-private so the iterator can be replaced without a real DropBoxManager. The
     * constructor repeats the type checks for direct callers.
     */
    ReportIterator createReportIterator(ReportType reportType, long offsetTime, DropBoxManager theManager)
            throws UnsupportedReportType {
        return new DropboxIterator(reportType, offsetTime, theManager);
    }

    /**
     * Returns the dropbox tag value for the given ReportType or null
     * if the type is not supported.
     * 
     * @param reportType report type for which the tag is needed
     * 
     * @return the tag value for the report type
     */
    public static String getDropboxTag(ReportType reportType) {
        return REPORT_TYPE_TO_TAG_MAP.containsKey(reportType) ? REPORT_TYPE_TO_TAG_MAP.get(reportType) : null;
    }

    /**
     * Checks for the permission required to read from the dropbox
     * and returns whether or not the current runtime can read from
     * the dropbox.
     * 
     * @return true if the current runtime can read the dropbox, otherwise
     * false
     */
    public boolean canReadDropbox(Context context) {
        // This is true only if READ_LOGS is granted to this process or, during an IPC call, to the
        // calling process.
        int permResult = context.checkCallingOrSelfPermission(Manifest.permission.READ_LOGS);
        LOG.v("Permission result: " + permResult);
        return (permResult == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Checks to see if data_app_crash is enabled in the dropbox manager.
     * 
     * @return whether data_app_crash is enabled
     */
    public boolean isDataJvmEnabled() {
        return manager.isTagEnabled(getDropboxTag(ReportType.DataJvm));
    }

    /**
     * Checks to see if system_app_crash is enabled in the dropbox manager.
     * 
     * @return whether system_app_crash is enabled
     */
    public boolean isSystemJvmEnabled() {
        return manager.isTagEnabled(getDropboxTag(ReportType.SystemJvm));
    }

    /**
     * This is the reverse of getDropboxTag. It returns null for an unknown or null tag, since no
     * stored tag equals either.
     */
    public static ReportType getReportType(String tagName) {
        for (Map.Entry<ReportType, String> entry : REPORT_TYPE_TO_TAG_MAP.entrySet()) {
            if (entry.getValue().equals(tagName)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Iterator implementation that can be used for enumerating
     * all reports in the dropbox for the specified data source
     */
    static class DropboxIterator implements ReportIterator {
        private final ReportType reportType;
        /**
         * This field is not final. next() advances it to each returned entry's time, and
         * getNextEntry only returns entries after that time, so no entry is read twice.
         */
        private long timeOffsetMillis;
        private final DropBoxManager manager;
        private final String dropboxTag;

        DropboxIterator(ReportType reportType, long timeOffsetMillis, DropBoxManager manager)
                throws UnsupportedReportType {
            this.reportType = reportType;
            this.timeOffsetMillis = timeOffsetMillis;
            this.manager = manager;

            if (this.reportType == null) {
                throw new IllegalArgumentException("Report type must not be null");
            }
            if (manager == null) {
                throw new IllegalArgumentException("Manager must not be null");
            }

            dropboxTag = getDropboxTag(reportType);
            if (dropboxTag == null) {
                throw new UnsupportedReportType(reportType);
            }
        }

        @Override
        public long getOffsetTime() {
            return timeOffsetMillis;
        }

        @Override
        public boolean hasNext() {
            // There is a next report only if the tag is enabled and an entry exists
            boolean tagEnabled = manager.isTagEnabled(dropboxTag);
            // hasNext only peeks and never moves the offset. Repeated calls give the same answer
            // and skip nothing.
            DropBoxManager.Entry nextEntry = manager.getNextEntry(dropboxTag, timeOffsetMillis);

            // A non-null entry will have a file handle that needs to be closed
            if (nextEntry != null) {
                nextEntry.close();
            }

            // A disabled tag reports no more entries, even when older entries are still stored.
            return tagEnabled && nextEntry != null;
        }

        @Override
        public RawReport next() {
            // The entry is fetched again here because the one seen in hasNext has already been
            // closed.
            DropBoxManager.Entry nextEntry = manager.getNextEntry(dropboxTag, timeOffsetMillis);

            if (nextEntry != null) {
                // The offset moves before the body is read. If readEntry throws, this entry is
                // still skipped on the following call.
                timeOffsetMillis = nextEntry.getTimeMillis();
                String rawReport = readEntry(nextEntry);
                return new RawReport(reportType, rawReport, timeOffsetMillis);

            } else {
                throw new NoSuchElementException("No more dropbox entries for tag: " + dropboxTag);
            }
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("Cannot remove elements from the dropbox manager");
        }

        String readEntry(DropBoxManager.Entry entry) {
            InputStream is = null;
            try {
                is = entry.getInputStream();
                return IOUtils.toString(is);
            } catch (IOException e) {
                LOG.e("Failed to read dropbox entry", e);
                // The exception is wrapped because Iterator.next cannot declare checked
                // exceptions.
                throw new RuntimeException(e);

            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (Throwable e) {
                    LOG.w("Failed to close dropbox entry reader", e);
                }

                // The entry is always closed, after its stream, whether reading succeeded or
                // failed.
                entry.close();
            }
        }
    }
}
