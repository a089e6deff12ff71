/*
 * Gathers device facts into string maps and works out device type codes for the rest of the
 * client. The two public map methods share one builder. It always adds a few base keys, then
 * either a short set of build, SIM and OS values or a long set of hardware, display, software and
 * feature values. The device type comes either from a fixed table driven by the hardware evaluator
 * or from a one-time device data store lookup cached in a field, and the granular type falls back
 * to it.
 */
package com.amazon.mas.client.device;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.amazon.identity.auth.device.api.DeviceDataKeys;
import com.amazon.identity.auth.device.api.DeviceDataStore;
import com.amazon.identity.auth.device.api.DeviceDataStoreException;
import com.amazon.identity.auth.device.api.MAPInit;
import com.amazon.logging.Logger;
import com.amazon.mas.client.SysPropHelper;
import com.amazon.mas.client.device.hardware.HardwareEvaluator;
import com.amazon.mas.client.device.software.SoftwareEvaluator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

/**
 * A basic implementation.
 * 
 * It collects values based on HardwareEvaluator, SoftwareEvaluator and
 * some Android native values.
 */
@Singleton
public class BasicDeviceInspector implements DeviceInspector {
    private static final Logger LOG = Logger.getLogger(BasicDeviceInspector.class);

    private final HardwareEvaluator hardware;
    private final SoftwareEvaluator software;
    /**
     * Holds the cached result of the data store lookup in getDeviceType and stays null until a
     * lookup returns a value.
     */
    private String deviceType;
    private Context context;
    private final int kiwiCompatibleVersion;
    private final int banjoCapabilityVersion;

    @Inject
    public BasicDeviceInspector(HardwareEvaluator hardware, SoftwareEvaluator software,
            Context context,
            @Named("kiwiCompatibleVersion") int kiwiCompatibleVersion,
            @Named("banjoCapabilityVersion") int banjoCapabilityVersion) {
        this.hardware = hardware;
        this.software = software;
        this.context = context;
        this.kiwiCompatibleVersion = kiwiCompatibleVersion;
        this.banjoCapabilityVersion = banjoCapabilityVersion;

        // These checks run after the fields are assigned, so construction fails if either
        // evaluator is null; context is not checked.
        if (this.hardware == null) {
            throw new IllegalArgumentException("Hardware Evaluator must not be null");
        }
        if (this.software == null) {
            throw new IllegalArgumentException("Software Evaluator must not be null");
        }
    }

    @Override
    public Map<String, String> getDeviceInfo() {
        // Passing true selects the long form, so getDeviceInfo gives the complete map and
        // getSimpleDeviceInfo gives the short one.
        return getDeviceInfo(true);
    }
    
    @Override
    public Map<String, String> getSimpleDeviceInfo() {
        return getDeviceInfo(false);
    }    

    @SuppressWarnings("deprecation")
    private Map<String, String> getDeviceInfo(boolean complete) {
        Map<String, String> inf = new HashMap<String, String>();
        inf.put("deviceType", getDeviceType());
        inf.put("manufacturer", hardware.getManufacturer());
        inf.put("model", hardware.getModel());
        inf.put("carrier", software.getCarrier());
        // This placeholder stays in the map unless the software evaluator reports a referral tag.
        inf.put("ref", "unknown");

        if (software.hasRefTag()) {
            inf.put("ref", software.getReferralTag());
        }

        if (!complete) {
            // The short form uses underscore key names, while the complete form below sends the
            // same build values under dotted names.
            inf.put("build_fingerprint", hardware.getFingerprint());
            inf.put("build_product", hardware.getProduct());
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            inf.put("simOperator", telephonyManager.getSimOperator());
            inf.put("osVersion", String.valueOf(hardware.getApiLevel()));
            if (software.isFireOsSupported()) {
                // Fire OS has additional Amazon versioning available.
                String sdkVersionSysProp =
                        SysPropHelper.get( "ro.build.version.fireos.sdk" ).getValue( "2" );
                // This key is added only when the software evaluator reports support, with "2"
                // handed to getValue as its fallback.
                inf.put("amznSdkVersion", sdkVersionSysProp);
            }
            // banjoCapabilityVersion appears only in the short map, and kiwi_compatible_version
            // only in the complete one.
            inf.put("banjoCapabilityVersion", String.valueOf(banjoCapabilityVersion));
        } else {
            // Software
            inf.put("build.fingerprint", hardware.getFingerprint());
            inf.put("build.product", hardware.getProduct());
            // This is a fixed string, not a value read from the device.
            inf.put("capabilitiesCodeVersion", "1.1.260.21");
            inf.put("APILevel", String.valueOf(hardware.getApiLevel()));
            inf.put("releaseVersion", hardware.getReleaseVersion());
            // Hardware
            inf.put("brand", hardware.getBrand());
            inf.put("display", hardware.getDisplay());
            inf.put("cpuABI", hardware.getCpuAbi());
            inf.put("deviceKeyboard", hardware.getKeyboardConfiguration());
            inf.put("deviceNavigation", hardware.getNavigationConfiguration());
            inf.put("deviceScreenLayout", hardware.getScreenLayoutConfiguration());
            inf.put("deviceTouchscreen", hardware.getTouchscreenConfiguration());
            inf.put("openGlEsVersion", software.getOpenGlEsVersion());
            inf.put("openGlEsExtensions", software.getOpenGlExtensions());
            inf.put("sharedLibraries", software.getSystemSharedLibraryNames());
            inf.put("isRooted", String.valueOf(software.isRooted()));
            inf.put("lastKnownLocation", software.getLastKnownLocation());
            inf.put("networkType", software.getNetworkType());
            inf.put("isPreloaded", String.valueOf(software.isPreloaded()));
            inf.put("isPreloadedUpdate", String.valueOf(software.isPreloadedUpdate()));
            inf.put("isEmulator", String.valueOf(hardware.isEmulator()));
            
            /*
             * Get all of the available parameters.
             * 
             * System Properties
             */
            inf.put("build.board", hardware.getBoard());
            inf.put("build.cpuABI2", hardware.getCpuAbi2());
            inf.put("build.device", hardware.getDevice());
            inf.put("build.hardware", hardware.getHardware());
            inf.put("build.id", hardware.getId());
            inf.put("secure.android_id", hardware.getAndroidId());
            inf.put("screenRotation", String.valueOf(hardware.getLogicalDisplay().getRotation()));

            // Device metrics
            inf.put("screenSize.width", String.valueOf(hardware.getWidthDisplay()));
            inf.put("screenSize.height", String.valueOf(hardware.getHeightDisplay()));
            inf.put("screenLayoutRaw", String.valueOf(hardware.getResourceConfiguration().screenLayout));            
            // The raw screenLayout bits are sent together with the masks needed to pull the size
            // and long fields out of them.
            inf.put("screenSizeMask", String.valueOf(Configuration.SCREENLAYOUT_SIZE_MASK));
            inf.put("screenLongMask", String.valueOf(Configuration.SCREENLAYOUT_LONG_MASK));
            // The layout direction mask exists from API 17, hence the check for SDK_INT above 16.
            if (Build.VERSION.SDK_INT > 16) {
                inf.put("screenLayoutDirMask", String.valueOf(Configuration.SCREENLAYOUT_LAYOUTDIR_MASK));
            }

            final String rawSerialNumber = hardware.getSerial();
            // The serial key is left out entirely when no serial is available.
            if (rawSerialNumber != null) {
           	 inf.put("build.serial", hardware.getSerial());
            }

            // Density specific
            DisplayMetrics dismetrics = hardware.getDisplayMetrics();
            // The whole density block is skipped when the evaluator returns no metrics.
            if (dismetrics != null) {
                inf.put("deviceDensityLogical", String.valueOf(dismetrics.density));
                inf.put("deviceDensityClassification", String.valueOf(dismetrics.densityDpi));
                inf.put("deviceDensityScaled", String.valueOf(dismetrics.scaledDensity));
                inf.put("deviceDisplayPixelsHeight", String.valueOf(dismetrics.heightPixels));
                inf.put("deviceDisplayPixelsWidth", String.valueOf(dismetrics.widthPixels));
                inf.put("deviceDisplayXDpi", String.valueOf(dismetrics.xdpi));
                inf.put("deviceDisplayYDpi", String.valueOf(dismetrics.ydpi));
            }

            DisplayMetrics realdismetrics = hardware.getRealDisplayMetrics();
            // The real size keys are likewise omitted when there are no real metrics.
            if (realdismetrics != null) {
                inf.put("screenRealSize.width", String.valueOf(realdismetrics.widthPixels));
                inf.put("screenRealSize.height", String.valueOf(realdismetrics.heightPixels));
            }

            // The size range values are only requested from API 16 on.
            if (Build.VERSION.SDK_INT > 15) {
                inf.put("sizeRangeSmallest", hardware.getCurrentSizeRangeSmallest());
                inf.put("sizeRangeLargest", hardware.getCurrentSizeRangeLargest());
            }

            // Available Features
            final List<String> features = hardware.getSystemAvailableFeatures();
            // Each non-null feature name becomes its own key mapped to "true", and a name equal to
            // a key set above replaces that entry.
            for (String name : features) {
                if (name != null) {
                    inf.put(name, "true");
                }
            }

            inf.put("kiwi_compatible_version",
                    String.valueOf(kiwiCompatibleVersion));
            // This value is fixed at 1 and not derived from the device.
            inf.put("max_supported_apk_format",
                    Integer.toString(1));
        } // end complete map

        return inf;
    }

    @Override
    public String getDeviceType() {
        String mappedDeviceType = null;

        // When the child type is used, the data store is never touched. The first matching
        // hardware check picks a fixed code, and if none matches the last code is used.
        if (software.isChildDeviceTypeUsed()) {
            // Report a fixed child device type chosen by the detected hardware.
            if (hardware.isKindleFire()) {
                mappedDeviceType = "A12MKLWRTTQEKR";
            } else if (hardware.isTate()) {
                mappedDeviceType = "A2RCJFK4URDQYN";
            } else if (hardware.isOtter2()) {
                mappedDeviceType = "A3GQ13NO86T9P1";
            } else if (hardware.isJem()) {
                mappedDeviceType = "A12H34Q8NBY5PA";
            } else if (hardware.isJemWan()) {
                mappedDeviceType = "AEFRIE722DUD5";
            } else {
                mappedDeviceType = "A3GFS040JDOGQR";
            }
        } else {
            // Look up the device type once and cache it.
            if (deviceType == null) {
            	// The identity library is initialized before the store is read, on each call that
            	// still has no cached value.
            	MAPInit.getInstance(context).initialize();
                DeviceDataStore deviceDataStore = DeviceDataStore.getInstance(context);
                try
                {
                	deviceType = deviceDataStore.getValue(DeviceDataKeys.getDeviceTypeKeyForPackage(context.getPackageName()));
                }
                catch(DeviceDataStoreException e)
                {
                	// On failure the field stays null, so this call returns null and the lookup is
                	// tried again on the next call.
                	LOG.e("Exception while trying to get device type from DeviceDataStore", e);
                }
            }

            mappedDeviceType = deviceType;
        }

        return mappedDeviceType;
    }

    @Override
    public String getGranularDeviceType() {
        String mappedDeviceType = null;

        // Canary support is checked before grover support, so a device reporting both gets the
        // canary code.
        if (software.isCanarySupported()) {
            mappedDeviceType = "A3DDVBZGFYQ9R9";
        } else if (software.isGroverSupported()) {
            mappedDeviceType = "A1X49L2ICWL61I";
        } else {
            // Default.
            mappedDeviceType = getDeviceType();
        }

        return mappedDeviceType;
    }


	@Override
	public HardwareEvaluator getHardwareEvaluator() {
		// Returns the same evaluator that was passed to the constructor.
		return hardware;
	}
}
