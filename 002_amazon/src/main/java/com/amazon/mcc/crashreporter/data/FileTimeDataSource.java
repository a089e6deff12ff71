/*
 * Keeps one timestamp per report type, each in its own file in the application's external files
 * directory. setPreviousReportTime writes the value as a binary long and getPreviousReportTime
 * reads it back from the same file, returning 0 when it cannot. Both methods get their files and
 * streams through the protected factory methods, so a subclass can swap in other files or streams
 * without changing the read and write logic.
 */
package com.amazon.mcc.crashreporter.data;

import android.content.Context;

import com.amazon.logging.Logger;
import com.amazon.mcc.crashreporter.CrashReporter;
import com.amazon.mcc.crashreporter.ReportType;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The FileTimeDataSource stores the time of the latest report of
 * a given report type in the application's external files directory
 * and retrieves the value from said file.
 */
public class FileTimeDataSource implements ReportTimeDataSource {

    private final static Logger LOG = Logger.getLogger(CrashReporter.TAG, FileTimeDataSource.class);

    private final Context context;

    /**
     * Constructor that takes a reference to the Context
     * that will be used when requesting a reference to the
     * external files directory for the application.
     *
     * @param context the Context to use for accessing the
     * application specific data directory.
     */
    public FileTimeDataSource(Context context) {

        // Fail here rather than later, when a null context would only surface as a
        // NullPointerException inside createFile.
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }

        this.context = context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPreviousReportTime(ReportType reportType, long timeOffsetMillis) {
        // The file name is derived from the enum constant, so each report type gets its own file;
        // for example, DataJvm maps to "datajvm_time.txt". getPreviousReportTime must build the
        // name the same way.
        String fileNamePrefix = reportType.name().toLowerCase();
        String pushTimeFileName = fileNamePrefix + "_time.txt";

        DataOutputStream dos = null;

        try {
            File file = createFile(pushTimeFileName);
            FileOutputStream fos = createFileOutputStream(file);
            dos = createDataOutputStream(fos);
            // Writes exactly eight bytes in big-endian binary, not text, despite the .txt suffix;
            // readLong on the read side decodes the same format.
            dos.writeLong(timeOffsetMillis);
        } catch (IOException e) {
            // Failures are only logged and never thrown, so callers cannot tell whether the time
            // was stored.
            LOG.e("Error while trying to set the Previous Report time " + e.toString());
        } finally {
            try {
                if (dos != null) {
                    // Closing the data stream also closes the underlying file stream.
                    dos.close();
                }
            } catch (IOException e) {
                LOG.e("Error while trying to close OutputStreams: " + e.toString());
            }
        }
    }

    protected File createFile(String fileName) {
        return new File(context.getExternalFilesDir(null), fileName);
    }

    protected FileOutputStream createFileOutputStream(File file) throws FileNotFoundException {
        return new FileOutputStream(file);
    }

    protected FileInputStream createFileInputStream(File file) throws FileNotFoundException {
        return new FileInputStream(file);
    }

    protected DataOutputStream createDataOutputStream(FileOutputStream fos) {
        return new DataOutputStream(fos);
    }

    protected DataInputStream createDataInputStream(FileInputStream fis) {
        return new DataInputStream(fis);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getPreviousReportTime(ReportType reportType) {
        // This 0 is what callers get when no file exists yet or the read fails.
        long lastReport = 0;
        String fileNamePrefix = reportType.name().toLowerCase();
        String pushTimeFileName = fileNamePrefix + "_time.txt";

        DataInputStream din = null;
        try {
            File file = createFile(pushTimeFileName);
            FileInputStream fin = createFileInputStream(file);
            din = createDataInputStream(fin);
            // If the file holds fewer than eight bytes, readLong throws EOFException, which the
            // broad catch below turns into a return of 0.
            lastReport = din.readLong();
        } catch (Exception e) {
            LOG.e("Error while trying to get Previous Report time from file " + e.toString());
        } finally {
            try {
                if (din != null) {
                    din.close();
                }
            } catch (IOException e) {
                LOG.e("Error while trying to close InputStreams: " + e.toString());
            }
        }

        return lastReport;
    }
}
