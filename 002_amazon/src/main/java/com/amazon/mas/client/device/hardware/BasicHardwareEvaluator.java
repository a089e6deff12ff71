/*
 * Answers questions about the running Android device from static Build fields, system services and
 * the application's resource Configuration. The model checks compare fixed strings against
 * Build.MODEL, Build.PRODUCT or Build.DEVICE, and isAmazonDevice ORs most of them together.
 * Configuration integers become readable names through three static lookup maps and the shared
 * getMappedConfigValue helper, with a fixed UNDEFINED string when a value has no entry. Several
 * display and CPU queries branch on Build.VERSION.SDK_INT and return null or fall back to older
 * APIs on lower levels. The only instance state is the application context taken in the
 * constructor, which the service, resource and display lookups go through.
 */
package com.amazon.mas.client.device.hardware;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.amazon.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class BasicHardwareEvaluator implements HardwareEvaluator {

    /**
     * Used only to log the exceptions swallowed by getDisplayMetrics and the two CPU ABI getters.
     */
    private static final Logger LOG = Logger.getLogger(BasicHardwareEvaluator.class);
    
    /**
     * Keys are Configuration.keyboard constants and values their names; filled once in the static
     * block and only read afterwards, so KEYBOARD_UNDEFINED and any unknown value fall through to
     * the caller's default.
     */
    private static final Map<Integer, String> KEYBOARD_CONFIG_MAP = new HashMap<Integer, String>();

    /**
     * Same scheme for Configuration.touchscreen; TOUCHSCREEN_UNDEFINED has no entry.
     */
    private static final Map<Integer, String> TOUCHSCREEN_CONFIG_MAP = new HashMap<Integer, String>();

    /**
     * Same scheme for Configuration.navigation; NAVIGATION_UNDEFINED has no entry.
     */
    private static final Map<Integer, String> NAVIGATION_CONFIG_MAP = new HashMap<Integer, String>();

    static {
        KEYBOARD_CONFIG_MAP.put(Configuration.KEYBOARD_12KEY, "KEYBOARD_12KEY");
        KEYBOARD_CONFIG_MAP.put(Configuration.KEYBOARD_QWERTY, "KEYBOARD_QWERTY");
        KEYBOARD_CONFIG_MAP.put(Configuration.KEYBOARD_NOKEYS, "KEYBOARD_NOKEYS");

        TOUCHSCREEN_CONFIG_MAP.put(Configuration.TOUCHSCREEN_FINGER, "TOUCHSCREEN_FINGER");
        TOUCHSCREEN_CONFIG_MAP.put(Configuration.TOUCHSCREEN_NOTOUCH, "TOUCHSCREEN_NOTOUCH");
        TOUCHSCREEN_CONFIG_MAP.put(Configuration.TOUCHSCREEN_STYLUS, "TOUCHSCREEN_STYLUS");

        NAVIGATION_CONFIG_MAP.put(Configuration.NAVIGATION_WHEEL, "NAVIGATION_WHEEL");
        NAVIGATION_CONFIG_MAP.put(Configuration.NAVIGATION_DPAD, "NAVIGATION_DPAD");
        NAVIGATION_CONFIG_MAP.put(Configuration.NAVIGATION_NONAV, "NAVIGATION_NONAV");
        NAVIGATION_CONFIG_MAP.put(Configuration.NAVIGATION_TRACKBALL, "NAVIGATION_TRACKBALL");
    }

    /**
     * Never null once construction succeeds; reused for system services, resources and the package
     * manager.
     */
    private final Context context;


    /**
     * Both checks fail fast at construction so later methods can dereference context without null
     * checks; a context whose getApplicationContext returns null is rejected as well.
     */
    @Inject
    public BasicHardwareEvaluator(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        this.context = context.getApplicationContext(); // the constructed object uses the application context
        if (this.context == null) {
            throw new IllegalArgumentException("Context.getApplicationContext must not return null");
        }
    }

    /**
     * True when any one of sixteen model checks matches; isBueller and isMontoya are not part of
     * this union, so those products only report true from their own methods.
     */
    @Override
    public boolean isAmazonDevice() {
        return isKindleFire() || isTate() || isOtter2() || isJem() || isJemWan() || isSoho() || isThor()
        		|| isApollo() || isAriel() || isAston() || isSaturn() || isKodiak() || isThebes() || isMemphis() || isFord()  || isSloane();
    }
    
    /**
     * Build.MODEL is compared case-sensitively here; calling equals on the literal returns false
     * rather than throwing if the field is null.
     */
    @Override
    public boolean isKindleFire() {
        return "Kindle Fire".equals(Build.MODEL);
    }
    
    @Override
    public boolean isTate() {
    	return "KFTT".equals(Build.MODEL) || "blaze".equals(Build.MODEL);
    }
    
    @Override
    public boolean isOtter2() {
        return "KFOT".equals(Build.MODEL) || "Bowser".equals(Build.MODEL);
    }

    @Override
    public boolean isJem() {
        return "KFJWI".equals(Build.MODEL) || "blaze2".equals(Build.MODEL) || "Jem".equals(Build.MODEL);
    }

    @Override
    public boolean isJemWan() {
        return "KFJWA".equals(Build.MODEL) || "blaze2plus".equals(Build.MODEL);
    }
    
    /**
     * The checks from here to isBueller read Build.PRODUCT ignoring case, so a product string in
     * any capitalisation matches.
     */
    @Override
    public boolean isSoho() {
        return "soho".equalsIgnoreCase(Build.PRODUCT);
    }
    
    @Override
    public boolean isThor() {
        return "thor".equalsIgnoreCase(Build.PRODUCT);
    }
    
    @Override
    public boolean isApollo() {
        return "apollo".equalsIgnoreCase(Build.PRODUCT);
    }

    @Override
    public boolean isAriel() {
        return "full_ariel".equalsIgnoreCase(Build.PRODUCT);
    }

    @Override
    public boolean isAston() {
        return "full_aston".equalsIgnoreCase(Build.PRODUCT);
    }

    @Override
    public boolean isSaturn() {
        return "saturn".equalsIgnoreCase(Build.PRODUCT);
    }

    @Override
    public boolean isBueller() {
        return "bueller".equalsIgnoreCase(Build.PRODUCT);
    }

    /**
     * Thebes, Memphis, Ford and Sloane compare Build.MODEL ignoring case, unlike the exact-case
     * MODEL checks above.
     */
    @Override
	public boolean isThebes() {
		return "KFTBWI".equalsIgnoreCase(Build.MODEL);
	}

    @Override
	public boolean isMemphis() {
		return "KFMEWI".equalsIgnoreCase(Build.MODEL);
	}

    @Override
	public boolean isFord() {
		return "KFFOWI".equalsIgnoreCase(Build.MODEL);
	}

    @Override
    public boolean isSloane() {
        return "KFSLWI".equalsIgnoreCase(Build.MODEL);
    }

    @Override
    public boolean isMontoya() {
        return "montoya".equalsIgnoreCase(Build.PRODUCT);
    }

    /**
     * The only check that reads Build.DEVICE.
     */
    @Override
    public boolean isKodiak() {
        return "kodiak".equalsIgnoreCase(Build.DEVICE);
    }

    /**
     * Reads the phone line number from TelephonyManager; a null number is treated as a real
     * device, and only a number beginning with the fixed prefix below counts as an emulator.
     */
    @Override
    public boolean isEmulator() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String source = null;
        try {
            source = tm.getLine1Number();
        } catch (SecurityException e) {
            // without permission to read the line number, treat this as a real device
            return false;
        }
        // emulator line numbers start with this prefix
        return source != null && source.startsWith("1555521");
    }

    /**
     * Looks up the "android_id" key through Settings.System with the application's
     * ContentResolver; callers never receive null.
     */
    @Override
    public String getAndroidId() {
        String androidId = Settings.System.getString(this.context.getContentResolver(), "android_id");
        if (androidId == null) {
            // do not fail when no android ID is available
            androidId = "unknown";
        }
        return androidId;
    }


    /**
     * For example TOUCHSCREEN_FINGER yields "TOUCHSCREEN_FINGER", while TOUCHSCREEN_UNDEFINED,
     * which has no map entry, yields the default "TOUCHSCREEN_UNDEFINED".
     */
    @Override
    public String getTouchscreenConfiguration() {
        Configuration config = context.getResources().getConfiguration();
        int value = config.touchscreen;
        return getMappedConfigValue(TOUCHSCREEN_CONFIG_MAP, value, "TOUCHSCREEN_UNDEFINED");
    }

    /**
     * Builds a new list on each call, copying each FeatureInfo name in array order; a null array
     * gives an empty list, and a feature without a name adds a null entry.
     */
    @Override
    public List<String> getSystemAvailableFeatures() {
        final List<String> builder = new ArrayList<String>();
        PackageManager pm = context.getPackageManager();
        FeatureInfo[] features = pm.getSystemAvailableFeatures();
        if (features != null) {
            for (FeatureInfo fi : features) {
                builder.add(fi.name);
            }
        }
        return builder;
    }

    /**
     * Same lookup as the touchscreen getter, against config.keyboard and KEYBOARD_CONFIG_MAP.
     */
    @Override
    public String getKeyboardConfiguration() {
        Configuration config = context.getResources().getConfiguration();
        int value = config.keyboard;
        return getMappedConfigValue(KEYBOARD_CONFIG_MAP, value, "KEYBOARD_UNDEFINED");
    }

    /**
     * The int is autoboxed for the lookup; a missing, null or empty entry returns defaultValue, so
     * an unmapped keyboard value returns "KEYBOARD_UNDEFINED".
     */
    private String getMappedConfigValue(Map<Integer, String> map, int value, String defaultValue) {
        String dbValue = map.get(value);
        if (!TextUtils.isEmpty(dbValue)) {
            return dbValue;
        }
        return defaultValue;

    }

    @Override
    public String getNavigationConfiguration() {
        Configuration config = context.getResources().getConfiguration();
        int value = config.navigation;
        return getMappedConfigValue(NAVIGATION_CONFIG_MAP, value, "NAVIGATION_UNDEFINED");
    }

    @Override
    public String getScreenLayoutConfiguration() {
        Configuration config = context.getResources().getConfiguration();
        int value = config.screenLayout;
        String size;
        // Only the size bits under SCREENLAYOUT_SIZE_MASK are examined, so the other flags sharing
        // screenLayout are ignored: a LARGE screen that also sets SCREENLAYOUT_LONG_YES still
        // yields "SCREENLAYOUT_SIZE_LARGE", and SCREENLAYOUT_SIZE_UNDEFINED takes the default
        // branch.
        switch (value & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                size = "SCREENLAYOUT_SIZE_SMALL";
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                size = "SCREENLAYOUT_SIZE_NORMAL";
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                size = "SCREENLAYOUT_SIZE_LARGE";
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                size = "SCREENLAYOUT_SIZE_XLARGE";
                break;
            default:
                size = "SCREENLAYOUT_SIZE_UNDEFINED";
                break;
        }
        return size;
    }

    /**
     * Any exception, including a null WindowManager, is logged and makes the result null, so
     * callers must handle null.
     */
    @Override
    public DisplayMetrics getDisplayMetrics() {
        DisplayMetrics result = null;
        try {
            final WindowManager windowManager = (WindowManager) this.context
                    .getSystemService(Context.WINDOW_SERVICE);
            result = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(result);
        } catch (Exception ex) {
            LOG.e("Exception caught while trying to retrieve displayMetrics", ex);
            result = null;
        }
        return result;
    }
    
    /**
     * Looks up the WindowManager on every call and catches nothing; the width, height and
     * size-range getters all go through it.
     */
    @Override
    public Display getLogicalDisplay() {
    	final WindowManager windowManager = (WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay();
    }

    /**
     * getRealMetrics is used only when SDK_INT is above 13, that is API 14 and later; below that
     * the method returns null, and no exception is caught.
     */
    @Override
    public DisplayMetrics getRealDisplayMetrics() {
        DisplayMetrics result = null;
        if (Build.VERSION.SDK_INT > 13) {
            final WindowManager windowManager = (WindowManager) this.context
                    .getSystemService(Context.WINDOW_SERVICE);
            result = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(result);
        }
        return result;
    }

    @Override
    public int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    @Override
    public String getReleaseVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getBrand() {
        return Build.BRAND;
    }

    @Override
    public String getDisplay() {
        return Build.DISPLAY;
    }

	@Override
	public String getManufacturer() {
		return Build.MANUFACTURER;
	}

    @Override
    public String getModel() {
        return Build.MODEL;
    }

    @SuppressLint("NewApi")
    @Override
    public String getCpuAbi() {
        // Both arrays are read by reflection before the version check, so on releases without
        // these Build fields getField throws NoSuchFieldException and the catch returns
        // Build.CPU_ABI. From Lollipop on, the first 32-bit ABI wins, then the first general ABI,
        // and Build.CPU_ABI only when both arrays are null or empty.
        try {
            String[] supported32bitAbis = getSupported32BitAbis();
            String[] supportedAbis = getSupportedAbis();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (supported32bitAbis != null && supported32bitAbis.length > 0) {
                    return supported32bitAbis[0];
                }
                else if (supportedAbis != null && supportedAbis.length > 0) {
                    return supportedAbis[0];
                }
            }
            return Build.CPU_ABI;
        } catch (Exception e) {
            LOG.d("Exception occurred while attempting reflection.", e);
            return Build.CPU_ABI;
        }
    }

    @Override
    public String getFingerprint() {
        return Build.FINGERPRINT;
    }

    @Override
    public String getProduct() {
        return Build.PRODUCT;
    }

    @Override
    public String getBoard() {
        return Build.BOARD;
    }

    /**
     * Same reflection and fallback as getCpuAbi, but picks the second entry when there is one:
     * Math.min(1, length - 1) gives index 0 for a one-element array and index 1 for a longer one,
     * so a device listing a single 32-bit ABI returns that same ABI from both getters.
     */
    @SuppressLint("NewApi")
    @Override
    public String getCpuAbi2() {
        try {
            String[] supported32bitAbis = getSupported32BitAbis();
            String[] supportedAbis = getSupportedAbis();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (supported32bitAbis != null && supported32bitAbis.length > 0) {
                    return supported32bitAbis[Math.min(1, supported32bitAbis.length - 1)];
                }
                else if (supportedAbis != null && supportedAbis.length > 0) {
                    return supportedAbis[Math.min(1, supportedAbis.length - 1)];
                }
            }
            return Build.CPU_ABI2;
        } catch (Exception e) {
            LOG.d("Exception occurred while attempting reflection.", e);
            return Build.CPU_ABI2;
        }
    }

    /**
     * Read reflectively so the class still loads where Build lacks the field; get(null) works
     * because the field is static.
     */
    @SuppressLint("NewApi")
	private String[] getSupported32BitAbis() throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException {
        return (String[]) Build.class.getField("SUPPORTED_32_BIT_ABIS").get(null);
    }


    @SuppressLint("NewApi")
	private String[] getSupportedAbis() throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException {
        return (String[]) Build.class.getField("SUPPORTED_ABIS").get(null);
    }

    @Override
    public String getDevice() {
        return Build.DEVICE;
    }

    @Override
    public String getHardware() {
        return Build.HARDWARE;
    }

    @Override
    public String getId() {
        return Build.ID;
    }

    /**
     * Build.SERIAL is read only when SDK_INT is above 8; older levels get null.
     */
    @SuppressLint("NewApi")
    @Override
    public String getSerial() {
        return Build.VERSION.SDK_INT > 8 ? Build.SERIAL : null;
    }

    /**
     * From API 13, getSize fills a Point and its x is returned; older levels use the deprecated
     * Display.getWidth. getHeightDisplay follows the same split for the height.
     */
    @SuppressWarnings("deprecation")
	@Override
    public int getWidthDisplay() {
        final Display display = this.getLogicalDisplay();
        if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();

            display.getSize(size);
            return size.x;
        } else {
            return display.getWidth();
        }
    }

    @SuppressWarnings("deprecation")
	@Override
    public int getHeightDisplay() {
        final Display display = this.getLogicalDisplay();
        if (Build.VERSION.SDK_INT >= 13) {
            final Point size = new Point();

            display.getSize(size);
            return size.y;
        } else {
            return display.getHeight();
        }
    }

    /**
     * Returns null unless SDK_INT is above 15; otherwise formats the smallest size from
     * getCurrentSizeRange as "x , y", so a smallest point of 600 by 552 gives "600 , 552".
     */
    @SuppressLint("NewApi")
    @Override
    public String getCurrentSizeRangeSmallest() {
        String result = null;
        if (Build.VERSION.SDK_INT > 15) {
            final Point smallestSize = new Point();
            final Point largestSize = new Point();

            final Display display = this.getLogicalDisplay();
            display.getCurrentSizeRange(smallestSize, largestSize);
            result = String.valueOf(smallestSize.x) + " , " + String.valueOf(smallestSize.y);
        }
        return result;
    }

    /**
     * Same call, version check and format as the smallest getter, but reports the largest point.
     */
    @SuppressLint("NewApi")
    @Override
    public String getCurrentSizeRangeLargest() {
        String result = null;
        if (Build.VERSION.SDK_INT > 15) {
            final Point smallestSize = new Point();
            final Point largestSize = new Point();

            final Display display = this.getLogicalDisplay();
            display.getCurrentSizeRange(smallestSize, largestSize);

            result = String.valueOf(largestSize.x) + " , " + String.valueOf(largestSize.y);
        }
        return result;
    }

    /**
     * Read from the application resources, the same source the configuration-name getters use.
     */
    @Override
    public Configuration getResourceConfiguration() {
        return this.context.getResources().getConfiguration();
    }
}
