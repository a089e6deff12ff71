// Stand-in for the video app's storage library: takes the platform storage and makes sure its folder exists.
package com.amazon.avod.acos;

import android.content.Context;

public class StorageHelper {
    private static final StorageHelper INSTANCE = new StorageHelper();

    private volatile PlatformStorage mPlatformStorage;

    public static StorageHelper getInstance() {
        return INSTANCE;
    }

    public void initialize(final Context context, final PlatformStorage platformStorage) {
        mPlatformStorage = platformStorage;
        platformStorage.getInternalStorageDirectory().mkdirs();
    }
}
