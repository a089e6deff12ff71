/*
 * Decides whether an AppstoreFeature should be offered by combining the feature's own isEnabled
 * flag with remote settings from the injected FeatureConfigLocator. allowFeature is the public
 * entry point. It consults the config only when the flag is on, and isAvailable maps each
 * supported feature to a config name and a JSON key.
 */
package com.amazon.mas.bamberg.settings.util;

import com.amazon.logging.Logger;
import com.amazon.mas.client.featureconfig.FeatureConfig;
import com.amazon.mas.client.featureconfig.FeatureConfigLocator;
import com.amazon.venezia.features.AppstoreFeature;

import javax.inject.Inject;

import org.json.JSONObject;

public class FeatureEnablement
{
    private final static Logger LOG = Logger.getLogger(FeatureEnablement.class);
    private final FeatureConfigLocator featureConfigLocator;

    @Inject
    public FeatureEnablement(final FeatureConfigLocator featureConfigLocator)
    {
        this.featureConfigLocator = featureConfigLocator;
    }

    /**
     * Only SIGN_OUT and SHORTCUT_CREATE_DIALOG can yield true; every other feature falls to the
     * default case and yields false.
     */
    private boolean isAvailable(final AppstoreFeature features)
    {
        boolean result = false;

        LOG.d("Checking feature enablement.");
        switch(features)
        {
            case SIGN_OUT:
                LOG.d("Querying featureConfig whether to show Sign Out.");
                FeatureConfig config = featureConfigLocator.getFeatureConfig("allowSignOut");
                JSONObject data = config.getConfigurationData();

                if(data == null)
                    LOG.d("allowSignOut returned null.");
                else
                {
                    // optBoolean gives false when the key is missing or is not a boolean, so
                    // sign-out is hidden unless the config says true.
                    Boolean value = data.optBoolean("allowSignOutFromSettings");

                    if(value == null)
                        LOG.d("allowSignOutFromSettings return null");
                    else
                        result = value;
                }
                break;
            case SHORTCUT_CREATE_DIALOG:
                LOG.d("Querying featureConfig to see if we should show create shortcut dialog.");
                // optString gives an empty string for a missing key, and the match below is
                // case-sensitive, so "true" or "" leave result false.
                String value = featureConfigLocator.getFeatureConfig("appstoreShortcut").getConfigurationData().optString("isEnabled");
                LOG.d("Value returned from featureConfig for appstoreShortcut: " + value);
                if("TRUE".equals(value))
                    result = true;
                break;
            default:
                LOG.d("Feature is not enabled");
                result = false;
        }

        return result;
    }

    public boolean allowFeature(final AppstoreFeature feature)
    {
        // The && short-circuits, so a feature switched off locally never triggers a config lookup.
        return feature.isEnabled() && isAvailable(feature);
    }
}
