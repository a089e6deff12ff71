/*
 * Answers DeviceProperties questions from Android's Build fields, system settings and the
 * connectivity service. initialize builds the single instance and works out the device id at that
 * moment; the getters then read the stored id or query the system on each call. getInstance throws
 * until initialize has run.
 */
package com.amazon.clouddrive.library.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.amazon.clouddrive.device.DeviceProperties;
import com.amazon.clouddrive.device.config.Configuration;

import java.util.UUID;

/**
 * The properties of the Android device the library runs on. The device id is the Android id, or
 * a random id kept in the library's preferences where the device gives none.
 */
public class AndroidDevice implements DeviceProperties {

    private static AndroidDevice sInstance;

    private final Context context;

    private final String deviceId;

    public static synchronized void initialize(Context context) {
        if (sInstance == null) {
            sInstance = new AndroidDevice(context);
        }
    }

    public static synchronized AndroidDevice getInstance() {
        if (sInstance == null) {
            throw new RuntimeException("AndroidDevice was not initialized before use.");
        }
        return sInstance;
    }

    private AndroidDevice(Context context) {
        this.context = context;
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.length() == 0) {
            // The preference file name and key here must match the write below, or every start
            // would create a new id.
            id = context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE)
                    .getString("androidDeviceId", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                // apply writes in the background, so the new id is in memory at once, even before
                // the file has been saved.
                context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE).edit()
                        .putString("androidDeviceId", id).apply();
            }
        }
        this.deviceId = id;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String getDeviceTypeId() {
        // Read from Configuration on every call, so Configuration must be set up before this runs.
        return Configuration.getInstance().getString("deviceTypeId");
    }

    @Override
    public String getChipSet() {
        return Build.HARDWARE;
    }

    @Override
    public String getFirmwareVersion() {
        return Build.DISPLAY;
    }

    @Override
    public String getInstructionSet() {
        // The first listed ABI is the device's preferred one; an empty list gives an empty string.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    @Override
    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    @Override
    public String getModel() {
        return Build.MODEL;
    }

    @Override
    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getOSFlavor() {
        return "Android";
    }

    @Override
    public String getConnectionType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No connectivity service or no active network gives NONE; otherwise the result is the
        // network's type name, such as WIFI or MOBILE.
        return info == null ? "NONE" : info.getTypeName();
    }

    @Override
    public String getIPAddress() {
        return "";
    }

    @Override
    public String getCarrier() {
        return "";
    }

    @Override
    public String getIsp() {
        return "";
    }
}
