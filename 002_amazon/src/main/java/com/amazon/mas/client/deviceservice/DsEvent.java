/*
 * Builds failure metrics for device service calls. Each event has a name prefixed with
 * "Device.Service.", a value of 0.0 and a count of 1. It copies these, together with the operation
 * name and the platform SDK level, into its JSON attributes. invoke creates one event per failed
 * call and sets the error reason before logging it.
 */
package com.amazon.mas.client.deviceservice;

import android.os.Build;

import com.amazon.logging.Logger;
import com.amazon.mas.client.metrics.MASLogger;
import com.amazon.mas.client.metrics.SimpleMetric;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device service metric holder.
 * 
 * Attributes have the form:
 * 
 * name="Device.Service.<<Name>>" DsOperation="<<OperationName>>"
 * value=0.0, count=1, SdkVersion="<<SdkVersionString>>" errorType="<<ErrorType>>"
 */
public class DsEvent extends SimpleMetric{
    private static final Logger LOG = Logger.getLogger(DsEvent.class);
    
    public DsEvent(String metricName, String dsOperationName) {
        // Example: DsEvent("Failure", "getItems") is named "Device.Service.Failure". JSON errors
        // below are only logged, so construction never throws.
        super("Device.Service." + metricName, MASLogger.LogType.MASClientMetric.toString(),
                null, 0.0, 1, new Date(), new JSONObject());

        try {
            JSONObject attributes = getAttributes();
            attributes.put("DsOperation", dsOperationName);
            attributes.put("name", getName());
            attributes.put("value", getValue());
            attributes.put("count", getCount());
            attributes.put("SdkVersion", String.valueOf(Build.VERSION.SDK_INT));
        } catch (JSONException ex) {
            LOG.e("Could not add attributes to DsEvent.", ex);
        }
    }

    /**
     * Calling this again replaces the earlier errorType attribute.
     */
    public void setErrorReason(String errorReason) {
        try {
            JSONObject attributes = getAttributes();
            attributes.put("errorType", errorReason);
        } catch (JSONException ex) {
            LOG.e("Could not add errorType to DsEvent.", ex);
        }
    }
}
