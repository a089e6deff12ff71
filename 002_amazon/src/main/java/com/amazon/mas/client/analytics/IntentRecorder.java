package com.amazon.mas.client.analytics;

import android.content.Intent;

import com.amazon.mcc.record.android.DeviceContext;
import com.amazon.mcc.record.android.RecordLogger;

/**
 * Used to record an Intent with Analytics
 */
public interface IntentRecorder {

    /** Used to log records for eventing*/
    RecordLogger RECORD_LOGGER = new RecordLogger(new DeviceContext());

    /**
     * Records the intent
     * @param intent the intent to record. Must not be null.
     * @param masVersion Must not be null or it will be suppressed.
     * @param marketplaceId the marketplace id.
     */
    void recordIntent(Intent intent, String masVersion, String marketplaceId);
}
