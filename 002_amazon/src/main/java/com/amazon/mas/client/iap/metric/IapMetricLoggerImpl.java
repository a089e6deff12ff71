package com.amazon.mas.client.iap.metric;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.iap.util.IapConfig;

import javax.inject.Inject;

/**
 * Encapsulation responsible for bundling all the IAPMetrics endpoints needed to track
 * a set of related IapMetrics together.
 */
public class IapMetricLoggerImpl extends IapMetricLogger {

    /**
     * This field is null while the base constructor runs, so shouldEmitOptionalMetric and
     * shouldEmitToDeviceLog must not be called from there.
     */
    @Inject IapConfig iapConfig;

    /**
     * Constructor.
     */
    public IapMetricLoggerImpl(String requestId, String appAsin, String appVersion,
            String compatVersion) {
        // compatVersion becomes the base class's sdkVersion.
        super(requestId, appAsin, appVersion, compatVersion);
        // Fills iapConfig, which both overrides below read.
        DaggerAndroid.inject(this);
    }

    /**
     * Implement in order to provide a way to dictate whether or not an optional metric
     * should be emitted.
     *
     * @return if an optional metric should be recorded
     */
    @Override
    public boolean shouldEmitOptionalMetric() {
        return iapConfig.getShouldEmitOptionalMetrics();
    }

    /**
     * Implement to provide a way to specify if data should be logged to the device log
     *
     * @return if metric data should be logged to the device log
     */
    @Override
    public boolean shouldEmitToDeviceLog() {
        return iapConfig.getShouldEmitToDeviceLog();
    }
}
