package com.amazon.mShop.dash.logging;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A configurable client-side logging utility.
 */
public abstract class ClientLogger {

    private static final String TAG = ClientLogger.class.getSimpleName();
    private static final String SAVED_LOG_FILENAME = "FailedAmazonClientLogs";

    private final Context context;
    /**
     * Sessions are keyed by session id, so binding a second session with the same id replaces the
     * first.
     */
    private final Map<String, ClientLogSession> sessions;

    protected ClientLogger(Context context) {
        this.context = context;
        this.sessions = new HashMap<String, ClientLogSession>();
    }

    /**
     * Creates a new session and binds it to this logger.
     *
     * @return the new session
     */
    public synchronized ClientLogSession newSession() {
        final ClientLogSession session = new ClientLogSession();
        Log.d(TAG, "Creating new log session: " + session);
        bindSession(session);
        return session;
    }

    /**
     * Binds an existing session to this logger. This is useful for the case that a session has been detached from its
     * original logger, e.g. because the session was written to a {@code Parcel} and later read out.
     *
     * @param session the session to bind
     */
    public synchronized void bindSession(ClientLogSession session) {
        Log.d(TAG, "Binding log session: " + session);
        // A session read back from a Parcel shares its id with the original, so binding it
        // supersedes the earlier object.
        sessions.put(session.getSessionId(), session);
    }

    /**
     * Ends a log session, ensuring the session is properly posted to the server or cached if needed.
     *
     * @param session the session to end
     */
    public void endSession(final ClientLogSession session) {
        Log.d(TAG, "Ending log session: " + session);
        // Posting runs on the shared AsyncTask executor, so endSession returns before the log is
        // sent.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    postLog(session.getAggregateStatus(), session.getContents());
                    // The session is unbound only after postLog returns. On any exception it stays
                    // bound and goes into the saved file.
                    removeSession(session);
                } catch (Exception e) {
                    Log.e(TAG, "Error sending log", e);
                    // This saves every session still bound, not just the failed one.
                    saveOpenSessions();
                }
            }
        });
    }

    /**
     * Posts a log to the server.
     *
     * @param aggregateStatus the status of the log, i.e. success (completed successfully), fail (could not complete) or
     *                        partial (received logs but no status)
     * @param contents        the contents of the log
     */
    protected abstract void postLog(String aggregateStatus, String contents);

    /**
     * Saves all open logger sessions.
     */
    public synchronized void saveOpenSessions() {
        try {
            StringBuilder totalContents = new StringBuilder();
            // Sessions are joined with no separator, in HashMap order. Each written line already
            // ends in a newline.
            for (ClientLogSession session : sessions.values()) {
                totalContents.append(session.getContents());
            }
            Log.d(TAG, "Saving " + sessions.size() + " open sessions with total length " + totalContents.length());

            // Mode 0 is MODE_PRIVATE, which replaces any earlier saved file rather than appending
            // to it.
            ObjectOutputStream output = new ObjectOutputStream(context.openFileOutput(SAVED_LOG_FILENAME, 0));
            try {
                // writeUTF holds at most 65,535 encoded bytes. A larger total throws and is
                // reported by the catch below.
                output.writeUTF(totalContents.toString());
            } finally {
                output.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to save open log sessions", e);
        }
    }

    /**
     * Sends any logs that have been previously saved.
     */
    public void sendSavedLogs() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    postSavedLogs();
                } catch (Exception e) {
                    Log.e(TAG, "Error sending log", e);
                }
            }
        });
    }

    private synchronized void removeSession(ClientLogSession session) {
        Log.d(TAG, "Removing session: " + session);
        sessions.remove(session.getSessionId());
    }

    /**
     * Reads previously saved logs.
     *
     * @return the saved logs
     * @throws IOException if an error occurs
     */
    private synchronized String readSavedLogs() throws IOException {
        final File crashLogFile = context.getFileStreamPath(SAVED_LOG_FILENAME);
        if (crashLogFile != null && crashLogFile.exists()) {
            final ObjectInputStream input = new ObjectInputStream(context.openFileInput(SAVED_LOG_FILENAME));
            try {
                return input.readUTF();
            } finally {
                input.close();
            }
        }

        // Null means no saved file exists.
        return null;
    }

    private synchronized void postSavedLogs() throws IOException {
        final String contents = readSavedLogs();
        // Both null and empty content skip posting, and the file is left in place.
        if (!TextUtils.isEmpty(contents)) {
            Log.d(TAG, "Found failed logs -- sending");
            // Everything saved is sent as one log under status "crash". The file is deleted only
            // after postLog returns, so a throw keeps it for the next call.
            postLog("crash", contents);

            // all done! delete the exception log file
            context.deleteFile(SAVED_LOG_FILENAME);
            Log.d(TAG, "Posted saved logs with total length " + contents.length());
        }
    }

}
