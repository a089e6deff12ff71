/*
 * PlatformStorage that puts internal storage in an "aiv" folder under the context's files folder.
 */
package com.amazon.avod.core;

import android.content.Context;

import com.amazon.avod.acos.PlatformStorage;

import java.io.File;

/**
 * The platform storage of a plain Android device: the video folder under the app's files folder.
 */
public class GenericPlatformStorage implements PlatformStorage {
    private final Context mContext;

    public GenericPlatformStorage(final Context context) {
        mContext = context;
    }

    @Override
    public File getInternalStorageDirectory() {
        // Builds a new File on each call and does not create the folder on disk.
        return new File(mContext.getFilesDir(), "aiv");
    }
}
