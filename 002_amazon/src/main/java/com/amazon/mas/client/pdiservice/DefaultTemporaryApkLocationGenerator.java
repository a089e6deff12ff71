/*
 * Builds the download path under the app's private files folder and creates the "apks" folder if
 * it is missing. It only returns a path and writes no file.
 */
package com.amazon.mas.client.pdiservice;

import android.content.Context;

import com.amazon.mas.client.pdiservice.exception.CannotGenerateApkLocationException;

import java.io.File;

/**
 * Downloads an app's APK into the app's own "apks" folder, one file per ASIN and version.
 */
public class DefaultTemporaryApkLocationGenerator implements TemporaryApkLocationGenerator {
    private final Context context;

    public DefaultTemporaryApkLocationGenerator(final Context context) {
        this.context = context;
    }

    @Override
    public String getApkLocation(final String asin, final String version) throws CannotGenerateApkLocationException {
        final File folder = new File(context.getFilesDir(), "apks");
        // The folder is created only when it is not already a directory. If mkdirs fails, the
        // checked exception is thrown, so a caller never gets a path inside a folder that does not
        // exist.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new CannotGenerateApkLocationException("Cannot create " + folder);
        }
        // For example, ASIN "B01" with version "3" gives apks/B01-3.apk. The same pair always maps
        // to the same file, so a later download for it reuses that path.
        return new File(folder, asin + "-" + version + ".apk").getAbsolutePath();
    }
}
