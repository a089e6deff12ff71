/*
 * Gathers display, device, customer, locale and promotion details into ordered key-value pairs and
 * renders them as one cookie string. The static create builds a Factory, whose constructor injects
 * its collaborators. The Factory's create fills a LinkedHashMap in a fixed order and wraps it in a
 * DeviceInfoCookie. toString then writes the cookie name, an equals sign and each pair as
 * key:value followed by a pipe, in insertion order.
 */
package com.amazon.mas.client.iap.web;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.device.hardware.HardwareEvaluator;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.i18n.AcceptLanguageUtil;
import com.amazon.mas.client.iap.util.CustomerInfo;
import com.amazon.mas.client.iap.util.CustomerInfoException;
import com.amazon.mas.client.iap.util.DeveloperPreferences;
import com.amazon.mas.client.iap.util.IAPClientPreferences;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.iap.util.PromotionsManager;
import com.amazon.mas.client.serviceconfig.ServiceConfigLocator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to capture device information and send it to SSR, by way of a
 * SSR cookie.
 *
 * The actual text of the cookie will be of the form:
 *
 * masclient-device-info=dpi:3.0|w:2560|h:1440|xdpi:241.83|ydpi:240.84|deviceType:blue|deviceDescriptorId:blah|cor:blah...
 */
public class DeviceInfoCookie {

    private static final Logger LOG = IapLogger.getLogger(DeviceInfoCookie.class);

    /**
     * The insertion order of this map sets the order of pairs in the cookie text.
     */
    private final Map<String, String> params;

    private DeviceInfoCookie(final Map<String, String> params) {
        this.params = params;
    }

    @Override
    public String toString() {
        final StringBuilder s = new StringBuilder(1024);
        s.append("masclient-device-info").append("=");
        // Every pair, including the last, ends with a pipe. Entries dpi→2.0 and w→1080 give
        // masclient-device-info=dpi:2.0|w:1080|. Values are written as stored, and a null value
        // prints as the text null.
        for (Map.Entry<String, String> param : params.entrySet()) {
            s.append(param.getKey()).append(":").append(param.getValue()).append("|");
        }
        return s.toString();
    }

    public static DeviceInfoCookie create(final Activity activity, final String appstoreOrigin,
            final CustomerInfo customerInfo) throws CustomerInfoException, JSONException {
        // Each call creates and injects a fresh Factory. CustomerInfoException and JSONException
        // from building the parameters reach the caller unchanged.
        return new Factory().create(activity, appstoreOrigin, customerInfo);
    }

    public static class Factory {
        @Inject HardwareEvaluator hardware;
        @Inject SoftwareEvaluator software;
        @Inject DeviceInspector deviceInspector;
        @Inject ServiceConfigLocator serviceConfigLocator;
        @Inject IAPClientPreferences iapClientPreferences;
        @Inject PromotionsManager promotionsManager;

        /**
         * The constructor for Factory.
         * This will inject the desired information based on Dagger.
         */
        private Factory() {
            // The fields are null until this returns, and create uses all six of them.
            DaggerAndroid.inject(this);
        }

        DeviceInfoCookie create(final Activity activity, final String appstoreOrigin,
                final CustomerInfo customerInfo) throws CustomerInfoException, JSONException {

            // 40 is only an initial capacity; the map still grows if appended entries push it past
            // that.
            final Map<String, String> params = new LinkedHashMap<String, String>(40);
            final DisplayMetrics displayMetrics = hardware.getDisplayMetrics();
            final String deviceTypeRaw = DeveloperPreferences.getDeviceType(activity, deviceInspector.getDeviceType());
            // The empty defaults keep ref_encoded and carrier_encoded present even if encoding
            // fails. If the referral tag encodes but the carrier does not, the encoded tag is kept
            // and carrier stays empty.
            String referralTag = "";
            String carrier = "";
            try {
                // URL-encoding turns characters such as | and : into percent escapes, so these two
                // values cannot break the key:value| layout.
                referralTag = URLEncoder.encode(software.getReferralTag(), "UTF-8");
                carrier = URLEncoder.encode(software.getCarrier(), "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                LOG.e("Unsupported encoding exception while encoding values in the device info cookie.", ex);
            }

            params.put("dpi", Float.toString(displayMetrics.density));
            params.put("w", Integer.toString(displayMetrics.widthPixels));
            params.put("h", Integer.toString(displayMetrics.heightPixels));
            params.put("xdpi", Float.toString(displayMetrics.xdpi));
            params.put("ydpi", Float.toString(displayMetrics.ydpi));
            params.put("deviceType", deviceTypeRaw);
            params.put("deviceDescriptorId", customerInfo.getDeviceDescriptorId());
            // cor and pfm hold the country of residence and the marketplace id exactly as
            // customerInfo returns them, without encoding.
            params.put("cor", customerInfo.getCountryOfResidence());
            params.put("pfm", customerInfo.getMarketplaceId());
            // screenLayout is the configuration's raw bit field, written as a decimal integer.
            params.put("layout", Integer.toString(activity.getResources().getConfiguration().screenLayout));
            params.put("ref_encoded", referralTag);
            params.put("carrier_encoded", carrier);
            // FontUtils returns a root font size in pixels, and values of 15 or less are raised to
            // 16, so baseFont is at least 16.
            params.put("baseFont", Integer.toString(FontUtils.getRootFontSize(activity.getWindowManager())));
            // phoneType is TelephonyManager's numeric phone-type constant, written as a decimal
            // integer.
            params.put("phoneType", Integer.toString(((TelephonyManager) activity
                    .getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType()));
            params.put("cloudLibrary", software.isCloudLibrarySupported() ? "1" : "0");

            params.put("lang", AcceptLanguageUtil.getDeviceLanguage());

            final JSONObject promoCode = promotionsManager.getPromoCode();

            if (promoCode != null) {
                // The promoCodes member is read as a string and reparsed as a JSON array. If it is
                // absent, optString gives an empty string, the JSONArray constructor throws
                // JSONException, and cookie creation stops.
                final JSONArray promoCodes = new JSONArray(promoCode.optString("promoCodes"));
                params.put("promoCodes", promoCodes.toString());
            }

            final Map<String, String> appendedDeviceCookies = iapClientPreferences.getAppendedDeviceInfoCookies();

            if (appendedDeviceCookies != null) {
                // Appended entries go in after the built-in keys. A duplicate key replaces the
                // built-in value but keeps that key's original position in the LinkedHashMap.
                params.putAll(appendedDeviceCookies);
            }

            // Only an origin ending exactly in /partition/preprod adds isPreProd=1; a trailing
            // slash prevents the match. This runs after putAll, so it wins over an appended
            // isPreProd, and appstoreOrigin must be non-null.
            if (appstoreOrigin.endsWith("/partition/preprod")) {
                params.put("isPreProd", "1");
            }

            return new DeviceInfoCookie(params);
        }
    }
}
