package com.amazon.mas.client.appupdateservice.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.logging.Logger;

/**
 * Tracks and records whether an update has failed past the point where the state of AppUpdateService
 * could have been recovered.
 * An update is only retried when its content id differs from the one recorded for the failure.
 */
public final class UnrecoverableState {
    private static final Logger LOG = Logger.getLogger("AppUpdates", UnrecoverableState.class);

    /**
     * This is set lazily on first use. Later calls reuse it whatever Context they pass.
     */
    private static SharedPreferences sharedPreferences = null;

    private UnrecoverableState() {

    }

    /**
     * Keeps using the same object that was originally obtained for the pref file.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        if (sharedPreferences == null) {
            sharedPreferences =
                    context.getSharedPreferences("unrecoverableAppUpdates", Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    /**
     * Updates the state with a failure for an update based on the packageName being updated,
     * and the content id being used to attempt this update.
     * @param packageName name of the package for which this update has failed
     * @param contentId unique id of the content being downloaded
     */
    public static void updateFailed(Context context, String packageName, String contentId) {
        LOG.w("Update to " + packageName + " marked as unrecoverable failure.");
        // Keeps one entry per package, so a later failure overwrites the earlier content id.
        // commit() writes synchronously, so the record is stored before this returns.
        getSharedPreferences(context).edit().putString(packageName, contentId).commit();
    }

    /**
     * Returns whether an update specified by packageName and contentId has previously been marked as an unrecoverable
     * failure.
     * @param packageName name of the package for which we're seeing the update
     * @param contentId unique id of the content being downloaded
     * @return true, if update has not previously been marked as failed, false otherwise.
     */
    public static boolean shouldRetryUpdate(Context context, String packageName, String contentId) {
        boolean shouldRetry;
        // contentId must not be null. A package with no record never matches a non-empty content
        // id, so it is retried. For example, if "A" is recorded, incoming "B" is retried and
        // incoming "A" is not.
        if (!contentId.contentEquals(getSharedPreferences(context).getString(packageName, ""))) {
            shouldRetry = true;
        } else {
            shouldRetry = false;
        }
        LOG.d("Update to " + packageName + ": shouldRetryUpdate = " + shouldRetry);
        return shouldRetry;
    }

    /**
     * Removes any records of a failure that corresponds to the passed package name.
     * @param packageName name of the package for which we want to erase the failure status.
     */
    public static void resetState(Context context, String packageName) {
        LOG.d("Resetting state of " + packageName);
        // After removal, the next check returns true for any non-empty content id.
        getSharedPreferences(context).edit().remove(packageName).commit();
    }
}
