/*
 * Uploads the selected albums. Both executeOperation overloads end in the collection form, which
 * hands a list of the items to a background task. That task gathers each item's ID and then starts
 * the service built by UploadServiceDelegate's album-upload intent on the calling activity.
 * Because requiresNetworkAccess returns true, the base class's execute skips all of this when the
 * network delegate reports offline.
 */
package com.amazon.clouddrive.library.operations;

import android.app.Activity;
import android.content.Context;

import com.amazon.clouddrive.library.local.LocalPhoto;
import com.amazon.clouddrive.library.local.LocalVideo;
import com.amazon.clouddrive.library.model.Metadata;
import com.amazon.clouddrive.library.model.ObjectID;
import com.amazon.clouddrive.library.service.UploadServiceDelegate;
import com.amazon.clouddrive.library.utils.Log;
import com.amazon.clouddrive.library.utils.SimpleAsyncTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Operation that starts uploading albums.
 */
public class UploadOperation extends AbstractOperation {

    public UploadOperation(Context context) {
        super(context);
    }

    @Override
    protected void executeOperation(Activity activity, ObjectID parentAlbum, Metadata metadata) {
        // Wraps the single item in a one-element list and goes back through the public execute, so
        // the offline check runs again before the collection overload does the work.
        Collection<Metadata> metadataCollection = new ArrayList<Metadata>();
        metadataCollection.add(metadata);
        execute(activity, parentAlbum, metadataCollection);
    }

    @Override
    protected void executeOperation(Activity activity, ObjectID parentAlbum, Collection<? extends Metadata> metadata) {
        // The task gets its own list, so later changes to the caller's collection do not change
        // what gets uploaded.
        ArrayList<Metadata> metadataList = new ArrayList<Metadata>(metadata);
        new GetFilenamesAsync(activity, metadataList, parentAlbum).setName("UploadGetFilenamesTask").execute();
    }

    @Override
    public MenuItemState menuItemStateFor(Metadata metadata) {
        return MenuItemState.SHOW;
    }

    @Override
    public boolean requiresNetworkAccess() {
        // With true here, the base execute runs the operation only when notifyIfOffline does not
        // report the device offline.
        return true;
    }

    @Override
    public String getMenuItemLabel(final Metadata metadata) {
        return "";
    }

    @Override
    public int getSortOrder() {
        return 4;
    }

    /**
     * Builds the upload parameter JSON: localPath holds the absolute path of the full photo file,
     * and duration in milliseconds is added for videos. The argument must be a LocalPhoto or the
     * cast fails. A JSONException is logged, and the object is still returned with whatever fields
     * were already set.
     */
    public static String createJsonParameterString(Metadata metadata) {
        LocalPhoto lp = (LocalPhoto) metadata;
        File filePath = lp.getFullPhoto();
        JSONObject obj = new JSONObject();

        try {
            obj.put("localPath", filePath.getAbsolutePath());

            if (metadata instanceof LocalVideo) {
                obj.put("duration", ((LocalVideo) metadata).getDurationInMs());
            }
        } catch (JSONException e) {
            Log.e(TAG, "Unexpected JSONException while constructing json upload string");
            Log.dx(TAG, "Unexpected JSONException while constructing json upload string", e);
        }

        return obj.toString();
    }

    private static class GetFilenamesAsync extends SimpleAsyncTask<Void, Void, Void> {
        final List<Metadata> metadataSet;
        final ObjectID parentAlbum;
        /**
         * The activity is held weakly so the pending task does not keep a finished activity alive.
         */
        final WeakReference<Activity> activityRef;

        /**
         * Filled by doInBackground and read by onPostExecute, so it must be complete before the
         * service intent is built.
         */
        private ArrayList<ObjectID> albumIDsList = new ArrayList<ObjectID>();
        private HashMap<String, ArrayList<String>> albumToPhotosMap = new HashMap<String, ArrayList<String>>();

        private GetFilenamesAsync(final Activity activity, final ArrayList<Metadata> metadataSet,
                                  final ObjectID parentAlbum) {
            this.metadataSet = metadataSet;
            this.parentAlbum = parentAlbum;
            this.activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        protected Void doInBackground(Void... nothing) {
            // An empty list is only logged: albumIDsList stays empty, and onPostExecute still runs
            // with it.
            if (metadataSet.isEmpty()) {
                Log.e(TAG, "Empty metadata set on album upload mode. Nothing to upload.");
            } else {

                for (Metadata albumMetadata : metadataSet) {
                    albumIDsList.add(albumMetadata.getId());
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // If the activity has been collected by the time the task finishes, no upload service
            // is started.
            Activity activity = activityRef.get();
            if (activity == null) {
                Log.e(TAG, "Lost Activity context before photos could be uploaded");
                return;
            }
            activity.startService(UploadServiceDelegate.newUploadAlbumsIntent(activity, albumIDsList));
        }
    }

    private static final String TAG = "UploadOperation";
}
