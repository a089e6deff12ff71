package com.amazon.mas.client.device.software;

/**
 * Device and app capability queries. BasicSoftwareEvaluator, the implementation bound in
 * DeviceInformationModule, answers most calls from live system state. getReferralTag is cached per
 * instance and getOpenGlExtensions is stored in preferences. String results use "unknown" when
 * data is unavailable, but getSystemSharedLibraryNames may return null.
 */
public interface SoftwareEvaluator {
    /**
     * @return whether or not the device is rooted
     */
    public boolean isRooted();

    /**
     * @return a {@code String} describing the type of network available on the device
     */
    public String getNetworkType();

    /**
     * @return a location fix from Android's built-in {@code LocationManager}, if available
     */
    public String getLastKnownLocation();

    /**
     * @return the carrier of the device
     */
    public String getCarrier();

    /**
     * @return an OpenGL-ES version of the device
     */
    public String getOpenGlEsVersion();

    /**
     * @return whether Canary is supported on the device
     */
    public boolean isCanarySupported();

    /**
     * @return whether Grover is supported on the device
     */
    public boolean isGroverSupported();

    /**
     * @return whether the device has a referral tag
     */
    public boolean hasRefTag();

    /**
     * @return whether the device can silently install packages
     */
    public boolean isSilentInstallSupported();

    /**
     * @return whether the Cloud Library application is installed.
     */
    public boolean isCloudLibrarySupported();

    /**
     * @return whether device parental controls are supported.
     */
    public boolean isDeviceParentalContolsSupported();

    /**
     * @return the openGL extensions available on the device
     */
    public String getOpenGlExtensions();

    /**
     * @return whether the child device type is used.
     */
    public boolean isChildDeviceTypeUsed();

    /**
     * @return whether the Amazon Download manager is supported or not
     */
    public boolean isAmazonDownloadManagerSupported();

    /**
     * @return the list of system shared libraries separated by a white space (ie. foo bar)
     */
    public String getSystemSharedLibraryNames();

    /**
     * @return whether Fire OS is supported
     */
    public boolean isFireOsSupported();

    /**
     * @return whether this application is preinstalled as a system application
     */
    public boolean isPreloaded();

    /**
     * @return whether this application is an updated system application
     */
    public boolean isPreloadedUpdate();

    /**
     * check if dcp install is supported
     */
    public boolean isDcpInstallSupported();

    /**
     * @return whether background install is supported
     */
    public boolean isBackgroundInstallSupported();

    /**
     * @return whether foreground install is supported
     */
    public boolean isForegroundInstallSupported();
    
    /**
     * @return the device's referral tag
     */
    public String getReferralTag();
    
}
