/*
 * Stand-in for the shopping app's platform object (outside code): the running application, its
 * version, its data store (kept in the application's shared preferences) and the id this
 * installation gives its device.
 */
package com.amazon.mShop.platform;

import android.content.Context;
import android.content.pm.PackageManager;

import com.amazon.rio.j2me.client.persistence.DataStore;

import java.util.UUID;

public class AndroidPlatform {
    private static final AndroidPlatform sInstance = new AndroidPlatform();

    private final String mDeviceId = UUID.randomUUID().toString();

    public static AndroidPlatform getInstance() {
        return sInstance;
    }

    public String getDeviceId() {
        return mDeviceId;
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
