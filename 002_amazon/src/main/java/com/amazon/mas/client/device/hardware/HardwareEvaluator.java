/*
 * Defines the device-information contract: model identity checks, emulator detection, the device
 * ID, named input and screen configuration values, display sizes and Build properties.
 * BasicHardwareEvaluator implements it from a Context injected by Dagger.
 */
package com.amazon.mas.client.device.hardware;

import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;

import java.util.List;

public interface HardwareEvaluator {


    /**
     * BasicHardwareEvaluator implements this as an OR of sixteen of the model checks, leaving out
     * isBueller and isMontoya.
     */
    public boolean isAmazonDevice();

    public boolean isKindleFire();

    public boolean isTate();

    public boolean isOtter2();

    public boolean isJem();

    public boolean isJemWan();
    
    public boolean isSoho();
    
    public boolean isThor();

    public boolean isApollo();

    public boolean isAriel();

    public boolean isAston();

    public boolean isSaturn();
    
    public	boolean isKodiak();

    public boolean isBueller();
    
    public boolean isThebes();

    public boolean isMemphis();

    public boolean isFord();

    public boolean isSloane();


    public boolean isMontoya();

    /**
     * Determines if the device is actually running in an emulator
     * 
     * @return true if this is a running in an emulator, false if running on a real device.
     */
    public boolean isEmulator();

    /**
     * Returns the ANDROID_ID value for this device.
     * 
     * @return the android ID
     */
    public String getAndroidId();
    
    public String getTouchscreenConfiguration();
    
    public List<String> getSystemAvailableFeatures();

    public String getKeyboardConfiguration();


    public String getNavigationConfiguration();

    public String getScreenLayoutConfiguration();

    /**
     * BasicHardwareEvaluator returns null here when the lookup fails; getRealDisplayMetrics,
     * getSerial and both size-range getters likewise return null on older API levels.
     */
    public DisplayMetrics getDisplayMetrics();

    public Display getLogicalDisplay();

    public DisplayMetrics getRealDisplayMetrics();

    public int getApiLevel();

    public String getReleaseVersion();

    public String getBrand();

    public String getDisplay();

    public String getManufacturer();

    public String getModel();

    /**
     * getCpuAbi and getCpuAbi2 return the first and second preferred ABI, which are the same
     * string when only one is listed.
     */
    public String getCpuAbi();

    public String getFingerprint();

    public String getProduct();

    public String getBoard();

    public String getCpuAbi2();

    public String getDevice();

    public String getHardware();

    public String getId();

    public String getSerial();

    public int getWidthDisplay();

    public int getHeightDisplay();

    public String getCurrentSizeRangeSmallest();

    public String getCurrentSizeRangeLargest();

    public Configuration getResourceConfiguration();
}
