/*
 * Deletes leftover APK files from two app-specific external directories whenever an intent is
 * handled. The first pass clears files in the external cache directory whose names start with
 * "vnz" and end in ".apk". The second pass clears ".apk" files in the external "apks" files
 * directory whose full path is not listed in the fileLocation column of the download queue or the
 * install queue. That filter reads both queues once, before the directory is listed. If either
 * query fails, the filter matches nothing and the second pass deletes nothing.
 */
package com.amazon.mas.client.pdiservice.migration;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.amazon.logging.Logger;
import com.amazon.mas.client.download.query.DownloadQueueProvider;
import com.amazon.mas.client.install.queue.InstallQueueProvider;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

public class OrphanApkCleanupDelegate {

    private static final Logger LOG = Logger.getLogger(OrphanApkCleanupDelegate.class);

    @Inject
    public OrphanApkCleanupDelegate() {
    }

    public void handleIntent(Context context, Intent intent) {
        // A single catch covers both passes, so an exception in the cache pass also skips the
        // "apks" pass; the error is only logged.
        try {
            // clean apk in old places.
            deleteOrphanApks(context.getExternalCacheDir(), new SimpleApkFilter());
            //clean pdi current and previous dir.
            deleteOrphanApks(context.getExternalFilesDir("apks"), new PdiOrphanApkFilter(context));
        } catch (Exception e) {
            LOG.e("Encountered an exception while trying to perform apk cleanups.", e);
        }
    }

    /**
     * Both getExternal*Dir calls can return null when shared storage is unavailable; that case,
     * and a missing directory, are silently skipped.
     */
    private void deleteOrphanApks(File apkDir, FilenameFilter filter) {
        if (apkDir == null || !apkDir.exists()) {
            return;
        }
        // listFiles returns null when the path is not a directory or an I/O error occurs, so there
        // is nothing to iterate.
        File[] apks = apkDir.listFiles(filter);
        if (apks == null) {
            return;
        }
        for (File oldApk : apks) {
            // A file that fails to delete is only logged and left in place for a later run.
            if (oldApk.delete()) {
                LOG.d("Deleted temp apk: " + oldApk.getAbsolutePath());
            } else {
                LOG.w("Failed to deleted temp apk: " + oldApk.getAbsolutePath());
            }

        }
    }

    /**
     * Matches APKs that no queued download or install refers to, using a path set loaded in the
     * constructor before accept is ever called.
     */
    static class PdiOrphanApkFilter implements FilenameFilter {

        private final Set<String> knownPdiApksPaths = new HashSet<String>();
        /**
         * Stays false (Java default) unless both queries finish without throwing, so a half-loaded
         * path set is never used to choose deletions.
         */
        private boolean enabled;

        public PdiOrphanApkFilter(final Context ctx) {
            Cursor downloadCursor = null;
            Cursor installCursor = null;
            try {
                downloadCursor = ctx.getContentResolver().query(
                        DownloadQueueProvider.getDownloadContentUri(ctx),
                        new String[] { "fileLocation" }, null, null, null);
                loadKnownPdiApksPaths(downloadCursor);

                installCursor = ctx.getContentResolver().query(
                        InstallQueueProvider.getInstallContentUri(ctx),
                        new String[] { "fileLocation" }, null, null, null);
                loadKnownPdiApksPaths(installCursor);
                // Reached only after both queues load; if the install query throws, the paths
                // already loaded from the download queue are ignored.
                enabled = true;
            } catch (Exception e) {
                enabled = false; // disable when exception happened.
                LOG.e("Exception occured while loadKnownPdiApksPaths. Filter disabled.", e);
            } finally {
                // Runs on success and on failure, so neither cursor is left open.
                safeClose(downloadCursor);
                safeClose(installCursor);
            }
        }

        private void safeClose(final Cursor cursor) {
            if (cursor != null) {
                cursor.close();
            }
        }

        private void loadKnownPdiApksPaths(final Cursor cursor) {
            if (cursor == null) {
                LOG.w("Cursor for cleanup returned null.");
                return;
            }

            // On an empty cursor isAfterLast is already true, so nothing is added; column 0 is
            // fileLocation, the only projected column, and null values are skipped.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String apkPath = cursor.getString(0);
                if (apkPath != null) {
                    knownPdiApksPaths.add(apkPath);
                }
                cursor.moveToNext();
            }
        }

        @Override
        public boolean accept(File dir, String filename) {
            if (enabled) {
                // The key is the directory's absolute path joined to the name, e.g. "/x/apks" +
                // "/" + "a.apk" gives "/x/apks/a.apk"; a stored location must equal this string
                // exactly, or the file counts as orphaned.
                String apkPath = dir.getAbsolutePath() + File.separator + filename;
                return filename.endsWith(".apk") && !knownPdiApksPaths.contains(apkPath);
            }
            return false;
        }
    }

    static class SimpleApkFilter implements FilenameFilter {

        @Override
        public boolean accept(File dir, String filename) {
            // Case-sensitive: "vnz1.apk" matches, while "VNZ1.APK" and "a-vnz.apk" do not.
            return filename.startsWith("vnz") && filename.endsWith(".apk");
        }
    }

}
