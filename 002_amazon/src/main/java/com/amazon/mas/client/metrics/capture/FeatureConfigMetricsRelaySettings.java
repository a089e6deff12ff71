/*
 * Extends the base relay settings with values read from the "metrics_framework" feature config.
 * The constructor stores the given defaults and then calls syncSettings. syncSettings fetches the
 * config from the locator and applies it only when the locator returns a different object than
 * last time. Overrides run in a fixed order, each parsed from the config's JSON data: send
 * intervals, default levels, per-metric levels, then the operations with SSR metrics support.
 * handleException logs parse failures and rethrows non-JSON exceptions in non-release builds,
 * which also skips the remaining steps.
 */
package com.amazon.mas.client.metrics.capture;

import com.amazon.logging.Logger;
import com.amazon.mas.client.BuildDetector;
import com.amazon.mas.client.BuildType;
import com.amazon.mas.client.featureconfig.FeatureConfig;
import com.amazon.mas.client.featureconfig.FeatureConfigLocator;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exposes metrics relay settings, but with overrides if feature config for
 * metrics settings are present.
 */
public class FeatureConfigMetricsRelaySettings extends MetricsRelaySettings
{    
    private static final Logger log = Logger.getLogger(FeatureConfigMetricsRelaySettings.class);
    
    private BuildDetector buildDetector;
    private FeatureConfigLocator locator;
    /**
     * Compared by identity in syncSettings, so a new config object is applied again even if its
     * contents match the last one.
     */
    private FeatureConfig lastFeatureConfig = null;

    public FeatureConfigMetricsRelaySettings(
            FeatureConfigLocator locator,
            BuildDetector buildDetector,
            MetricsLevel wifiMetricsLevel,
            MetricsLevel wanMetricsLevel,
            long wifiMetricsSendIntervalMillis,
            long wanMetricsSendIntervalMillis)
    {
        super(wifiMetricsLevel, wanMetricsLevel, wifiMetricsSendIntervalMillis, wanMetricsSendIntervalMillis);
        this.buildDetector = buildDetector;
        this.locator = locator;
        // Must follow the field assignments, since syncSettings uses the locator.
        syncSettings();
    }

    public void syncSettings()
    {
        FeatureConfig currentFeatureConfig = this.locator.getFeatureConfig("metrics_framework");
        if (currentFeatureConfig != lastFeatureConfig)
        {
            applyFeatureConfigOverrides(currentFeatureConfig);
            lastFeatureConfig = currentFeatureConfig;
        }
    }
    
    protected void applyFeatureConfigOverrides(FeatureConfig featureConfig)
    {
        JSONObject data = featureConfig.getConfigurationData();
        
        applyIntervalOverrides(data);
        applyDefaultLevelOverrides(data);
        applyMetricOverrides(data);
        applySSRMetricOperationsOverrides(data);
    }
    
    protected void applyIntervalOverrides(JSONObject data)
    {        
        try
        {
            // optInt yields 0 for a missing or non-numeric key, so both intervals must be present
            // and positive or the current ones are kept.
            int wifiIntervalMs = data.optInt("wifiSendMS");            
            int wanIntervalMs = data.optInt("wanSendMS");
            if (wifiIntervalMs > 0 && wanIntervalMs > 0)
            {
                setMetricsSendIntervals(
                        capSendInterval(wifiIntervalMs),
                        capSendInterval(wanIntervalMs));
            }
        }
        catch (Exception t)
        {
            handleException("Caught exception parsing metrics send intervals from feature config", t);
        }
    }
    
    /**
     * Caps the send interval at 2 minutes.
     */
    protected static int capSendInterval(int intervalMS)
    {
        // Example: 300000 logs a warning and returns 120000, while 60000 passes through unchanged.
        if(intervalMS > 120000)
        {
            log.w("Found metrics send interval of " + intervalMS 
                    + " in feature config, which is too high.  Going to cap it at 120000");
        }
        return Math.min(intervalMS, 120000);
    }
    
    protected void applyDefaultLevelOverrides(JSONObject data)
    {
        try
        {
            String wifiLevel = data.optString("wifiMetricsLevel");            
            String wanLevel = data.optString("wanMetricsLevel");
            // optString returns an empty string for a missing key, so both levels must be set.
            // valueOf needs the exact enum name, such as "LOW"; anything else throws
            // IllegalArgumentException, which handleException rethrows outside release builds.
            if (wifiLevel.length() > 0 && wanLevel.length() > 0)
            {
                setMetricsLevels(
                        MetricsLevel.valueOf(wifiLevel),
                        MetricsLevel.valueOf(wanLevel));
            }
        }
        catch (Exception t)
        {
            handleException("Caught exception parsing metrics log levels from feature config", t);
        }
    }
    
    protected void applyMetricOverrides(JSONObject data)
    {        
        TrackedMetricWhitelist whitelist = getMetricWhitelist();
        // Restores the built-in names to their default levels; other names already in the
        // whitelist are left as they are.
        whitelist.resetToDefaultMetricsLevels();
        
        if (data != null)
        {
            String overrides = data.optString("metricsOverrides");
            if (overrides.length() != 0)
            {
                // Example: "AWVReadTime=LOW, Package = OFF" splits into two entries, each with its
                // name and level trimmed. An entry without exactly one "=", or with an unknown
                // level, is logged and skipped without stopping the rest.
                String[] fields = overrides.split(",");
                for (String overrideStr: fields)
                {
                    String[] metricAndLevel = overrideStr.split("=");
                    if (metricAndLevel.length != 2)
                    {
                        log.e("Encountered invalid key in metricsOverrides metrics feature config setting: " + overrideStr);
                    }
                    else
                    {
                        try
                        {
                            String metricName = metricAndLevel[0].trim();
                            String level = metricAndLevel[1].trim();
                            whitelist.overrideMetricsLevel(metricName, MetricsLevel.valueOf(level));
                        }
                        catch (Exception e)
                        {
                            log.e("Caught exception parsing metrics log level overrides for specific keys from feature config", e);
                        }
                    }
                }
            }
        }        
    }
    
    protected void applySSRMetricOperationsOverrides(JSONObject data)
    {        
        try
        {
            String commaSeparatedOps = data.optString("ssrMetricOps");            
            // An empty or missing value leaves the previously set operations in place. Example:
            // "opA, opB" becomes the set {opA, opB}.
            if (commaSeparatedOps.length() > 0)
            {
                String [] ops = commaSeparatedOps.split(",");
                
                Set<String> opsSet = new HashSet<String>();
                for (String op : ops)
                {
                    opsSet.add(op.trim());
                }
                
                setOperationsWithSSRMetricsSupport(opsSet);
            }
        }
        catch (Exception t)
        {
            handleException("Caught exception parsing ssr metric operations from feature config", t);
        }
    }    
    
    protected void handleException(String msg, Exception t)
    {
        log.e(msg, t);

        // JSONExceptions are only logged; any other exception, such as an unknown level name,
        // escapes as a RuntimeException unless the build is RELEASE.
        boolean rethrow = (t instanceof JSONException) == false
                && buildDetector.getBuildType() != BuildType.RELEASE;

        if (rethrow)
        {
            throw new RuntimeException("Unhandled Exception caught in non-prod", t);
        }

    }
}
