/*
 * Turns a fulfillment event into a measurement for the measurement manager. It starts from the
 * base measurement in BaseConverter, tags it with metric type "PDI" and attaches the event as a
 * JSON string under "dsPayload". The payload wraps the event's attribute JSON in a one-element
 * "metricList" array, next to a device time in seconds.
 */
package com.amazon.mas.client.metrics.availabilitysdk;

import android.content.Context;
import android.util.Log;

import com.amazon.mas.client.metrics.FulfillmentEvent;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;
import com.amazon.sdk.availability.Measurement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts a FulfillmentEvent instance into a Measurement instance.
 */
public class ConvertFulfillmentEventToMeasurement extends BaseConverter {
    private static final String TAG = ConvertFulfillmentEventToMeasurement.class.getSimpleName();

    private final FulfillmentEvent event;

    public ConvertFulfillmentEventToMeasurement(FulfillmentEvent event, Context context) {
        super(context);

        final ProfilerScope methodScope = Profiler.methodScopeStart(ConvertFulfillmentEventToMeasurement.class, "<init>");

        this.event = event;

        Profiler.scopeEnd(methodScope);
    }

    public Measurement toMeasurement() {
        final ProfilerScope methodScope = Profiler.methodScopeStart(
                ConvertFulfillmentEventToMeasurement.class, "toMeasurement");

        final Measurement mesg = toBaseMeasurement();
        // Every measurement from this converter carries metricType "PDI", whereas
        // ConvertMetricToMeasurement sets a type only for click-stream metrics.
        mesg.setMetadata("metricType", "PDI");
        mesg.setMetadata("dsPayload", getStringRep());

        Profiler.scopeEnd(methodScope);

        return mesg;
    }

    /**
     * Get the string representation of the event.
     */
    protected String getStringRep() {
        final ProfilerScope methodScope = Profiler.methodScopeStart(ConvertFulfillmentEventToMeasurement.class, "getStringRep");

        final JSONObject metrics = new JSONObject();
        final JSONArray metricsArray = new JSONArray();

        try {
            metricsArray.put(event.toAttributesJSON());
            metrics.put("metricList", metricsArray);
            // Integer division gives whole seconds, so 12,345 ms becomes 12.
            metrics.put("deviceTime", System.currentTimeMillis() / 1000);
        } catch (JSONException jex) {
            Log.e(TAG, "\"impossible\" JSON exception caught.", jex);
            // The profiler scope is closed before rethrowing so it stays balanced; the checked
            // JSONException leaves as an unchecked RuntimeException.
            Profiler.scopeEnd(methodScope);
            throw new RuntimeException(jex);
        }

        final String result = metrics.toString();

        Profiler.scopeEnd(methodScope);

        return result;
    }
}
