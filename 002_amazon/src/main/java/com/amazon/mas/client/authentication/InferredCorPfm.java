package com.amazon.mas.client.authentication;

import android.content.Intent;
import android.content.SharedPreferences;

import com.amazon.logging.Logger;
import com.amazon.mas.client.authentication.metrics.AuthenticationMetricsLogger;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Holds the inferred COR and PFM values, together with the auth portal data and the
 * status of the inference, in shared preferences.
 */
@Singleton
public class InferredCorPfm {
    private static final Logger LOG = Logger.getLogger(InferredCorPfm.class);

    /**
     * Every key shares this prefix so it cannot clash with other entries in the same preferences
     * file. The broadcast extra name below uses the prefix too.
     */
    private static final String SHARED_PREFERENCE_PREFIX =
            "com.amazon.mas.client.authentication.InferredCorPfm.";

    private static final String PFM_KEY = SHARED_PREFERENCE_PREFIX + "PFM";
    private static final String COR_KEY = SHARED_PREFERENCE_PREFIX + "COR";
    private static final String AUTH_PORTAL_DOMAIN_KEY =
            SHARED_PREFERENCE_PREFIX + "AUTH_PORTAL_DOMAIN";
    private static final String AUTH_PORTAL_ASSOCIATION_HANDLE_KEY =
            SHARED_PREFERENCE_PREFIX + "AUTH_PORTAL_ASSOCIATION_HANDLE";
    private static final String STATUS_KEY = SHARED_PREFERENCE_PREFIX + "STATUS";

    private final SharedPreferences sharedPreferences;
    private final SecureBroadcastManager secureBroadcastManager;
    private final AuthenticationMetricsLogger metricsLogger;

    @Inject
    public InferredCorPfm(SharedPreferences sharedPreferences,
            SecureBroadcastManager secureBroadcastManager,
            AuthenticationMetricsLogger metricsLogger) {
        this.sharedPreferences = sharedPreferences;
        this.secureBroadcastManager = secureBroadcastManager;
        this.metricsLogger = metricsLogger;
    }

    /**
     * Gets the inferred preferred marketplace.
     *
     * @return The inferred preferred marketplace, or null if no such value has been persisted.
     */
    public String getPfm() {
        return sharedPreferences.getString(PFM_KEY, null);
    }

    /**
     * Gets the inferred country of residence.
     *
     * @return The inferred country of residence, or null if no such value has been persisted.
     */
    public String getCor() {
        return sharedPreferences.getString(COR_KEY, null);
    }

    /**
     * Gets the auth portal domain.
     *
     * @return The auth portal domain, or null if no such value has been persisted.
     */
    public String getAuthPortalDomain() {
        return sharedPreferences.getString(AUTH_PORTAL_DOMAIN_KEY, null);
    }

    /**
     * Gets the auth portal association handle.
     *
     * @return The auth portal association handle, or null if no such value has been persisted.
     */
    public String getAuthPortalAssociationHandle() {
        return sharedPreferences.getString(AUTH_PORTAL_ASSOCIATION_HANDLE_KEY, null);
    }

    /**
     * When nothing is stored the status reads as NOT_DONE. A stored string that matches no
     * constant makes valueOf throw IllegalArgumentException.
     */
    public InferenceStatus getInferenceStatus() {
        return InferenceStatus.valueOf(sharedPreferences.getString(STATUS_KEY,
                InferenceStatus.NOT_DONE.toString()));
    }

    public void setInferenceResults(String cor, String pfm,
            String authPortalDomain, String authPortalAssociationHandle,
            InferenceStatus inferenceStatus) {
        // Once SUCCEEDED is stored, later calls only log an error. The values, the broadcast and
        // the metric are all skipped until clearResults removes the status.
        InferenceStatus currentStatus = getInferenceStatus();
        if (currentStatus == InferenceStatus.SUCCEEDED) {
            LOG.e("COR PFM inference has already been successfully performed.");
        } else {
            LOG.d("Setting inference results. COR: " + cor + " - PFM: " + pfm
                    + " - Status: " + inferenceStatus.toString());
            // commit() writes synchronously, so the new values are stored before the broadcast
            // below tells listeners the status changed.
            sharedPreferences.edit().
                    putString(COR_KEY, cor).
                    putString(PFM_KEY, pfm).
                    putString(AUTH_PORTAL_DOMAIN_KEY, authPortalDomain).
                    putString(AUTH_PORTAL_ASSOCIATION_HANDLE_KEY, authPortalAssociationHandle).
                    putString(STATUS_KEY, inferenceStatus.toString()).
                    commit();
            Intent broadcast = new Intent("com.amazon.mas.client.authentication."
                    + "COR_PFM_INFERENCE_STATUS_CHANGE");
            // Receivers read the status from this extra as the constant's name, e.g. "FAILED".
            broadcast.putExtra(SHARED_PREFERENCE_PREFIX + "InferenceStatus",
                    inferenceStatus.toString());
            secureBroadcastManager.sendBroadcast(broadcast);
            // The metric name ends with the status, e.g.
            // "Appstore.Metrics.CorPfm.inference.SUCCEEDED".
            metricsLogger.logSimpleMetric("Appstore.Metrics.CorPfm.inference."
                    + inferenceStatus.toString());
        }
    }

    /**
     * Removing the status key makes getInferenceStatus return NOT_DONE again, so
     * setInferenceResults will write again. No broadcast or metric is sent here.
     */
    public void clearResults() {
        sharedPreferences.edit().
                remove(COR_KEY).
                remove(PFM_KEY).
                remove(AUTH_PORTAL_DOMAIN_KEY).
                remove(AUTH_PORTAL_ASSOCIATION_HANDLE_KEY).
                remove(STATUS_KEY).
                commit();
    }

    /**
     * The status is stored by constant name. Renaming a constant makes previously stored values
     * fail in valueOf.
     */
    public static enum InferenceStatus {
        NOT_DONE,
        SUCCEEDED,
        FAILED,
        DISABLED;
    }
}
