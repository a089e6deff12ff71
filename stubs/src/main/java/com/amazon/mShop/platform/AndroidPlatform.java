/*
 * Stand-in for the shopping app's platform object (outside code): the running application, its
 * version and its data store (kept in the application's shared preferences).
 */
package com.amazon.mShop.platform;

import android.content.Context;
import android.content.pm.PackageManager;

import com.amazon.rio.j2me.client.persistence.DataStore;

public class AndroidPlatform {
    private static final AndroidPlatform sInstance = new AndroidPlatform();

    public static AndroidPlatform getInstance() {
        return sInstance;
    }

    public Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("No running application", e);
        }
    }

    public DataStore getDataStore() {
        return new DataStore(getApplicationContext().getSharedPreferences("DataStore", Context.MODE_PRIVATE));
    }

    public String getApplicationVersion() {
        Context context = getApplicationContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
