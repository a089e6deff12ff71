package com.amazon.mas.client.device.software;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.GlobalControlSettingsProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.amazon.android.app.IAmazonDownloadManager;
import com.amazon.logging.Logger;
import com.amazon.mas.client.device.hardware.HardwareEvaluator;
import com.amazon.mas.client.device.software.opengl.OpenGlExtensionsRetriever;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

/**
 * Reads device and app facts from Android services, files and assets. String getters fall back to
 * "unknown" rather than null, except getSystemSharedLibraryNames, which returns null when the
 * platform lists no libraries.
 */
public class BasicSoftwareEvaluator implements SoftwareEvaluator {
    private static final Logger LOG = Logger.getLogger(BasicSoftwareEvaluator.class);
    private final Context context;

    @Inject
    Provider<HardwareEvaluator> providedHardwareEvaluator;

    @Inject
    OpenGlExtensionsRetriever openGlExtensionsRetriever;
    @Inject
    @Named("encrypted")
    Provider<SharedPreferences> openGlPreferences;

    /**
     * Holds the first result of getReferralTag, including the "unknown" fallback. It is never
     * cleared, so a referral file that appears later is not read by this instance.
     */
    private String cachedReferralValue;

    @Inject
    public BasicSoftwareEvaluator(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        // Stores the application context rather than the caller's, so a shorter-lived context
        // passed in is not retained.
        this.context = context.getApplicationContext();
        if (this.context == null) {
            throw new IllegalArgumentException("Application context must not be null");
        }
    }

    @Override
    public String getNetworkType() {
        String networkType = "unknown";

        // Without the permission, or with no active network, the result stays "unknown". Otherwise
        // it is the type name, e.g. "WIFI" or "MOBILE".
        if (!hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
            LOG.w("Could not getNetworkType, need ACCESS_NETWORK_STATE permission");
        }
        else {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                networkType = info.getTypeName();
            }
        }

        return networkType;
    }

    /**
     * Checks the permission for this process's own pid and uid, not for an IPC caller.
     */
    private boolean hasPermission(String permission) {
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public String getLastKnownLocation() {
        String lastLocation = "unknown";

        // Both fine and coarse location must be granted. Missing either one yields "unknown".
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            LOG.w("Could not getLastKnownLocation: need ACCESS_FINE_LOCATION");
        } else if (!hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            LOG.w("Could not getLastKnownLocation: need ACCESS_COARSE_LOCATION");
        } else {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // true restricts the choice to enabled providers. The result is null when none is
            // enabled.
            String provider = locationManager.getBestProvider(new Criteria(), true);
            if (provider != null) {
                Location loc = locationManager.getLastKnownLocation(provider);
                if (loc != null) {
                    // Format is "lat,lng,provider", e.g. "47.6,-122.3,gps".
                    lastLocation = loc.getLatitude() + "," + loc.getLongitude() + "," + provider;
                }
            }
        }

        return lastLocation;
    }

    @Override
    public boolean isRooted() {
        // True if an su binary exists at any of these fixed paths. No other locations are checked.
        return (new File("/system/bin/su").exists()
                || new File("/system/xbin/su").exists()
                || new File("/system/sbin/su").exists()
                || new File("/sbin/su").exists()
                || new File("/data/local/bin/su").exists()
        );
    }

    @Override
    public boolean isPreloaded() {
        return checkApplicationInfoFlag(context.getPackageName(), ApplicationInfo.FLAG_SYSTEM);
    }

    @Override
    public boolean isPreloadedUpdate() {
        return checkApplicationInfoFlag(context.getPackageName(), ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);
    }

    /**
     * Returns true only if every bit of flag is set. Any failure to read the package info, not
     * only NameNotFoundException, gives false.
     */
    private boolean checkApplicationInfoFlag(String packageName, int flag) {
        boolean flagEnabled = false;

        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;

        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
        } catch (Exception e) {
            LOG.e("Could not get application info", e);
            return flagEnabled;
        }

        if ((applicationInfo.flags & (flag)) == flag) {
            flagEnabled = true;
        }

        return flagEnabled;
    }

    @Override
    public String getCarrier(){
        // The SIM operator name can be empty, e.g. with no SIM, and is then treated the same as
        // null.
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String carrier = telephonyManager.getSimOperatorName();
        if (TextUtils.isEmpty(carrier)) {
            carrier = "unknown";
        }
        return carrier;
    }

    @Override
    public String getOpenGlEsVersion() {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE); 
        // reqGlEsVersion holds the major version in the upper 16 bits and the minor in the lower
        // 16, so ES 3.1 (0x30001) becomes "0x00030001".
        final String openGlEsVersion = String.format("0x%08x", activityManager.getDeviceConfigurationInfo().reqGlEsVersion);
        return openGlEsVersion;
    }

    /**
     * Determine if Canary is supported on this device
     *
     * @return true if Canary is supported, false otherwise
     */
    @Override
    public boolean isCanarySupported() {
        String canaryPackage = "com.amazon.canary";
        return isPackageInstalled(canaryPackage);
    }

    /**
     * Determine if Grover is supported on this device
     *
     * @return true if Grover is supported, false otherwise
     */
    @Override
    public boolean isGroverSupported() {
        return isPackageInstalled("com.amazon.fv");
    }


    /**
     * Determine if silent install is supported on this device
     *
     * @return true if silent install is supported, false otherwise
     */
    @Override
    public boolean isSilentInstallSupported() {
        // Either path is enough. The foreground installer is not considered here.
        return isBackgroundInstallSupported() || isDcpInstallSupported();
    }

    /**
     * Determine if installs through the DCP package manager service are supported
     *
     * @return true if the install permission is held and the DCP service is available, false otherwise
     */
    @Override
    public boolean isDcpInstallSupported() {
        boolean hasInstallPermission = false;
        boolean hasDcpService = false;
        // Uses checkCallingOrSelfPermission, unlike hasPermission, which checks only this process.
        int permissionResult = context.checkCallingOrSelfPermission(Manifest.permission.INSTALL_PACKAGES);

        // first check our install permission
        if (permissionResult == PackageManager.PERMISSION_GRANTED) {
            hasInstallPermission = true;
        }

        // next check if the DCP installer service is installed
        Intent intent = new Intent("com.android.amazon.dcp.ota.IAmazonPackageManager");
        List<ResolveInfo> dcpResolveInfoList = context.getPackageManager()
                .queryIntentServices(intent, 1);

        // Any one resolving service counts. A null list and an empty list both mean unavailable.
        if (dcpResolveInfoList != null && dcpResolveInfoList.size() > 0) {
            hasDcpService = true;
        }

        if (!hasInstallPermission || !hasDcpService) {
            return false;
        }

        return true;
    }

    /**
     * Determine if apk packages can be installed silently by this preloaded application
     *
     * @return true if apk packages can be installed silently, false otherwise
     */
    @Override
    public boolean isBackgroundInstallSupported() {
        boolean hasInstallPermission = false;
        boolean hasSystemPrivileges = false;

        int permissionResult = context.checkCallingOrSelfPermission(Manifest.permission.INSTALL_PACKAGES);

        if (permissionResult == PackageManager.PERMISSION_GRANTED) {
            hasInstallPermission = true;
        }

        hasSystemPrivileges = isPreloaded();

        if (!hasInstallPermission || !hasSystemPrivileges) {
            return false;
        }

        return true;
    }

    /**
     * Checks whether the foreground installer can be used to perform installs
     *
     * @return true, if foreground installer can install apks
     */
    @Override
    public boolean isForegroundInstallSupported() {
        return true;
    }

    /**
     * Determine if a specific package is installed on the device
     *
     * @param packageName
     * @return true if package is installed
     */
    private boolean isPackageInstalled(String packageName) {
        // NameNotFoundException means the package is not installed. Other exceptions propagate to
        // the caller.
        boolean isInstalled = false;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, 0);
            isInstalled = ai != null;
        } catch (PackageManager.NameNotFoundException e) {

        }

        return isInstalled;
    }

    /**
     * Only Exception subclasses are caught, e.g. ClassNotFoundException. An Error such as a
     * LinkageError raised while loading propagates.
     */
    boolean isClassSupported(String className) {
        boolean supported = true;
        try {
            Class.forName(className);
        } catch (Exception e) {
            supported = false;
        }
        return supported;
    }

    /**
     * Determine the device's referral tag
     *
     * @return the referral tag or "unknown"
     */
    @Override
    public String getReferralTag() {
        // Lookup order is the cache, then /system/etc/amzn.apps.ref, then the app's assets. The
        // first source with a non-empty first line wins.
        String referral = getReferralFromCache();

        // attempt to fetch from system partition
        if (referral == null) {
            try {
                // A failed read of the system file is logged and falls through to the assets.
                referral = getReferralFromSystemPartition();
            } catch (IOException e) {
                LOG.e("Failed to fetch referral from system", e);
            } catch (SecurityException e) {
                LOG.e("Failed to fetch referral from system", e);
            }
        }

        // attempt to fetch from apk
        if (referral == null) {
            try {
                referral = getReferralFromAssets();
            } catch (IOException e) {
                LOG.e("Failed to fetch referral from assets", e);
            }
        }
        
        if (referral == null) {
            referral = "unknown";
        }

        // Cached even when "unknown", so later calls skip both file reads.
        cachedReferralValue = referral;
        
        return referral;
    }
    
    /**
     * @return always false
     */
    @Override
    public boolean hasRefTag() {
        return false;
    }
    
    private String getReferralFromAssets() throws IOException {
        String referral = null;
        final AssetManager assetManager = context.getAssets();
        
        // Lists the assets root only, so the file must sit directly under assets/.
        final String[] fileList = assetManager.list("");
        if (fileList == null || fileList.length == 0) {
            return referral;
        }
        
        boolean fileExists = false;
        
        for (String file : fileList) {
            if ("amzn.apps.ref".equals(file)) {
                fileExists = true;
                break;
            }
        }

        if (fileExists) {
            final InputStream inputStream = assetManager.open("amzn.apps.ref");
            referral = getReferralFromInputStream(inputStream);
        }
        return referral;
    }

    /**
     * Only the first line is used. An empty or missing line becomes null so the caller tries the
     * next source. Closing the reader also closes the given stream.
     */
    private String getReferralFromInputStream(final InputStream input) throws IOException {
        BufferedReader bis = null;
        String ref;
        try {
            bis = new BufferedReader(new InputStreamReader(input));
            ref = bis.readLine();
        } finally {
            if (bis != null) {
                bis.close();
            }
        }

        if (TextUtils.isEmpty(ref)) {
            ref = null;
        }
        
        return ref;
    }
    
    private String getReferralFromSystemPartition() throws IOException {
        final File referralFile = new File("/system/etc", "amzn.apps.ref");
        if (!referralFile.exists()) {
            return null;
        }

        final InputStream input = new FileInputStream(referralFile);
        return getReferralFromInputStream(input);
    }
    
    private String getReferralFromCache() {
        return this.cachedReferralValue;
    }

    /**
     * Determine if Cloud Library is supported on this device
     *
     * @return true if Cloud Library is supported, false otherwise
     */
    @Override
    public boolean isCloudLibrarySupported() {
        String cloudLibraryPackage = "com.amazon.kindle.otter";
        return isPackageInstalled(cloudLibraryPackage);
    }

    /**
     * Determine if Device Parental Controls is supported on this device
     *
     * @return true if isDeviceParentalContolsSupported is supported, false otherwise
     */
    @Override
    public boolean isDeviceParentalContolsSupported(){
        boolean isSupported = false;
        try {
            // A NoClassDefFoundError from the platform settings class leaves the result false. The
            // Cloud Library check is reached only once the provider has been created and queried.
            GlobalControlSettingsProvider globalControlSettings = new GlobalControlSettingsProvider(context);
            // check if the class has the method we are looking for
            globalControlSettings.isPINOn();
            // check if Cloud Library is supported
            isSupported = isCloudLibrarySupported();
        } catch (NoClassDefFoundError e) {
          // settings provider class not available
        }
        return isSupported;
    }

    /**
     * @return The device's OpenGL extensions.
     */
    @Override
    public String getOpenGlExtensions() {
        // The value is stored in preferences. An empty or "unknown" stored value triggers a fresh
        // retrieval. On failure "unknown" is returned without being stored, so the next call
        // retries.
        SharedPreferences preferences = openGlPreferences.get();

        String glExtensions = preferences.getString("com.amazon.mas.openglExtensions", null);
        if (TextUtils.isEmpty(glExtensions) || "unknown".equals(glExtensions)) {
            try {
                glExtensions = openGlExtensionsRetriever.retrieveOpenGlExtensions(context);
                LOG.i("glExtensions:" + glExtensions);
                // commit writes synchronously, so a retrieved value is reused by later calls and
                // later instances.
                preferences.edit().putString("com.amazon.mas.openglExtensions", glExtensions).commit();
            } catch (Exception e) {
                LOG.e("Couldn't update openGlExtensions", e);
                glExtensions = "unknown";
            }
        }
        LOG.d("openGL extensions are " + glExtensions);
        return glExtensions;
    }
 
    /**
     * Determine if the "childDeviceType" is used on this device
     *
     * @return true if the "childDeviceType" is used, false otherwise
     */
    @Override
    public boolean isChildDeviceTypeUsed(){
        return false;
    }

    /**
     * Determine if Amazon Download Manager is supported on this device
     *
     * @return true if Amazon Download Manager is supported, false otherwise
     */
    @Override
    public boolean isAmazonDownloadManagerSupported(){
        if (isClassSupported("com.amazon.android.app.IAmazonDownloadManager")) {
            // The class check runs first, so this cast is reached only where
            // IAmazonDownloadManager loads. A null service also means unsupported.
            IAmazonDownloadManager adm = (IAmazonDownloadManager) context.getSystemService("amazon_download");
            if (adm!=null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get the system shared library names
     *
     * @return a string containing a space separated sorted list with the system shared library names
     */
    @Override
    public String getSystemSharedLibraryNames(){
        String[] libraryNames = context.getPackageManager().getSystemSharedLibraryNames();
        String systemSharedLibraryNames = null;
        
        if (libraryNames == null || libraryNames.length == 0) {
            return systemSharedLibraryNames;
        }
        
        final StringBuilder sb = new StringBuilder();
        // Sorted so the output is stable: {"b", "a"} gives "a b", and trim drops the trailing
        // space.
        Arrays.sort(libraryNames);

        for (String library : libraryNames) {
            sb.append(library).append(" ");
        }
        
        systemSharedLibraryNames = sb.toString().trim();
        
        return systemSharedLibraryNames;
    }

    @Override
    public boolean isFireOsSupported() {
        return false;
    }
}
