/*
 * Shared string constants that name keys for client context data, covering platform, device,
 * network, app, request, session, location, language, locale and audio route details. ANDROID
 * differs from the others because it is a value for the platform entry, not a key name.
 */
package com.amazon.shopapp.voice.communication;

public class ClientContextConstants {
    public static final String PLATFORM = "platform";
    /**
     * A value to pair with the PLATFORM key, not a key itself.
     */
    public static final String ANDROID = "Android";
    public static final String DIRECTED_ID = "directedId";
    public static final String DEVICE_ID = "deviceId";

    public static final String CARRIER = "carrier";
    public static final String OS = "os";
    public static final String OS_VERSION="osVersion";
    public static final String NETWORK_TYPE = "networkType";
    public static final String APP_VERSION = "appVersion";

    public static final String REQUEST_ID = "requestId";

    public static final String SESSION_ID="sessionId";

    public static final String LATITUDE = "latitude";

    /**
     * The constant is spelled LONGTITUDE but holds "longitude", so code must use the constant name
     * exactly as it is spelled here.
     */
    public static final String LONGTITUDE = "longitude";

    public static final String LANGUAGE = "language";

    public static final String DEVICE_MANUFACTURER = "deviceManufacturer";
    public static final String DEVICE_BRAND = "deviceBrand";
    public static final String DEVICE_MODEL = "deviceModel";
    public static final String DEVICE_SERIAL_NUMBER = "deviceSerialNumber";

    public static final String LOCALE = "locale";

    /**
     * The constant name and its string differ: the key sent is "isLiveTraffic".
     */
    public static final String LIVE_TRAFIC_METADATA_KEY = "isLiveTraffic";
    
    public static final String AUDIO_ROUTE = "audioRoute";
}
