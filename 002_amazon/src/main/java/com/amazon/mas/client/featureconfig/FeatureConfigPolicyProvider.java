package com.amazon.mas.client.featureconfig;

import javax.inject.Inject;

public class FeatureConfigPolicyProvider {
    public static final String EMPTY_ID = "";

    @Inject
    public FeatureConfigPolicyProvider() {
    }

    /**
     * Return true if FeatureConfig should be enabled for unauthenticated users, i.e. when no
     * session account is available.
     * 
     * @return true if the feature config functionality should be enabled for unauthenticated
     *         users.
     */
    public boolean allowUnauthenticatedFeatureConfig() {
        // Always false, so the no-account branch of getFeatureConfigSharedPref() returns null
        // instead of the unauthenticated preferences.
        return false;
    }
}
