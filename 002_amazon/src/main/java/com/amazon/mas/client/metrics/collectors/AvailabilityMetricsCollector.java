/*
 * Turns records into logged metrics. handle checks two config switches, and for each enabled kind
 * a record whose "Name" has the matching prefix becomes a client event or a client metric. The
 * metric gets the current date, the cached package version, an optional value, a count of one and
 * a JSON attribute object. That object is built from listed record properties, the record
 * timestamp and the shared metric context. The finished metric is passed to the lazily obtained
 * logger.
 */
package com.amazon.mas.client.metrics.collectors;

import android.content.Context;

import com.amazon.logging.Logger;
import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.mas.client.metrics.MASLogger;
import com.amazon.mas.client.metrics.Metric;
import com.amazon.mas.client.metrics.MetricAttributeConstants;
import com.amazon.mas.client.metrics.initialization.MetricConfig;
import com.amazon.mas.client.metrics.initialization.MetricContext;
import com.amazon.mas.client.metrics.types.MASClientEvent;
import com.amazon.mas.client.metrics.types.MASClientMetric;
import com.amazon.mcc.record.PropertyMap;
import com.amazon.mcc.record.RecordCollector;

import dagger.Lazy;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is the metric record collector for records named "Appstore.Metrics.*"
 * and "Appstore.Recorder.Metrics.Event.*".
 */
public class AvailabilityMetricsCollector extends RecordCollector {
    private static final Logger LOG = Logger.getLogger(AvailabilityMetricsCollector.class);

    /**
     * Shared across instances and filled by the first constructor call, so later collectors reuse
     * that version name.
     */
    private static String packageVersion = null;

    private final Context applicationContext;

    private final Lazy<MASLogger> lazyMasLogger;

    private final MetricContext metricContext;

    private final MetricConfig metricConfig;

    /**
     * Creates the collector and registers it.
     * 
     * @param context
     *            of an application which registers this handler.
     */
    @Inject
    public AvailabilityMetricsCollector(final Context context, final Lazy<MASLogger> lazyMasLogger,
            final MetricConfig metricConfig,final MetricContext metricContext) {
        this.lazyMasLogger = lazyMasLogger;
        // The application context is kept rather than the one passed in.
        this.applicationContext = context.getApplicationContext();
        this.metricContext = metricContext;
        if(packageVersion==null){
            packageVersion = ApplicationHelper.getSuitableVersionNameOfCurrentPackage(applicationContext);
        }
        this.metricConfig = metricConfig;
        // register runs last, after every field is set, so the collector is fully built when it is
        // registered.
        super.register();
    }


    /**
     * Records the given properties as a MASClientEvent and/or MASClientMetric,
     * each unless disabled in the metric config.
     */
    public void handle(final PropertyMap properties) {
        // A null setting counts as enabled, and only an explicit false turns a kind off; both
        // kinds are checked, but the two name prefixes differ, so a record matches at most one.
        Boolean stage = metricConfig.isMasClientEventEnabled();
        if (stage == null || stage) recordMasClientEvent(properties);
        stage = metricConfig.isMasClientMetricEnabled();
        if (stage == null || stage) recordMasClientMetric(properties);
    }

    private void recordMasClientMetric(PropertyMap properties) {
        final String name = properties.getAsClass(String.class, "Name");
        if (name.startsWith("Appstore.Metrics.")){
            Metric metric = new MASClientMetric(name);
            populateMetricWithProperties(metric, properties);
            // The logger is taken from the Lazy only when a matching record arrives.
            lazyMasLogger.get().logMetric(metric);
        }
    }

    private void recordMasClientEvent(PropertyMap properties) {
        final String name = properties.getAsClass(String.class, "Name");
        if (name.startsWith("Appstore.Recorder.Metrics.Event.")){
            Metric metric = new MASClientEvent(name);
            populateMetricWithProperties(metric, properties);
            lazyMasLogger.get().logMetric(metric);
        }
    }

    void populateMetricWithProperties(Metric metric, PropertyMap properties) {
        Number value = properties.getAsClass(Number.class, "Value");
        metric.setDate( new Date());
        metric.setBuild(packageVersion);
        // Without a "Value" entry the value is left unset, while the count is 1 in every case.
        if(value!=null) {
            metric.setValue(value.doubleValue());
        }
        metric.setCount(1);
        JSONObject attributes = new JSONObject();
        try {
            attributes = getAttributes(properties);
        } catch (JSONException e){
            LOG.e("Unable to get attributes due to JSON exception.");
        }
        metric.setAttributes(attributes);
    }

    JSONObject getAttributes(final PropertyMap properties) throws JSONException {
        final JSONObject attrs = new JSONObject();
        final List<String> attributeNames = MetricAttributeConstants.asList();
        for (String attributeName : attributeNames) {
            if(properties.containsKey(attributeName)){
                // Only names in the attribute constant list are copied, each read as a String.
                attrs.put(attributeName, properties.getAsClass(String.class,attributeName));
            }
        }
        attrs.put("recordTimestamp", properties.getAsClass(Long.class, "device.systemTime"));
        final Map<String, Object> attributes = metricContext.getProperties();
        final Set<Map.Entry<String, Object>> entrySet = attributes.entrySet();
        for (Map.Entry<String, Object> entry: entrySet){
            // Context properties are added last, so one sharing a name with a record attribute or
            // "recordTimestamp" replaces it; null values become empty strings.
            attrs.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
        }
        return attrs;
    }
}
