/*
 * Keeps installable copies of APKs in a private "install" folder, one per package.
 * provideInstallLocation copies the file there and returns the copy's path, or the original path
 * if the copy fails. The success and failure callbacks read the location extra and delete that
 * file only when it sits in the install folder, so an original stored elsewhere is never removed.
 * cleanup empties the folder, for example when the customer signs out.
 */
package com.amazon.mas.client.pdiservice.install.location;

import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.inject.Inject;

/**
 * Where an APK is installed from: a downloaded APK is copied into the app's install folder, from
 * which the installer reads it, and the copy is deleted once its install has finished either way
 * (or when the customer signs out).
 */
public class InstallLocationProvider {
    private static final Logger LOG = Logger.getLogger(InstallLocationProvider.class);

    private final Context context;

    @Inject
    public InstallLocationProvider(final Context context) {
        this.context = context;
    }

    private File getInstallFolder() {
        return new File(context.getFilesDir(), "install");
    }

    /**
     * @return the path of the copy to install from, or the given location if it cannot be copied.
     */
    public String provideInstallLocation(final String location, final String packageName) {
        final File source = new File(location);
        final File folder = getInstallFolder();
        // A file already in the install folder is returned as is, so passing in a path this method
        // returned earlier does not copy the file onto itself.
        if (source.getParentFile() != null && source.getParentFile().equals(folder)) {
            return location;
        }
        // The copy is named after the package, so a second copy for the same package overwrites
        // the first.
        final File target = new File(folder, packageName + ".apk");
        try {
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("Cannot create " + folder);
            }
            final InputStream in = new FileInputStream(source);
            final OutputStream out = new FileOutputStream(target);
            try {
                // Copies in 8192-byte chunks until read returns -1 at end of file.
                final byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // Both streams are closed in the finally block, even when a read or write throws.
                in.close();
                out.close();
            }
            // Makes the copy readable by all users (ownerOnly is false), so a reader outside the
            // app's own user can open it.
            target.setReadable(true, false);
            return target.getAbsolutePath();
        } catch (IOException e) {
            LOG.e("Could not copy " + location + " to the install folder", e);
            // Deletes any partly written copy. The caller then installs from the original location
            // instead.
            target.delete();
            return location;
        }
    }

    public void onInstallSuccess(final Intent intent) {
        deleteCopy(intent);
    }

    public void onInstallFailure(final Intent intent) {
        deleteCopy(intent);
    }

    /** Deletes every copy. */
    public void cleanup() {
        // listFiles returns null when the folder is missing or cannot be listed, and in that case
        // there is nothing to delete.
        final File[] copies = getInstallFolder().listFiles();
        if (copies != null) {
            for (final File copy : copies) {
                copy.delete();
            }
        }
    }

    private void deleteCopy(final Intent intent) {
        final String location = intent.getStringExtra("com.amazon.mas.client.install.file_location");
        if (location != null) {
            final File file = new File(location);
            // The parent check keeps this from deleting a file outside the install folder, such as
            // the original a failed copy fell back to.
            if (getInstallFolder().equals(file.getParentFile()) && !file.delete()) {
                LOG.w("Could not delete " + location);
            }
        }
    }
}
