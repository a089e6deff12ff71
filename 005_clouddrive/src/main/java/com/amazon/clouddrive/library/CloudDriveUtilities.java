/*
 * Answers questions about the device and the host app by asking the PackageManager and the current
 * resource configuration. Most methods use the context given at construction, while
 * toggleBroadcastReceiver and supportsFeatureAutoSave take their own.
 * doesCloudDriveUserDomainMatchMShopLocale also reads the Senna endpoint through
 * CloudDriveLibrary, so it only works after the library is initialized.
 */
package com.amazon.clouddrive.library;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.amazon.clouddrive.library.utils.Constants;
import com.amazon.clouddrive.library.utils.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Device and host-app facts the library asks about: installed apps, the shop's locale, the app
 * version, and switching the library's own receivers on and off.
 */
public class CloudDriveUtilities {

    private static final String TAG = "CloudDriveUtilities";

    /**
     * The marketplace domain ending for each shop country.
     */
    private static final Map<String, String> COUNTRY_TO_DOMAIN = new HashMap<String, String>();

    static {
        // Keys are upper-case two-letter country codes, matching the upper-casing in
        // doesCloudDriveUserDomainMatchMShopLocale; a country missing from this map never counts
        // as a match.
        COUNTRY_TO_DOMAIN.put("US", ".com");
        COUNTRY_TO_DOMAIN.put("CA", ".ca");
        COUNTRY_TO_DOMAIN.put("GB", ".co.uk");
        COUNTRY_TO_DOMAIN.put("DE", ".de");
        COUNTRY_TO_DOMAIN.put("FR", ".fr");
        COUNTRY_TO_DOMAIN.put("IT", ".it");
        COUNTRY_TO_DOMAIN.put("ES", ".es");
        COUNTRY_TO_DOMAIN.put("JP", ".co.jp");
        COUNTRY_TO_DOMAIN.put("CN", ".cn");
    }

    private final Context context;

    public CloudDriveUtilities(Context context) {
        this.context = context;
    }

    /**
     * Auto save reads new photos and videos from the camera, so it needs a device with one.
     */
    public static boolean supportsFeatureAutoSave(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    private boolean isPackageInstalled(String packageName) {
        // A null name returns false without asking getPackageInfo about it.
        if (packageName == null) {
            return false;
        }
        try {
            // Flags 0 asks for no extra data; the only thing that matters is whether the lookup
            // throws.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The stand-alone cloud drive photos app takes over uploads when it is installed.
     */
    public boolean isCloudDrivePhotosAppInstalled() {
        return isPackageInstalled(Constants.AMAZON_CLOUD_DRIVE_PHOTOS_APP_URI);
    }

    /**
     * Gives the same answer as isCloudDrivePhotosAppInstalled, under a second name.
     */
    public boolean isSnuffyInstalled() {
        return isCloudDrivePhotosAppInstalled();
    }

    public Intent getSnuffyHorseyIntent() {
        // Null when that package is absent or has no launcher activity, so callers must check
        // before starting it.
        return context.getPackageManager().getLaunchIntentForPackage(
                Constants.AMAZON_CLOUD_DRIVE_PHOTOS_APP_URI);
    }

    /**
     * True when a store app on the device opens the photos app's store page.
     */
    public boolean isAmazonAppstoreAvailableInMShop() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.AMAZON_CLOUD_DRIVE_PHOTOS_AMAZON_APP_STORE_URI));
        // resolveActivity returns null when no installed activity accepts the view intent, which
        // makes this false.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * The shop's current locale, for example "en_US".
     */
    public String getMShopCurrentLocale() {
        return context.getResources().getConfiguration().locale.toString();
    }

    public boolean isThisAppChinaOrJapan() {
        // Reads the country part of the configuration locale, so a device set to ja_JP or zh_CN
        // gives true.
        String country = context.getResources().getConfiguration().locale.getCountry();
        return "CN".equals(country) || "JP".equals(country);
    }

    /**
     * True when the customer's cloud drive marketplace is the one of the shop's current country.
     */
    public boolean doesCloudDriveUserDomainMatchMShopLocale() {
        String userDomain = CloudDriveLibrary.getInstance().getSennaClient().getEndpoint().getUserDomain();
        String country = context.getResources().getConfiguration().locale.getCountry().toUpperCase(Locale.US);
        String domainEnd = COUNTRY_TO_DOMAIN.get(country);
        // Example: country GB maps to .co.uk, so a user domain ending in .co.uk gives true; the
        // same domain with country US needs .com and gives false. A null domain or an unmapped
        // country gives false.
        return userDomain != null && domainEnd != null && userDomain.endsWith(domainEnd);
    }

    public String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "Package %s not found", context.getPackageName());
            // Logs the failure and returns an empty string rather than null when the app's own
            // package lookup fails.
            return "";
        }
    }

    /**
     * Enables or disables one of the manifest's receivers.
     */
    public void toggleBroadcastReceiver(Context context, Class<?> receiverClass, boolean enable) {
        // DONT_KILL_APP leaves the running process alone; the system keeps the new state across
        // restarts until it is set again.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, receiverClass),
                enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
