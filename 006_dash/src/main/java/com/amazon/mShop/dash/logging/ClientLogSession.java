package com.amazon.mShop.dash.logging;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.UUID;

/**
 * The representation of a client-generated log to be posted in the Dash setup process. This acts a container for the
 * aggregate status and logs gathered from individual steps;
 */
public class ClientLogSession implements Parcelable {

    /**
     * Cap on stored characters. Once the log reaches it, every later write is dropped entirely,
     * including the Logcat copy.
     */
    private static final int MAX_LOG_LENGTH = 100000;

    private final String sessionId;
    private final StringBuilder builder;
    private String aggregateStatus;

    public ClientLogSession() {
        // A new session reports "partial" until a step sets success or fail.
        this(UUID.randomUUID().toString(), new StringBuilder(), "partial");
    }

    private ClientLogSession(String sessionId, StringBuilder builder, String aggregateStatus) {
        this.sessionId = sessionId;
        this.builder = builder;
        this.aggregateStatus = aggregateStatus;
    }

    /**
     * Writes the given line to the log, truncated to the remaining capacity.
     *
     * @param line the log line
     */
    public synchronized void write(String line) {
        // This is the remaining capacity. Example: at 99,990 chars a 25-char line keeps its first
        // 10 chars plus the newline, so the log ends at 100,001. Every later write then sees a
        // non-positive remainder.
        final int currentLength = MAX_LOG_LENGTH - builder.length();
        if (currentLength > 0) {
            Log.d(ClientLogSession.class.getSimpleName(), line);
            builder.append(line.substring(0, Math.min(currentLength, line.length()))).append("\n");
        }
    }

    /**
     * Gets all logs written in this session.
     *
     * @return the contents
     */
    public synchronized String getContents() {
        return builder.toString();
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getAggregateStatus() {
        return aggregateStatus;
    }

    public void setAggregateStatus(String aggregateStatus) {
        this.aggregateStatus = aggregateStatus;
    }

    @Override
    public String toString() {
        return "[" + ClientLogSession.class.getSimpleName() + " " + sessionId + ", length = " + builder.length() + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(sessionId);
        parcel.writeString(builder.toString());
        parcel.writeString(aggregateStatus);
    }

    public static final Creator<ClientLogSession> CREATOR = new Creator<ClientLogSession>() {
        @Override
        public ClientLogSession createFromParcel(Parcel parcel) {
            final String sessionId = parcel.readString();
            final String contents = parcel.readString();
            final String aggregateStatus = parcel.readString();
            // The cap still applies after unparceling, because capacity is measured from the
            // restored contents.
            return new ClientLogSession(sessionId, new StringBuilder(contents), aggregateStatus);
        }

        @Override
        public ClientLogSession[] newArray(int i) {
            return new ClientLogSession[i];
        }
    };

}
