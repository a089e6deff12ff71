/*
 * Builds AppstoreDeviceState snapshots from the Android configuration, the default locale, the
 * account summary and a hardware check. Screen density and size are read once in the constructor
 * and reused. Language, region, orientation, marketplace, country of residence and family are read
 * again on every call. The marketplace comes from the account's preferred marketplace, else from
 * its country of residence through a country table, else from the device locale through a
 * language-then-country table, with a fixed default when nothing matches.
 */
package com.amazon.mcc.resources.devicestate;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.device.hardware.HardwareEvaluator;
import com.amazon.mas.util.StringUtils;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

/**
 * An implementation of AppstoreDeviceStateProvider.
 * Derives the state from the device configuration and the account summary.
 * Will return defaults for certain properties when the account cannot provide its values.
 */
public class AppstoreDeviceStateProviderImpl implements AppstoreDeviceStateProvider {
    /**
     * Fallback values used when neither the account nor the locale yields a match.
     */
    private static final DeviceMarketPlace DEFAULT_PFM = DeviceMarketPlace.MUS;
    private static final DeviceCountryOfResidence DEFAULT_COR = DeviceCountryOfResidence.CUS;

    private static final Logger LOG = Logger.getLogger(AppstoreDeviceStateProviderImpl.class);

    /**
     * Maps the account's country of residence string to a marketplace; the keys are upper-case, so
     * a lower-case value finds no entry.
     */
    private static final Map<String, DeviceMarketPlace> MARKETPLACE_STRING_MAP;

    static {
        MARKETPLACE_STRING_MAP = new HashMap<String, DeviceMarketPlace>();
        MARKETPLACE_STRING_MAP.put("US", DeviceMarketPlace.MUS);
        MARKETPLACE_STRING_MAP.put("GB", DeviceMarketPlace.MUK);
        MARKETPLACE_STRING_MAP.put("FR", DeviceMarketPlace.MFR);
        MARKETPLACE_STRING_MAP.put("DE", DeviceMarketPlace.MDE);
        MARKETPLACE_STRING_MAP.put("ES", DeviceMarketPlace.MES);
        MARKETPLACE_STRING_MAP.put("IT", DeviceMarketPlace.MIT);
        MARKETPLACE_STRING_MAP.put("JP", DeviceMarketPlace.MJP);
        MARKETPLACE_STRING_MAP.put("CN", DeviceMarketPlace.MCN);
        MARKETPLACE_STRING_MAP.put("CA", DeviceMarketPlace.MCA);
        MARKETPLACE_STRING_MAP.put("BR", DeviceMarketPlace.MBR);
        MARKETPLACE_STRING_MAP.put("AU", DeviceMarketPlace.MAU);
        MARKETPLACE_STRING_MAP.put("MX", DeviceMarketPlace.MMX);
    };

    /**
     * Two-level table: a language code maps to an inner map from country code to marketplace. Each
     * inner map also holds a DEFAULT key, used when the locale's country is not listed.
     */
    private final static Map<String, Map<String, DeviceMarketPlace>> MARKETPLACE_LOCALE_MAP;

    private static final String DEFAULT = "default";

    static {
        MARKETPLACE_LOCALE_MAP = new HashMap<String, Map<String, DeviceMarketPlace>>();
        Map<String, DeviceMarketPlace> mapEn = new HashMap<String, DeviceMarketPlace>();
        // An English locale with an unlisted country, such as en_NZ, has no NZ entry and resolves
        // to MUS through DEFAULT.
        mapEn.put(DEFAULT, DEFAULT_PFM);
        mapEn.put(Locale.US.getCountry(), DeviceMarketPlace.MUS);
        mapEn.put(Locale.UK.getCountry(), DeviceMarketPlace.MUK);
        mapEn.put(Locale.CANADA.getCountry(), DeviceMarketPlace.MCA);
        mapEn.put("AU", DeviceMarketPlace.MAU);
        MARKETPLACE_LOCALE_MAP.put(Locale.US.getLanguage(), mapEn);
        Map<String, DeviceMarketPlace> mapFr = new HashMap<String, DeviceMarketPlace>();
        mapFr.put(DEFAULT, DeviceMarketPlace.MFR);
        mapFr.put(Locale.FRANCE.getCountry(), DeviceMarketPlace.MFR);
        // fr_CA maps to MCA, while French with any other country falls back to MFR.
        mapFr.put(Locale.CANADA_FRENCH.getCountry(), DeviceMarketPlace.MCA);
        MARKETPLACE_LOCALE_MAP.put(Locale.FRANCE.getLanguage(), mapFr);
        Map<String, DeviceMarketPlace> mapEs = new HashMap<String, DeviceMarketPlace>();
        mapEs.put(DEFAULT, DeviceMarketPlace.MES);
        mapEs.put("es", DeviceMarketPlace.MES);
        mapEs.put("MX", DeviceMarketPlace.MMX);
        MARKETPLACE_LOCALE_MAP.put("es", mapEs);

        // Each of these languages gets an inner map whose DEFAULT and only country entry hold the
        // same value, so the language alone decides; for example, de_AT gives MDE.
        addSingleMarketplace(MARKETPLACE_LOCALE_MAP, Locale.GERMANY, DeviceMarketPlace.MDE);
        addSingleMarketplace(MARKETPLACE_LOCALE_MAP, Locale.ITALY, DeviceMarketPlace.MIT);
        addSingleMarketplace(MARKETPLACE_LOCALE_MAP, Locale.JAPAN, DeviceMarketPlace.MJP);
        addSingleMarketplace(MARKETPLACE_LOCALE_MAP, Locale.CHINA, DeviceMarketPlace.MCN);
        addSingleMarketplace(MARKETPLACE_LOCALE_MAP, new Locale("pt", "BR"), DeviceMarketPlace.MBR);

        // Checks, only when assertions are enabled, that every multi-country inner map has the
        // DEFAULT entry that the locale lookup falls back to.
        assert mapEn.containsKey(DEFAULT);
        assert mapFr.containsKey(DEFAULT);
        assert mapEs.containsKey(DEFAULT);
    }

    private final Context applicationContext;
    private final HardwareEvaluator hardwareEvaluator;
    private final DeviceScreenDensity density;
    private final DeviceScreenSize screenSize;

    private final AccountSummaryProvider accountSummaryProvider;

    @Inject
    public AppstoreDeviceStateProviderImpl(Context context, AccountSummaryProvider accountSummaryProvider,
            HardwareEvaluator hardwareEvaluator) {

        // The profiler scope opened here is closed in the finally block, so it ends even if
        // reading resources throws.
        ProfilerScope methodScope = com.amazon.profiling.Profiler.methodScopeStart(
                AppstoreDeviceStateProviderImpl.class, "<init>");
        try {
            applicationContext = context.getApplicationContext();
            this.hardwareEvaluator = hardwareEvaluator;

            final DisplayMetrics dm = context.getResources().getDisplayMetrics();

            // Maps the reported dpi to a density bucket, with 120 giving LDPI. Any value not
            // listed, such as 213, falls back to HDPI and is logged.
            switch (dm.densityDpi) {
            case 120:
                density = DeviceScreenDensity.LDPI;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                density = DeviceScreenDensity.MDPI;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                density = DeviceScreenDensity.HDPI;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                density = DeviceScreenDensity.XHDPI;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                density = DeviceScreenDensity.XXHDPI;
                break;
            default:
                density = DeviceScreenDensity.HDPI;
                LOG.d("Unable to match screen density of: " + dm.densityDpi + ". Using default density: "
                        + density.name());
                break;
            }

            // Masking keeps only the size bits, because screenLayout also packs other layout
            // flags.
            final int screenLayoutSize = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);

            switch (screenLayoutSize) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                screenSize = DeviceScreenSize.SMALL;
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                screenSize = DeviceScreenSize.NORMAL;
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                screenSize = DeviceScreenSize.LARGE;
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                screenSize = DeviceScreenSize.XLARGE;
                break;
            // Any size not matched above, including SCREENLAYOUT_SIZE_UNDEFINED, falls back to
            // LARGE.
            default:
                screenSize = DeviceScreenSize.LARGE;
                LOG.d("Unable to match screen size of: " + screenLayoutSize + ". Using default size: "
                        + screenSize.name());
                break;
            }
            this.accountSummaryProvider = accountSummaryProvider;
        } finally {
            Profiler.scopeEnd(methodScope);
        }
    }

    /**
     * Constructs an app store device state object. Screen size and density are read once at construction;
     * the other properties are read on each call.
     */
    @Override
    public AppstoreDeviceState getCurrentDeviceState() {
        // Language and region come from the JVM default locale on each call, so a locale change
        // shows up in the next snapshot.
        final Locale locale = Locale.getDefault();
        final DeviceLanguage lang = DeviceLanguage.fromLocale(locale);
        final DeviceRegion region = DeviceRegion.fromLocale(locale);

        final Configuration config = applicationContext.getResources().getConfiguration();

        final DeviceMarketPlace marketplace = getCurrentMarketplace();
        final DeviceCountryOfResidence cor = getCurrentCor();

        final DeviceOrientation orientation;
        // Only landscape maps to LAND; portrait, square and undefined orientations all map to
        // PORT.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = DeviceOrientation.LAND;
        } else {
            orientation = DeviceOrientation.PORT;
        }

        final DeviceFamily deviceFamily;
        // The family is PUBLIC unless the hardware evaluator's device check returns true.
        if (hardwareEvaluator.isAmazonDevice()) {
            deviceFamily = DeviceFamily.AMAZON;
        } else {
            deviceFamily = DeviceFamily.PUBLIC;
        }

        return new AppstoreDeviceState(lang, region, marketplace, cor, orientation, screenSize, density, deviceFamily);
    }

    /**
     * Returns DEFAULT_COR when the account is not ready or has no country of residence. Otherwise
     * it prefixes c to the lower-cased value to match the enum property strings: US becomes cus
     * and selects CUS. A value with no matching constant, such as NZ, also leaves DEFAULT_COR.
     */
    private DeviceCountryOfResidence getCurrentCor() {
        DeviceCountryOfResidence cor = DEFAULT_COR;
        if (accountSummaryProvider.isAccountReady(null)) {
            String corString = accountSummaryProvider.getAccountSummary().getCountryOfResidence();
            if (StringUtils.isEmpty(corString)) {
                return cor;
            }
            corString = "c" + corString.toLowerCase();

            for (DeviceCountryOfResidence residence : DeviceCountryOfResidence.values()) {
                if (residence.toPropertyString().equals(corString)) {
                    cor = residence;
                    break;
                }
            }
        }
        return cor;
    }

    /**
     * Builds a one-country inner map whose DEFAULT also points to mkt, and stores it under the
     * locale's language, replacing any earlier map for that language.
     */
    private static void addSingleMarketplace(Map<String, Map<String, DeviceMarketPlace>> map, Locale locale,
            DeviceMarketPlace mkt) {
        Map<String, DeviceMarketPlace> lmap = new HashMap<String, DeviceMarketPlace>();
        lmap.put(DEFAULT, mkt);
        lmap.put(locale.getCountry(), mkt);
        map.put(locale.getLanguage(), lmap);
    }

    /**
     * Without a ready account it uses the device locale. With an account it tries the preferred
     * marketplace, then the country of residence through MARKETPLACE_STRING_MAP, then the locale
     * when both are empty. If the result is still null, for example an unlisted country such as
     * IN, it becomes DEFAULT_PFM.
     */
    private DeviceMarketPlace getCurrentMarketplace() {
        DeviceMarketPlace result = null;
        if (!accountSummaryProvider.isAccountReady(null)) {
            // no account yet, so we take the device locale
            result = getMarketplaceFromDeviceLocale();
        } else {
            AccountSummary accountSummary = accountSummaryProvider.getAccountSummary();
            String pfm = accountSummary.getPreferredMarketplace();
            if (!StringUtils.isEmpty(pfm)) {
                result = DeviceMarketPlace.fromEMID(pfm);
            } else {
                String cor = accountSummary.getCountryOfResidence();
                if (StringUtils.isEmpty(cor)) {
                    // no pfm and no cor, so falling back to device locale
                    result = getMarketplaceFromDeviceLocale();
                } else {
                    if (MARKETPLACE_STRING_MAP.containsKey(cor)) {
                        result = MARKETPLACE_STRING_MAP.get(cor);
                    }
                }
            }
            if (result == null) {
                // no marketplace could be derived from the account
                LOG.i("Returning default marketplace US");
                result = DEFAULT_PFM;
            }
        }
        return result;
    }

    /**
     * Looks up the language first, then the country within it, using the inner DEFAULT entry when
     * the country is absent. For example, es_MX gives MMX and es_AR gives MES. An unlisted
     * language such as ru yields DEFAULT_PFM.
     */
    private DeviceMarketPlace getMarketplaceFromDeviceLocale() {
        DeviceMarketPlace result = null;
        LOG.i("No COR available, falling back to device locale");
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        LOG.i("lang is " + lang);
        if (MARKETPLACE_LOCALE_MAP.containsKey(lang)) {
            Map<String, DeviceMarketPlace> map = MARKETPLACE_LOCALE_MAP.get(lang);
            String country = locale.getCountry();
            LOG.i("country is " + country);
            if (map.containsKey(country)) {
                result = map.get(country);
            } else {
                result = map.get(DEFAULT);
            }
        }
        if (result == null) {
            result = DEFAULT_PFM;
        }
        return result;
    }

}
