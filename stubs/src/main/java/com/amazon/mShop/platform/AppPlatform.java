/*
 * Stand-in for the shopping app's Android platform (outside code): the application context, a
 * data store kept in the shared preferences file "mShopDataStore", and later work posted to the
 * main thread.
 */
package com.amazon.mShop.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppPlatform implements Platform {
    public static final String DATA_STORE_NAME = "mShopDataStore";

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public AppPlatform(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public Object getApplicationContext() {
        return mContext;
    }

    @Override
    public DataStore getDataStore() {
        return new DataStore() {
            @Override
            public void putBoolean(String key, boolean value) {
                mContext.getSharedPreferences(DATA_STORE_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
            }
        };
    }

    @Override
    public void invokeLater(Runnable runnable) {
        mMainHandler.post(runnable);
    }
}
