/*
 * Decides whether each scan lookup feature is on by combining a local config flag with the
 * treatment that the experiment recorder singleton reports for a named trigger. A feature is on
 * only when its config flag is enabled and the treatment matches an accepted value. The low-light
 * check is the exception: it reads only the treatment and has no config flag. Every method is
 * static and stateless, so callers can query it at any time.
 */
package com.amazon.mShop.search.viewit;

import android.content.Context;

import com.amazon.mShop.feature.ExperimentRecorder;
import com.amazon.mShop.feature.Features;
import com.amazon.mShop.util.ConfigUtils;

/**
 * Contains helper methods to check weblab treatments.
 */
public class ViewItWeblabHelper
{
    public static boolean isSupplementalCatalogBarcodeLookupEnabled(Context context)
    {
        // The treatment is fetched before the config check, so the recorder is queried even when
        // the config flag is off.
        String trigger = ExperimentRecorder.getInstance().getTreatment("Android_Scan_It_Sup_Catalog_Trigger");

        // Both T1 and T2 turn this feature on. Any other treatment, such as a control value, turns
        // it off even when the config flag is enabled.
        return ConfigUtils.isEnabled(context, R.string.config_supplementalCatalogBarcodeSearch) &&
               (trigger.equals(Features.Treatment.T1.getTreatmentString()) ||
                trigger.equals(Features.Treatment.T2.getTreatmentString()));
    }

    public static boolean isAmazonFreshBarcodeLookupEnabled(Context context)
    {
        String trigger = ExperimentRecorder.getInstance().getTreatment("Android_Scan_It_Amazon_Fresh_Barcode_Trigger");

        // Unlike the supplemental catalog barcode check, only T1 turns this feature on.
        return ConfigUtils.isEnabled(context, R.string.config_amazonFreshBarcodeSearch) &&
               trigger.equals(Features.Treatment.T1.getTreatmentString());
    }


    public static boolean isSupplementalCatalogImageMatchLookupEnabled(Context context)
    {
        String treatment = ExperimentRecorder.getInstance().getTreatment("Android_Scan_It_Sup_Catalog_Image_Match_Trigger");

        return ConfigUtils.isEnabled(context, R.string.config_supplementalCatalogImageMatchSearch) &&
               treatment.equals(Features.Treatment.T1.getTreatmentString());
    }

    public static boolean isLowLightNotificationEnabled()
    {
        String treatment = ExperimentRecorder.getInstance().getTreatment("Android_Scan_It_Low_Light_Notification_Trigger");
        // No config flag is consulted here, so the treatment alone decides.
        return  treatment.equals(Features.Treatment.T1.getTreatmentString());
    }
}
