/*
 * Turns a Metric into a measurement whose "dsPayload" metadata is a JSON string. That string holds
 * a "metricList" array with the metric's own JSON, enriched with referral, language, marketplace,
 * country and submit-time fields, plus a device time. GlobalValues supplies the referral id and
 * language from the context, and the identity provider supplies marketplace and country. Only the
 * four types in knownTypes are converted; any other type is logged and passed to the crash helper,
 * and its payload is null.
 */
package com.amazon.mas.client.metrics.availabilitysdk;

import android.content.Context;
import android.util.Log;

import com.amazon.mas.client.metrics.Metric;
import com.amazon.mas.client.metrics.metadata.GlobalValues;
import com.amazon.mas.client.metrics.utils.ForceCrashHelper;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;
import com.amazon.sdk.availability.Measurement;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts a Metric instance into a Measurement one.
 */
public class ConvertMetricToMeasurement extends BaseConverter {
	private static final String TAG = ConvertMetricToMeasurement.class.getSimpleName();

	private final Metric metric;
	private final ForceCrashHelper crashHelper;
	/**
	 * Supplies the marketplace and country-of-residence values written into each payload.
	 */
	private final MASLoggerAvailabilitySdk.IdentityProvider provider;

	public ConvertMetricToMeasurement(Metric metric, Context context,
			MASLoggerAvailabilitySdk.IdentityProvider provider) {
		super(context);

		final ProfilerScope methodScope = Profiler.methodScopeStart(ConvertMetricToMeasurement.class, "<init>");

		this.metric = metric;
		this.provider = provider;
		crashHelper = new ForceCrashHelper();

		Profiler.scopeEnd(methodScope);
	}

	public Measurement toMeasurement() {
		final ProfilerScope methodScope = Profiler.methodScopeStart(ConvertMetricToMeasurement.class, "toMeasurement");

        final Measurement mesg = toBaseMeasurement();
		// The payload is set before the type check. Only "clickstreamEvent" metrics get a
		// metricType here; other types carry none from this method.
		mesg.setMetadata("dsPayload", getStringRep());
		if ("clickstreamEvent".equals(metric.getType())) {
			mesg.setMetadata("metricType", "clickStream");
		}

		Profiler.scopeEnd(methodScope);

		return mesg;
	}

	protected String getStringRep() {
		final String type = metric.getType();
		final String result;
		// Gate on the metric type. For "MASClientEvent" the JSON is built; for a type outside the
		// list, such as "pageView", result stays null and crashInDebug is called.
		if (knownTypes.contains(type)) {
			result = getStringRep(metric, getContext());
		} else {
			Log.e(TAG, "unknown metric type. original metric:" + metricToString(metric));
			crashHelper.crashInDebug("Unknown metric type:" + type);
			result = null;
		}
		return result;
	}

	public String getStringRep(Metric aMetric, Context aContext) {
		final ProfilerScope methodScope = Profiler.methodScopeStart(ConvertMetricToMeasurement.class, "getStringRep");

		final JSONObject metrics = new JSONObject();
		final JSONArray metricsArray = new JSONArray();
		try {
			final GlobalValues gv = new GlobalValues(aContext);
			final JSONObject mj = aMetric.toJSON();
			// The context-* keys are added onto the metric's own JSON object, so any same-named
			// key the metric already produced is overwritten.
			mj.put("context-ref", gv.getReferralId());
			mj.put("context-language", gv.getLanguage());
			mj.put("context-marketplace", provider.getPreferredMarketplace());
			mj.put("context-countryOfResidence", provider.getCountryOfResidence());
			// Submit time is milliseconds as a string, while deviceTime below is whole seconds as
			// a number: 12,345 ms gives "12345" and 12.
			mj.put("context-submitTime", String.valueOf(System.currentTimeMillis()));
			metricsArray.put(mj);
			metrics.put("metricList", metricsArray);
			metrics.put("deviceTime", System.currentTimeMillis() / 1000);
		} catch (JSONException jex) {
			Log.e(TAG, "\"impossible\" JSON exception caught.", jex);
			Profiler.scopeEnd(methodScope);
			throw new RuntimeException(jex);
		}

		// The scope ends here, so serialization and the null check fall outside the profiled span.
		Profiler.scopeEnd(methodScope);

		final String result = metrics.toString();
		if (result == null) {
			Log.e(TAG, "JSONObject.toString() returns null. original metric:" + metricToString(metric));
			crashHelper.crashInDebug("null from JSONObject.toString()");
		}
		return result;
	}

	private static String metricToString(final Metric metric) {
		// Builds a compact one-line description for error logs, including the runtime class so an
		// unexpected type can be traced to its implementation.
		final StringBuilder sb = new StringBuilder();
		sb.append("{name:").append(metric.getName())
			.append(";type:").append(metric.getType())
			.append(";build:").append(metric.getType())
			.append(";value:").append(metric.getValue())
			.append(";count:").append(metric.getCount())
			.append(";date:").append(metric.getDate())
			.append(";class:").append(metric.getClass().getName());

		return sb.toString();
	}

	/**
	 * A fixed-size list from Arrays.asList. A new metric type must be added here, or its payload
	 * will be null.
	 */
	private static List<String> knownTypes = Arrays.asList(new String[]{
		"MASClientMetric",
		"MASClientEvent",
		"logTimedEvent",
		"clickstreamEvent"
	});
}
