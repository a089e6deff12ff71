package com.amazon.mas.client.featureconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.util.encryption.Obfuscator;
import com.amazon.mas.client.util.persistence.EncryptedPreferences;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Provides the feature config {@link SharedPreferences}.
 */
@Singleton
public class FeatureConfigSharedPrefProvider {
    private final static Logger LOG = Logger.getLogger(FeatureConfigSharedPrefProvider.class);
    private final Obfuscator obfuscator;
    private final Context context;
    private final AccountSummaryProvider accountSummaryProvider;
    private final FeatureConfigPolicyProvider policyProvider;

    /**
     * @param obfuscator The {@link Obfuscator} to encrypt/decrypt values stored in feature config
     *            {@link SharedPreferences}.
     */
    @Inject
    public FeatureConfigSharedPrefProvider(Context context, Obfuscator obfuscator
            , AccountSummaryProvider accountSummaryProvider
            , FeatureConfigPolicyProvider policyProvider) {
        this.obfuscator = obfuscator;
        this.context = context;
        this.accountSummaryProvider = accountSummaryProvider;
        this.policyProvider = policyProvider;
    }

    /**
     * Returns null when the session account is null or empty and the policy disallows
     * unauthenticated use. Callers must handle null.
     */
    public SharedPreferences getFeatureConfigSharedPref() {
        String directedId = accountSummaryProvider.getSessionAccount();
        SharedPreferences sharedPref = null;
        // isEmpty treats both null and "" as having no account.
        if (TextUtils.isEmpty(directedId)) {
            if (policyProvider.allowUnauthenticatedFeatureConfig()) {
                sharedPref = getUnauthenticatedFeatureConfigPref();
            } else {
                LOG.w("No account available when trying to get feature config shared prefs.");
            }
        } else {
            sharedPref = getFeatureConfigSharedPref(directedId);
        }
        return sharedPref;
    }

    /**
     * Returns the feature config shared preference for the directed id. Will not check that the
     * directed id maps to an authenticated user. The caller should ensure that this user has
     * authenticated.
     * 
     * @param directedId The directed id for the authenticated account.
     * @return The corresponding feature config shared preferences.
     */
    public SharedPreferences getFeatureConfigSharedPref(String directedId) {
        if (directedId == null) {
            throw new IllegalArgumentException("Account directed id cannot be null.");
        }
        SharedPreferences delegate = context.getSharedPreferences(
                "featureConfigSharedPreferences-" + directedId,
                Context.MODE_PRIVATE);
        return new EncryptedPreferences(delegate, obfuscator);
    }

    /**
     * Returns the shared prefs for the unauthenticated state.
     */
    public SharedPreferences getUnauthenticatedFeatureConfigPref() {
        SharedPreferences delegate = context.getSharedPreferences(
                "featureConfigSharedPreferences-unauthenticated",
                Context.MODE_PRIVATE);
        return new EncryptedPreferences(delegate, obfuscator);
    }

    /**
     * Get the shared prefs for common keys.
     */
    public SharedPreferences getCommonFeatureConfigPref() {
        SharedPreferences delegate = context.getSharedPreferences(
                "featureConfigSharedPreferences-common",
                Context.MODE_PRIVATE);
        return new EncryptedPreferences(delegate, obfuscator);
    }

    /**
     * Clear all the shared preferences whose file name contains "featureConfigSharedPreferences".
     */
    public void clearAll() {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Preference files are looked up under dataDir/shared_prefs, where
            // getSharedPreferences stores them.
            String sharedPrefsDir = packageInfo.applicationInfo.dataDir + "/shared_prefs";
            File folder = new File(sharedPrefsDir);
            File[] sharePrefsFiles = folder.listFiles();
            if (sharePrefsFiles == null) {
                // No shared preferences directory yet, nothing to clear
                return;
            }
            for (File sharePrefsFile : sharePrefsFiles) {
                String fileName = sharePrefsFile.getName();
                // Matches the per-account, unauthenticated and common files alike, since they all
                // share this prefix.
                if (fileName.contains("featureConfigSharedPreferences")) {
                    // getSharedPreferences takes the name without the extension, e.g.
                    // "featureConfigSharedPreferences-abc1.xml" becomes
                    // "featureConfigSharedPreferences-abc1". split takes a regex, so the dot
                    // matches any character.
                    fileName = fileName.split(".xml")[0];
                    SharedPreferences sharedPreferences = context.getSharedPreferences(fileName,
                            Context.MODE_PRIVATE);
                    // commit writes synchronously, so the data is cleared on disk when clearAll
                    // returns. The files are emptied, not deleted.
                    sharedPreferences.edit().clear().commit();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only if the app's own package cannot be found, in which case nothing is
            // cleared.
            LOG.e("Unexpected exception while clearing all feature config preferences.", e);
        }
    }
}
