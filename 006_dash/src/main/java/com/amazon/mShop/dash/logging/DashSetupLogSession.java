package com.amazon.mShop.dash.logging;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * The representation of a log type that tracks the Dash setup process through a linear series of steps with associated
 * logs, enabling viewing the entire process in a single log.
 */
public class DashSetupLogSession implements Parcelable {

    /**
     * SimpleDateFormat cannot be shared across threads, so each thread gets its own. In UTC the
     * zone prints as +0000.
     */
    private static final ThreadLocal<DateFormat> LOG_DATE_FORMAT = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            return df;
        }
    };

    /**
     * All contents and status live in the wrapped ClientLogSession. Parceling and the logger's
     * bound sessions go through that object.
     */
    private final ClientLogSession logSession;

    public DashSetupLogSession(ClientLogSession logSession) {
        this.logSession = logSession;
    }

    /**
     * Writes the given line to the log.
     *
     * @param logType the type of log
     * @param step    the step being logged
     * @param message the log message
     */
    public void write(DashSetupLogType logType, String step, String message) {
        final String timestamp = LOG_DATE_FORMAT.get().format(new Date());
        // Layout is timestamp, then "[sessionId step TYPE]", then the message. Example: a FAIL on
        // SEND_TOKEN with "timeout" gives "... [<id> SEND_TOKEN FAIL] timeout".
        final String line = String.format("%s [%s %s %s] %s", timestamp, logSession.getSessionId(), step,
                logType.name(), message);
        logSession.write(line);

        // The last status-bearing entry wins. A BEGIN after a FAIL resets the status to partial,
        // and INFO leaves it unchanged.
        if (DashSetupLogType.BEGIN.equals(logType)) {
            logSession.setAggregateStatus("partial");
        } else if (DashSetupLogType.SUCCESS.equals(logType)) {
            logSession.setAggregateStatus("success");
        } else if (DashSetupLogType.FAIL.equals(logType)) {
            logSession.setAggregateStatus("fail");
        }
    }

    /**
     * Writes the given line to the log.
     *
     * @param logType the type of log
     * @param step    the step being logged
     * @param message the log message
     */
    public void write(DashSetupLogType logType, DashSetupStepTag step, String message) {
        this.write(logType, step.name(), message);
    }

    public void begin(DashSetupStepTag step) {
        // With no message the line ends in a trailing space after the bracket.
        write(DashSetupLogType.BEGIN, step, "");
    }

    public void begin(DashSetupStepTag step, String message) {
        write(DashSetupLogType.BEGIN, step, message);
    }

    public void info(DashSetupStepTag step, String message) {
        write(DashSetupLogType.INFO, step, message);
    }

    public void success(DashSetupStepTag step, String message) {
        write(DashSetupLogType.SUCCESS, step, message);
    }

    public void failure(DashSetupStepTag step, String message) {
        write(DashSetupLogType.FAIL, step, message);
    }

    public ClientLogSession getLogSession() {
        return logSession;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(logSession, i);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DashSetupLogSession> CREATOR = new Creator<DashSetupLogSession>() {
        @Override
        public DashSetupLogSession createFromParcel(Parcel parcel) {
            // ClientLogSession's own class loader is needed to rebuild the nested Parcelable.
            final ClientLogSession logSession = parcel.readParcelable(ClientLogSession.class.getClassLoader());
            return new DashSetupLogSession(logSession);
        }

        @Override
        public DashSetupLogSession[] newArray(int i) {
            return new DashSetupLogSession[i];
        }
    };

}
