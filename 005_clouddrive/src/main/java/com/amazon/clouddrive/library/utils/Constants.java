package com.amazon.clouddrive.library.utils;

import com.amazon.clouddrive.uploadlibrary.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Constants {

    //upload library constants are listed here
    public static final String JPEG_MIME_TYPE = "image/jpeg";
    public static final int BYTE = 1;
    /**
     * GIGABYTE is 1073741824, which still fits in an int; doubling it as an int would overflow.
     */
    public static final int KILOBYTE = BYTE * 1024;
    public static final int MEGABYTE = KILOBYTE * 1024;
    public static final int GIGABYTE = MEGABYTE * 1024;
    /**
     * 1024 * 1024. This is a long so that the GB-sized products below stay in long arithmetic.
     */
    public static final long BYTES_IN_A_MB = 1048576;
    public static final long BYTES_IN_A_GB = BYTES_IN_A_MB * 1024;
    public static final long MAX_ALLOWED_VIDEO_DURATION_FOR_UPLOAD_MS = 1200000; //20 minutes
    /**
     * 2 * 1073741824 = 2147483648, one past Integer.MAX_VALUE, so this must stay a long.
     */
    public static final long MAX_ALLOWED_UPLOAD_OBJECT_SIZE_BYTES = BYTES_IN_A_GB * 2; //2 GB
    public static final String ACTION_AUTO_UPLOAD_ALARM = "auto_upload_alarm_action";
    /**
     * In seconds, not milliseconds: 5 * 60 = 300 s.
     */
    public static final long AUTO_UPLOAD_ALARM_INTERVAL = 5 * 60; //time interval in seconds
    /**
     * Also in seconds: 1800 s, or 30 minutes.
     */
    public static final long AUTO_UPLOAD_ALARM_INTERVAL_LONG = 30 * 60;

    // low storage constants
    /** the free space thresholds in which to display the "space is low" notification */
    public static final int LOW_STORAGE_LEVEL_1_IN_GB = 1;
    /**
     * Second, lower threshold in MB. Level 1 is given in GB, so the units differ between the two.
     */
    public static final int LOW_STORAGE_LEVEL_2_IN_MB = 500;
    /**
     * 30000 ms is 30 seconds.
     */
    public static final int LOW_STORAGE_CHECK_FREQUENCY_MS = 30000;

    /**
     * Begins with a slash, so it is a path with a query to be joined onto a host name.
     */
    public static final String VIEW_STORAGE_URL_WITH_QUERY_PARAMS = "/gp/drive/mobile-storage?deviceType=android";

    public static final String SIGNIN_ID = "signin_id";
    public static final String NEW_ACCOUNT = "new_account";
    public static final String FTUE_COMPLETE = "ftue_complete";

    // Used to estimate (rather poorly) the size of a single photo in order to attempt to show estimated
    // free photo (and thus free video) minutes when the exact amount of free space is unknown and is
    // instead reported as "<some number> Mb"
    public static final long AVG_PHOTO_SIZE_IN_BYTES = BYTES_IN_A_MB * 2 + BYTES_IN_A_MB / 2;

    /**
     * The value is the MP4 type even though the name says MPEG.
     */
    public static final String MPEG_MIME_TYPE = "video/mp4"; // Standard MIME-type for videos
    /** MIME type for images. Also, it can be used for wildcard. */
    public static final String IMAGE_MIME_TYPE = "image/*";

 // temporarily save the auto save setting
    public static final String KEY_AUTOSAVE = "key_autosave";
    // temporarily save the auto save wifi only setting
    public static final String KEY_AUTOSAVE_WIFI_ONLY = "key_autosave_wifi_only";
    // store shared preferences for cd app
    public static final String SHARED_PREFERENCES = "CDUploadLibSharedPrefs";
    // store last auto upload request photo time in shared preferences
    public static final String AUTO_UPLOAD_REQUEST_TIME = "request_time";
    // last upload completed time
    public static final String LAST_UPLOAD_COMPLETED_TIME = "last_upload_completed_time";
    //last time a video upload was requested
    public static final String AUTO_UPLOAD_LAST_VIDEO_UPDATE_TIME = "auto_upload_last_video_request_time";
    //last time a photo upload was requested
    public static final String AUTO_UPLOAD_LAST_PHOTO_UPDATE_TIME = "auto_upload_last_photo_request_time";
    /**
     * These are bare host names with no scheme, in the same form as the keys of the marketplace
     * maps below.
     */
    public static final String KEY_CN_ENDPOINT = "www.amazon.cn";
    public static final String KEY_DEFAULT_ENDPOINT = "www.amazon.com";
    /**
     * Three-state status: -1 is not yet known, 1 is prime, 0 is non-prime.
     */
    public static final int USER_STATUS_UNDETERMINED = -1;
    public static final int USER_STATUS_PRIME = 1;
    public static final int USER_STATUS_NON_PRIME = 0;
    public static final String USER_MARKETPLACE_URL = "user_marketplace_url";
    public static final String SHOW_UPLOAD_VIDEO_LIMIT_DIALOG = "showUploadVideoLimitDialog";
    public static final String SHOW_UPLOAD_PHOTO_LIMIT_DIALOG = "showUploadPhotoLimitDialog";
    public static final String ACTION_POWER_CONNECTED = "android.intent.action.ACTION_POWER_CONNECTED";
    public static final String DEBUG_SERVICE_MODE_PREPROD = "Pre-Prod";
    public static final String DEBUG_SERVICE_MODE_DEVO = "Devo";
    public static final String DEBUG_SERVICE_MODE_PROD = "Prod";
    public static final int AUTOSAVE_REMINDER_NOTIFICATION_ID = 100;

    //Autosave reminder notification timing constants.
    public static final long AUTOSAVE_REMINDER_DELAY_MS = 1000 * 60 * 60 * 24 * 7; //7 Days, 24 hours/day, 60 minutes/hour, 60 seconds/minute, 1000 milliseconds/second
    /** The amount to increment the timer between autosave reminder notifications while in debug mode. */
    public static final long AUTOSAVE_REMINDER_DELAY_MS_DEBUG = 1000 * 1; //1 second

    public static final String ACKNOWLEDGED_AUTO_SAVE = "ack_auto_save";

    // json keys
    public static final String JSON_KEY_LOCAL_PATH = "localPath";
    public static final String JSON_KEY_CREATE_MEDIA_AVAILABLE = "available";
    public static final String JSON_KEY_CREATE_MEDIA_OBJECT_ID = "id";
    public static final String JSON_KEY_UPLOAD_LOCATION_HTTP_ENDPOINT = "host";
    public static final String JSON_KEY_UPLOAD_LOCATION_HTTP_PARAM = "params";
    public static final String JSON_KEY_UPLOAD_LOCATION_UPLOAD_ID = "uploadId";
    public static final String JSON_KEY_UPLOAD_LOCATION_STORAGE_KEY = "storageKey";
    public static final String JSON_KEY_VIDEO_DURATION = "duration";

    /*
     * Device platform name.
     */
    public static final String DEVICE_PLATFORM = "Android";

    /**
     * Fixed id and name used for a temporary image.
     */
    public static final long TEMP_IMAGE_ID = 1L;
    public static final String TEMP_IMAGE_NAME = "temp";

    // Map host name to resource ID of base string object.
    public static final Map<String, Integer> MARKETPLACE_TO_UPLOAD_DIR_RESOURCE;

    static {
        Map<String, Integer> map = new HashMap<String, Integer>();
        // Refers to US_MARKETPLACE_URL, which is declared further down. This works because it is a
        // compile-time constant, so its value is already available in this static block.
        map.put(Constants.US_MARKETPLACE_URL, R.string.adrive_lib_android_images_upload_base_directory_us);
        map.put("www.amazon.co.uk", R.string.adrive_lib_android_images_upload_base_directory_uk);
        map.put("www.amazon.de", R.string.adrive_lib_android_images_upload_base_directory_de);
        map.put("www.amazon.fr", R.string.adrive_lib_android_images_upload_base_directory_fr);
        map.put("www.amazon.it", R.string.adrive_lib_android_images_upload_base_directory_it);
        map.put("www.amazon.es", R.string.adrive_lib_android_images_upload_base_directory_es);
        map.put("www.amazon.co.jp", R.string.adrive_lib_android_images_upload_base_directory_jp);
        map.put(Constants.KEY_CN_ENDPOINT, R.string.adrive_lib_android_images_upload_base_directory_cn);
        map.put("www.amazon.ca", R.string.adrive_lib_android_images_upload_base_directory_ca);
        map.put("www.amazon.com.au", R.string.adrive_lib_android_images_upload_base_directory_au);
        map.put("www.amazon.com.br", R.string.adrive_lib_android_images_upload_base_directory_br);
        // Read-only map keyed by exact host name. A host that is not listed gives null from get().
        MARKETPLACE_TO_UPLOAD_DIR_RESOURCE = Collections.unmodifiableMap(map);
    }

    //TOU Constants
    public static final String US_HELP_URL = "http://www.amazon.com/help";
    public static final String TERMS_OF_USE_URL = "https://www.amazon.com/cd/tou/flagpage";

    /**
     * Has only eight hosts: ca, au and br have no entry, so get() returns null for them.
     */
    public static final Map<String, String> MARKETPLACE_TO_TOU_URLS;

    static {
        Map<String, String> map = new HashMap<String, String>();
        map.put(Constants.US_MARKETPLACE_URL, "http://www.amazon.com/gp/help/customer/display.html?nodeId=200557360&ref_=cd_tou_rd&pop-up=1");
        map.put("www.amazon.co.uk", "http://www.amazon.co.uk/gp/help/customer/display.html?nodeId=200896500&ref_=cd_tou_rd&pop-up=1");
        map.put("www.amazon.de", "http://www.amazon.de/gp/help/customer/display.html?nodeId=200897800&ref_=cd_tou_rd&pop-up=1");
        map.put("www.amazon.fr", "http://www.amazon.fr/gp/help/customer/display.html?nodeId=200911060&ref_=cd_tou_rd&pop-up=1");
        map.put("www.amazon.it", "http://www.amazon.it/gp/help/customer/display.html?nodeId=200911300&ref_=cd_tou_rd&pop-up=1");
        map.put("www.amazon.es", "http://www.amazon.es/gp/help/customer/display.html?nodeId=200911180&ref_=cd_tou_rd&pop-up=1");
        map.put("www.amazon.co.jp", "https://www.amazon.co.jp/gp/help/customer/display.html?nodeId=200954720&pop-up=1");
        map.put(Constants.KEY_CN_ENDPOINT, "https://www.amazon.cn/cd/termsofuse?pop-up=1");
        MARKETPLACE_TO_TOU_URLS = Collections.unmodifiableMap(map);
    }

    /** Set of the locales supported by CloudDrive. */
    public static Set<Locale> SUPPORTED_LOCALES;

    // Note: This doesn't support locales with scripts such as:
    // de-DE-x-ext, az-Latn-AZ, etc.
    static {
        // Locale equality compares language and country (and variant), so a lookup must match one
        // of these pairs exactly.
        Set<Locale> set = new HashSet<Locale>();
        // English language group: US, Canada, UK
        set.add(Locale.US);
        set.add(Locale.CANADA);
        // CANADA_FRENCH is fr_CA, which differs from FRANCE (fr_FR).
        set.add(Locale.CANADA_FRENCH);
        set.add(Locale.UK);
        // Remaining supported locales
        set.add(Locale.GERMANY);
        set.add(Locale.FRANCE);
        set.add(Locale.CHINA);
        set.add(Locale.ITALY);
        set.add(Locale.JAPAN);
        set.add(new Locale("pt", "BR")); // Brazilian Portuguese
        set.add(new Locale("es", "ES")); // European Spanish
        set.add(new Locale("en", "AU")); // Australian English
        // Wrapped so callers cannot change the set.
        SUPPORTED_LOCALES = Collections.unmodifiableSet(set);
    }

    //marketplace objects

    public static final String US_MARKETPLACE_URL = "www.amazon.com";
    public static final String US_MARKETPLACE_ID_VAL = "ATVPDKIKX0DER";
    public static final String UK_MARKETPLACE_ID_VAL = "A1F83G8C2ARO7P";
    public static final String DE_MARKETPLACE_ID_VAL = "A1PA6795UKMFR9";
    public static final String FR_MARKETPLACE_ID_VAL = "A13V1IB3VIYZZH";
    public static final String IT_MARKETPLACE_ID_VAL = "APJ6JRA9NG5V4";
    public static final String ES_MARKETPLACE_ID_VAL = "A1RKKUPIHCS9HS";
    public static final String CN_MARKETPLACE_ID_VAL = "AAHKV2X7AFYLW";
    public static final String CA_MARKETPLACE_ID_VAL = "A2EUQ1WTGCTBG2";
    public static final String JP_MARKETPLACE_ID_VAL = "A1VC38T7YXB528";
    public static final String BR_MARKETPLACE_ID_VAL = "A2Q3Y263D00KWC";
    public static final String AU_MARKETPLACE_ID_VAL = "A39IBJ37TRP1C6";

    // for Cloud Drive photos app
    public static final String AMAZON_CLOUD_DRIVE_PHOTOS_APP_URI = "com.amazon.clouddrive.photos";
    public static final String AMAZON_CLOUD_DRIVE_PHOTOS_AMAZON_APP_STORE_URI = "amzn://apps/android?asin=B00A11AN6O";
    /**
     * Built from the package name above, so both values change together.
     */
    public static final String AMAZON_CLOUD_DRIVE_PHOTOS_GOOGLE_PLAY_URL = "http://play.google.com/store/apps/details?id=" + AMAZON_CLOUD_DRIVE_PHOTOS_APP_URI;
}
