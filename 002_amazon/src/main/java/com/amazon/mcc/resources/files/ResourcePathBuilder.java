/*
 * Resolves resource files under a "resources" folder in the app's private files directory.
 */
package com.amazon.mcc.resources.files;

import android.content.Context;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ResourcePathBuilder {
    private final File rootPath;

    @Inject
    public ResourcePathBuilder(Context context) {
        rootPath = new File(context.getFilesDir(), "resources");
    }

    public File getFilePath(String fileName, String relativePath) {
        // A non-null relativePath replaces fileName entirely. For example, ("a.png", "img/b.png")
        // resolves to resources/img/b.png.
        return relativePath == null ? new File(rootPath, fileName) : new File(rootPath, relativePath);
    }
}
