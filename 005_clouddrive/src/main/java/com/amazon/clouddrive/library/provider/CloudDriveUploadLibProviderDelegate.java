/*
 * Serves read-only provider calls for the upload library's tables. A static UriMatcher maps each
 * path under AUTHORITY to an integer code. query turns that code into a table name and reads from
 * the photos database, and getType turns it into a MIME type. Insert returns null, and delete and
 * update return 0, so nothing is written through this delegate. Each nested class pairs a path
 * suffix, which doubles as the table name, with its content URI and column-name constants.
 */
package com.amazon.clouddrive.library.provider;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.amazon.clouddrive.library.database.AbstractCloudDrivePhotosDatabase;
import com.amazon.clouddrive.library.database.CloudDrivePhotosDatabase;
import com.amazon.mShop.android.platform.content.ContentProviderDelegateBase;
import com.amazon.mShop.util.VersionUtil;

public class CloudDriveUploadLibProviderDelegate
        extends ContentProviderDelegateBase<CloudDriveUploadLibProviderProxy> {

    /**
     * The VersionUtil value is prefixed here, so every CONTENT_URI below and every matcher entry
     * share that prefix.
     */
    public static final String AUTHORITY = VersionUtil.getLiteTokenPrefix() + "com.amazon.clouddrive.uploadlibrary";

    /**
     * These are match codes returned by sURIMatcher. query and getType switch on them, and any URI
     * not added in the static block yields NO_MATCH.
     */
    private static final int ACCOUNT = 10;
    private static final int ACCOUNT_ID = 11;
    private static final int UPLOADS = 13;
    private static final int DOWNLOADS = 14;
    private static final int MULTIPART_UPLOADS= 15;
    private static final int MULTIPART_UPLOADS_PARTS= 16;
    
    private static final String CONTENT_RESOURCE = "content://";
    /**
     * The matcher is filled once in the static block below and is shared by every delegate
     * instance.
     */
    private static final UriMatcher sURIMatcher =
            new UriMatcher(UriMatcher.NO_MATCH);
    static {
        sURIMatcher.addURI(AUTHORITY, Account.URI_SUFFIX, ACCOUNT);
        // The # wildcard matches only a numeric segment, so account/7 gives ACCOUNT_ID while
        // account/abc matches nothing.
        sURIMatcher.addURI(AUTHORITY, Account.URI_SUFFIX + "/#", ACCOUNT_ID);
        sURIMatcher.addURI(AUTHORITY, Uploads.URI_SUFFIX, UPLOADS);
        sURIMatcher.addURI(AUTHORITY, Downloads.URI_SUFFIX, DOWNLOADS);
        sURIMatcher.addURI(AUTHORITY, MultipartUploads.URI_SUFFIX, MULTIPART_UPLOADS);
        sURIMatcher.addURI(AUTHORITY, MultipartUploadParts.URI_SUFFIX, MULTIPART_UPLOADS_PARTS);
    }

    public CloudDriveUploadLibProviderDelegate(
            final CloudDriveUploadLibProviderProxy providerProxy) {
        super(providerProxy);
    }

    @Override
    public int delete_impl(final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType_impl(final Uri uri) {
        // Collection paths get a dir MIME type and the single account row gets an item type;
        // unmatched URIs return null.
        switch (sURIMatcher.match(uri)) {
            case ACCOUNT:
                return "vnd.android.cursor.dir/account";
            case ACCOUNT_ID:
                return "vnd.android.cursor.item/account";
            case UPLOADS:
                return "vnd.android.cursor.dir/uploads";
            case DOWNLOADS:
                return "vnd.android.cursor.dir/downloads";
            case MULTIPART_UPLOADS:
                return "vnd.android.cursor.dir/multipart_uploads";
            case MULTIPART_UPLOADS_PARTS:
                return "vnd.android.cursor.dir/multipart_upload_parts";
            default:
                return null;
        }
    }

    @Override
    public Uri insert_impl(final Uri uri, final ContentValues values) {
        return null;
    }

    @Override
    public Cursor query_impl(final Uri uri, final String[] projection, final String selection,
                             final String[] selectionArgs, final String sortOrder) {
        // The writable handle is used even for reads, and the table queried is the one whose name
        // equals the URI's suffix.
        final AbstractCloudDrivePhotosDatabase db = CloudDrivePhotosDatabase.getWritableDatabase();
        final int uriMatch = sURIMatcher.match(uri);
        String tableName = uriMatchToTableName(uriMatch);
        String querySelection = selection;
        String[] queryArgs = selectionArgs;
        // Example: account/7 with selection account_id=? and args [x] queries (account_id=?) AND
        // (_id=?) with args [x, 7]. A null selection leaves just _id=? with args [7].
        if (uriMatch == ACCOUNT_ID) {
            // Restrict to the row named by the numeric last path segment, passed as the last
            // selection argument.
            querySelection = DatabaseUtils.concatenateWhere(selection, Account.Columns._ID + "=?");
            queryArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {uri.getLastPathSegment()});
        }
        // No group-by or having clause is applied, and sortOrder is passed through unchanged.
        Cursor cursor = db.query(tableName, projection, querySelection, queryArgs, null, null, sortOrder);
        if (cursor != null) {
            // The cursor is registered to watch the requested URI, so a notifyChange on that URI
            // through the content resolver prompts its observers to requery.
            cursor.setNotificationUri(getProxy().getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public int update_impl(final Uri uri, final ContentValues values, final String selection,
                           final String[] selectionArgs) {
        return 0;
    }

    /**
     * Maps a match code to a table name. ACCOUNT and ACCOUNT_ID share the account table, and query
     * narrows the latter with the id filter.
     */
    private String uriMatchToTableName(int uriMatch) {
        // Stays null for unmatched codes, since no case below sets it.
        String tableName = null;
        switch (uriMatch) {
            case ACCOUNT:
            case ACCOUNT_ID:
                tableName = Account.URI_SUFFIX;
                break;
            case UPLOADS:
                tableName = Uploads.URI_SUFFIX;
                break;
            case DOWNLOADS:
                tableName = Downloads.URI_SUFFIX;
                break;
            case MULTIPART_UPLOADS:
                tableName = MultipartUploads.URI_SUFFIX;
                break;
            case MULTIPART_UPLOADS_PARTS:
                tableName = MultipartUploadParts.URI_SUFFIX;
                break;
        }
        return tableName;
    }

    public static class Downloads {
        public static final String URI_SUFFIX = "downloads";
        public static final Uri CONTENT_URI =
                Uri.parse(CONTENT_RESOURCE + AUTHORITY + "/" + URI_SUFFIX);

        public static class Columns {
            public static final String SESSION_ID = "session_id";
            public static final String OBJECT_ID = "object_id";
            public static final String ALBUM_NAME = "album_name";
        }
    }

    public static class MultipartUploadParts {
        public static final String URI_SUFFIX = "multipart_upload_parts";

        public static final Uri CONTENT_URI =
                Uri.parse(CONTENT_RESOURCE + AUTHORITY + "/" + URI_SUFFIX);

        public static class Columns {
            public static final String FILE_PATH = "file_path";
            public static final String CHUNK_NUMBER = "chunk_number";
            public static final String CHUNK_START_POSITION = "chunk_start_position";
            public static final String CHUNK_URL = "chunk_url";
            public static final String ETAG = "etag";
            public static final String PARAMETERS = "parameters";
            public static final String HEADERS = "headers";

        }
    }

    public static class MultipartUploads {
        public static final String URI_SUFFIX = "multipart_uploads";

        public static final Uri CONTENT_URI =
                Uri.parse(CONTENT_RESOURCE + AUTHORITY + "/" + URI_SUFFIX);

        public static class Columns {

            public static final String FILE_PATH = "file_path";
            public static final String OBJECT_ID = "object_id";
            public static final String STORAGE_KEY = "storage_key";
            public static final String UPLOAD_ID = "upload_id";
        }
    }

    public static class Uploads {
        public static final String URI_SUFFIX = "uploads";

        public static final Uri CONTENT_URI =
                Uri.parse(CONTENT_RESOURCE + AUTHORITY + "/" + URI_SUFFIX);

        public static class Columns {
            public static final String UPLOAD_TYPE = "upload_type";
            public static final String MEDIA_TYPE = "media_type";
            public static final String SESSION_ID = "session_id";
            public static final String OBJECT_ID = "object_id";
            public static final String LOCAL_FILE_PATH = "local_file_path";
            public static final String CLOUD_FOLDER_PATH = "cloud_folder_path";
            public static final String NUMBER_OF_ATTEMPTS = "number_of_attempts";
        }
    }

    /**
     * This is the only table with a per-row URI; _id is the column that query filters on for
     * account/<number>.
     */
    public static class Account {
        public static final String URI_SUFFIX = "account";
        public static final Uri CONTENT_URI =
                Uri.parse(CONTENT_RESOURCE + AUTHORITY + "/" + URI_SUFFIX);

        public static class Columns {
            public static final String _ID = "_id";
            public static final String ACCOUNT_ID = "account_id";
            public static final String DIRECTED_ID = "directed_id";
        }
    }
}
