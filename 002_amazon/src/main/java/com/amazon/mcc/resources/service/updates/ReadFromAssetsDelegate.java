/*
 * Rebuilds the local resource repository from what ships inside the APK. getManifest deletes any
 * existing resource database and then reads the manifest from the assets folder. handleUpdate
 * keeps the string variations as they are and copies each file variation out of the assets to the
 * path the ResourcePathBuilder gives, then rewrites that variation's value to the copy's absolute
 * path. updateComplete clears the remembered remote manifest URL, and failures surface as
 * ResourceUpdateFailureException.
 */
package com.amazon.mcc.resources.service.updates;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import com.amazon.logging.Logger;
import com.amazon.mas.client.BuildDetector;
import com.amazon.mcc.resources.db.ResourceDatabaseHelper;
import com.amazon.mcc.resources.db.ResourceType;
import com.amazon.mcc.resources.db.ResourceVariation;
import com.amazon.mcc.resources.files.ResourcePathBuilder;
import com.amazon.mcc.resources.service.updates.json.Manifest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.io.IOUtils;

/**
 * Performs a resource update by reading the string or files from the application assets into the local repository.
 */
public class ReadFromAssetsDelegate extends ResourceUpdateDelegate {

    private static final Logger LOG = Logger.getLogger("DynamicResources", ReadFromAssetsDelegate.class);

    /**
     * Constructor.
     * 
     * @param pathBuilder
     *            A resource path builder for determining local storage directories.
     * @param sharedPreferences
     *            used for tracking the last manifest that was processed.
     * @param buildDetector
     *            for determining the flavor of the build
     */
    @Inject
    public ReadFromAssetsDelegate(ResourcePathBuilder pathBuilder, @Named("resources") SharedPreferences sharedPreferences, BuildDetector buildDetector) {
        super(sharedPreferences, pathBuilder, buildDetector.getBuildType());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Manifest getManifest(Context context, Intent updateIntent) throws ResourceUpdateFailureException {

        // overwrite the existing database
        ResourceDatabaseHelper dbHelper = new ResourceDatabaseHelper(context, getPathBuilder());
        // The delete happens before the manifest is read, so a failed delete aborts the update
        // before any assets are touched.
        if (dbHelper.dbExists()) {
            boolean dbDeleted = dbHelper.getDatabaseFile().delete();
            if (!dbDeleted) {
                LOG.e("Could not delete existing database. Aborting update.");
                throw new ResourceUpdateFailureException("could not delete existing database at " + dbHelper.getDatabaseFile().toString());
            }
        }

        try {
            // Any exception from reading or parsing the assets manifest is wrapped, so callers see
            // a single failure type.
            return Manifest.readAssetsManifest(context);
        } catch (Exception e) {
            LOG.e("Could not read manifest in assets folder");
            throw new ResourceUpdateFailureException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<ResourceVariation> handleUpdate(Context context, Intent intent, Manifest manifest) throws ResourceUpdateFailureException {

        List<ResourceVariation> updatedVariations = new ArrayList<ResourceVariation>();

        // String resources keep their manifest values unchanged; file resources are appended after
        // them once they have been copied.
        List<ResourceVariation> stringVariations = manifest.getResourceDescriptor().getResources(ResourceType.STRING);
        updatedVariations.addAll(stringVariations);

        // copy files from assets into the file folders
        List<ResourceVariation> fileVariations = new ArrayList<ResourceVariation>(manifest.getResourceDescriptor().getResources(ResourceType.FILE));
        AssetManager assetManager = context.getResources().getAssets();

        try {
            for (ResourceVariation fileVariation : fileVariations) {

                // The variation's value still holds the asset name that is opened below, while the
                // destination comes from the path builder using the resource id and destination.
                File fileDestination = getPathBuilder().getFilePath(fileVariation.getResourceId(), fileVariation.getDestination());

                File pathToFile = fileDestination.getParentFile();
                // mkdirs returns false on failure, and the update stops there because the
                // FileOutputStream below could not create the file.
                if (!pathToFile.exists()) {
                    boolean pathBuilt = pathToFile.mkdirs();
                    if (!pathBuilt) {
                        throw new ResourceUpdateFailureException("Could not create path to local repository");
                    }
                }

                InputStream in = null;
                FileOutputStream out = null;

                try {
                    in = assetManager.open(fileVariation.getValue());
                    out = new FileOutputStream(fileDestination);
                    IOUtils.copy(in, out);
                } finally {
                    if (in != null) {
                        // If closing the input throws, the output is still closed before that
                        // error is rethrown.
                        try {
                            in.close();
                        } catch (Throwable e) {
                            // still close the output before rethrowing
                            if (out != null) {
                                out.close();
                            }
                            throw e;
                        }
                    }
                    if (out != null) {
                        out.close();
                    }

                }
                // After the copy, the value changes from the asset name that was opened to the
                // absolute path of the local file, and the variation is added only once its file
                // is written.
                fileVariation.setValue(fileDestination.getAbsolutePath());
                updatedVariations.add(fileVariation);
            }

            return updatedVariations;
        } catch (IOException e) {
            throw new ResourceUpdateFailureException("Failed while copying from assets", e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void updateComplete(Context context, Intent intent, Manifest manifest, List<ResourceVariation> newVariations) {

        // FetchRemoteUpdateDelegate skips a download when the manifest URL equals this stored
        // value, so removing it makes the next remote update fetch the manifest again even if its
        // URL has not changed.
        getSharedPreferences().edit().remove("lastKnownManifestUrl").commit();
    }
}
