package com.amazon.mas.client.download.query;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.amazon.logging.Logger;
import com.amazon.mas.util.SerializationUtils;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;
import com.amazon.sdk.availability.AvailabilityService;

import java.net.URISyntaxException;

/**
 * This class holds information about a download, such as an {@link Intent} or a final download location
 */
public final class AmazonDownloadInfo {

    private static final Logger LOG = Logger.getLogger(AmazonDownloadInfo.class);
    private final String localDownloadId;
    private final String destinationFileUri;
    private final String downloadUrl;
    private final int userFlags;
    private final String title;
    private final Intent intent;
    private final String amazonDMDownloadId;

    private AmazonDownloadInfo(Context context, String localDownloadId, Cursor cursor) {
        this.localDownloadId = localDownloadId;
        // Each column is read by its ColType ordinal, which equals its index in the projection
        // from getColumnNames. Values come from the cursor's current row, which is never moved
        // here.
        destinationFileUri = cursor.getString(ColType.COL_FILE_LOCATION.ordinal());
        downloadUrl = cursor.getString(ColType.COL_URL.ordinal());

        // User flags indicate the type of download
        int flags;
        try {
            flags = cursor.getInt(ColType.COL_USER_FLAGS.ordinal());
        } catch (Exception ex) {
            // Fall back to no flags if the column can't be read
            LOG.e("Failed to parse download user flags.", ex);
            flags = 0;
        }
        userFlags = flags;
        title = cursor.getString(ColType.COL_TITLE.ordinal());

        String intentURI = cursor.getString(ColType.COL_INTENT_URI.ordinal());
        Intent deserialzedIntent;
        try {
            deserialzedIntent = SerializationUtils.deserializeIntentFromURI(intentURI);
        } catch (URISyntaxException ex) {
            LOG.e("Could not deserialize intent for download with localDownloadId = " + localDownloadId + ".\n" + ex);
            // An intent URI that cannot be parsed yields an empty Intent instead of failing the
            // lookup, and the failure is counted as a metric so it still shows up.
            deserialzedIntent = new Intent();
            AvailabilityService.incrementPmetCount(context, "AmazonDownloadInfo.deserializeIntentError", 1L);
        }
        intent = deserialzedIntent;

        amazonDMDownloadId = cursor.getString(ColType.COL_DM_DOWNLOAD_ID.ordinal());
    }

    /**
     * Get the download info for a local download id
     *
     * @param context the application context
     * @param localDownloadId the local download id
     *
     * @return a new download info object, or null if the query returned no cursor
     */
    public static AmazonDownloadInfo getNewDownloadInfo(Context context, String localDownloadId) {
        final ProfilerScope methodScope = Profiler
            .methodScopeStart(AmazonDownloadInfo.class, "getNewDownloadInfo");
        try {
            // The projection is in ColType ordinal order, which the constructor's ordinal-based
            // reads depend on.
            Cursor cursor = QueryHelper.runQueryForDownloadId(localDownloadId, context, ColType.getColumnNames());
            if (cursor == null) {
                return null;
            }
            try {
                // The cursor is closed even if the constructor throws; the returned object keeps
                // only the values read, not the cursor.
                return new AmazonDownloadInfo(context, localDownloadId, cursor);
            } finally {
                cursor.close();
            }
        } finally {
            Profiler.scopeEnd(methodScope);
        }
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Get the final file download location.
     *
     * @return the download file location
     */
    public String getDestinationFileUri() {
        return destinationFileUri;
    }

    /**
     * Get the local download id.
     *
     * @return the local download id
     */
    public String getLocalDownloadId() {
        return localDownloadId;
    }

    /**
     * Get the user flags for this download. User flags can be used to designate
     * different download types.
     *
     * @return the flags for this download
     */
    public int getUserFlags() {
        return userFlags;
    }

    /**
     * Get the title for this download.
     *
     * @return the download title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Get the intent stored for this download.
     *
     * @return the deserialized intent, or an empty intent if it could not be deserialized
     */
    public Intent getIntent() {
        return intent;
    }

    /**
     * Get the Amazon Download Manager download id.
     *
     * @return the Amazon Download Manager download id
     */
    public String getAmazonDMDownloadId() {
        return amazonDMDownloadId;
    }

    /**
     * Columns read from the download table.
     * This must be kept in sync with any changes to the download table.
     * Each value maps to the name of a column in the table.
     */
    private static enum ColType {
        COL_FILE_LOCATION("fileLocation"),
        COL_URL("url"),
        COL_USER_FLAGS("userFlags"),
        COL_TITLE("title"),
        COL_INTENT_URI("intentURI"),
        COL_DM_DOWNLOAD_ID("dmDownloadId");

        private static final String[] COLUMNS;
        private final String columnName;

        static {
            // Builds COLUMNS so index i holds the column for the value with ordinal i; e.g.
            // COL_USER_FLAGS (ordinal 2) is at index 2 as "userFlags". Reordering the values keeps
            // reads and projection aligned.
            COLUMNS = new String[values().length];
            for (ColType col : values()) {
                COLUMNS[col.ordinal()] = col.columnName;
            }
        }

        private ColType(String columnName) {
            this.columnName = columnName;
        }

        public static String[] getColumnNames() {
            // Returns the shared array itself, so callers must not modify it or every later
            // projection changes.
            return COLUMNS;
        }
    }

}
