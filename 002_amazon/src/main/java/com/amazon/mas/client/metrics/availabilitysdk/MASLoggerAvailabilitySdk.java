/*
 * Sends metrics and fulfillment events to the measurement manager. Each call is wrapped in a
 * Runnable that converts the input with ConvertMetricToMeasurement or
 * ConvertFulfillmentEventToMeasurement. It then runs every annotator over the result in list order
 * and hands the measurement to MeasurementManager.putMeasurement. Asynchronous calls queue on one
 * background thread that starts with a blocking delay, so nothing queued is logged until that
 * delay has passed. The synchronous fulfillment call bypasses both the queue and the delay, and
 * metric logging also requires the identity provider to be ready.
 */
package com.amazon.mas.client.metrics.availabilitysdk;

import android.content.Context;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.android.service.BackgroundPriorityThreadFactory;
import com.amazon.logging.Logger;
import com.amazon.mas.client.metrics.FulfillmentEvent;
import com.amazon.mas.client.metrics.MASLogger;
import com.amazon.mas.client.metrics.Metric;
import com.amazon.mas.client.metrics.metadata.AmazonDeviceTypeAnnotator;
import com.amazon.mas.client.metrics.metadata.AmazonIdentityAnnotator;
import com.amazon.mas.client.metrics.metadata.AmazonModelInformationAnnotator;
import com.amazon.mas.client.metrics.metadata.AndroidNetworkAnnotator;
import com.amazon.mas.client.metrics.metadata.Annotator;
import com.amazon.mas.client.metrics.metadata.GlobalValues;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;
import com.amazon.sdk.availability.Measurement;
import com.amazon.sdk.availability.MeasurementManager;
import com.amazon.sdk.availability.MeasurementManagerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

/**
 * The interface to the Availability SDK.
 */
public class MASLoggerAvailabilitySdk implements MASLogger {
    private static final Logger LOG = Logger.getLogger(MASLoggerAvailabilitySdk.class);

    /**
     * A single-thread pool, so queued logging tasks run one at a time in submission order.
     */
    private final ExecutorService backgroundThread;

    private final Context context;

    private final IdentityProvider provider;

    @Inject
    AmazonDeviceTypeAnnotator dtAnnotator;

    private final List<Annotator> annotators;

    @Inject
    public MASLoggerAvailabilitySdk(Context context, IdentityProvider provider) {
        // Uses a default start delay of 10,000 ms.
        this(context, provider, 10000);
    }

    public MASLoggerAvailabilitySdk(Context context, IdentityProvider provider, long startDelay) {
        super();
        // Injection has to come first: dtAnnotator is added to the annotator list below and would
        // otherwise still be null.
        DaggerAndroid.inject(this);

        final ProfilerScope methodScope = Profiler.methodScopeStart(MASLoggerAvailabilitySdk.class, "<init>");

        this.context = context;
        this.provider = provider;
        this.backgroundThread = Executors.newFixedThreadPool(1, new BackgroundPriorityThreadFactory(
                "MASLoggerAvailability"));

        // Hold the background thread back for the given delay before any logging runs.
        if (startDelay > 0) addDelay(startDelay, backgroundThread);

        // Annotators run in this order on each measurement. The identity annotator gets the same
        // provider that is used for readiness checks and payload fields.
        this.annotators = new ArrayList<Annotator>();
        this.annotators.add(this.dtAnnotator);
        this.annotators.add(new AndroidNetworkAnnotator(context));
        this.annotators.add(new AmazonIdentityAnnotator(provider));
        this.annotators.add(new AmazonModelInformationAnnotator(new GlobalValues(context)));

        Profiler.scopeEnd(methodScope);
    }

    @Override
    public void logMetric(Metric metric) {
        // Returns at once; the work runs on the background thread after the start delay and any
        // earlier tasks.
        backgroundThread.submit(performLogMetric(metric));
    }

    @Override
    public void logFulfillmentEvent(FulfillmentEvent event) {
        backgroundThread.submit(performLogFulfillmentEvent(event));
    }

    /**
     * Logs the event on the calling thread.
     *
     * @param event the PDI to be logged.
     */
    @Override
    public void logFulfillmentEventSynchronously(FulfillmentEvent event) {
        // Runs on the caller's thread, with no start delay and without the provider readiness
        // check used for metrics.
        performLogFulfillmentEvent(event).run();
    }

    Runnable performLogMetric(final Metric metric) {
        return new Runnable() {
            @Override
            public void run() {
                final ProfilerScope methodScope = Profiler.methodScopeStart(MASLoggerAvailabilitySdk.class,
                        "performLogMetric runnable");
                try {
                    // A metric that arrives before identity is ready is dropped, not requeued.
                    if (!provider.isIdentityProviderReady()) {
                        if (LOG.isDebugEnabled()) {
                            LOG.d("IdentityProvider is not ready.");
                        }
                        return;
                    }

                    if (LOG.isDebugEnabled()) {
                        LOG.d("performLogMetric:" + String.valueOf(metric));
                    }

                    final Measurement measurement = new ConvertMetricToMeasurement(metric,
                            MASLoggerAvailabilitySdk.this.context, provider).toMeasurement();

                    // Annotators add their metadata to the converted measurement before it is
                    // stored.
                    annotate(measurement);

                    final MeasurementManager mgr = MeasurementManagerFactory
                            .getMeasurementManager();
                    mgr.putMeasurement(context, measurement);
                } finally {
                    Profiler.scopeEnd(methodScope);
                }
            }
        };
    }

    Runnable performLogFulfillmentEvent(final FulfillmentEvent event) {
        return new Runnable() {
            @Override
            public void run() {
                final ProfilerScope methodScope = Profiler.methodScopeStart(MASLoggerAvailabilitySdk.class,
                        "performLogFulfillmentEvent runnable");

                if (LOG.isDebugEnabled()) {
                    LOG.d("performLogFulfillmentEvent:" + String.valueOf(event));
                }

                final Measurement measurement = new ConvertFulfillmentEventToMeasurement(event,
                        MASLoggerAvailabilitySdk.this.context).toMeasurement();

                annotate(measurement);

                final MeasurementManager mgr = MeasurementManagerFactory
                        .getMeasurementManager();
                mgr.putMeasurement(context, measurement);

                Profiler.scopeEnd(methodScope);
            }
        };
    }

    protected void annotate(final Measurement measurement) {
        final ProfilerScope methodScope = Profiler.methodScopeStart(MASLoggerAvailabilitySdk.class, "annotate");

        // Each annotator is called in the order it was added in the constructor.
        for (final Annotator a : annotators) {
            a.annotate(measurement);
        }

        Profiler.scopeEnd(methodScope);
    }

    protected void addDelay(final long delay, final ExecutorService service) {
        // Because the pool has one thread, this task occupies it first and every later submission
        // waits behind it.
        service.submit(getDelayRunnable(delay));
    }

    protected Runnable getDelayRunnable(final long delay) {
        return new DelayRunnable(delay);
    }

    /**
     * Blocks the thread running it for the given delay.
     */
    static class DelayRunnable implements Runnable {
        private final long delay;

        public DelayRunnable(final long delayTime) {
            super();
            this.delay = delayTime;
        }
        @Override
        public void run() {
            final ProfilerScope methodScope = Profiler.methodScopeStart(MASLoggerAvailabilitySdk.class, "DelayRunnable run");

            // Example: a 10,000 ms delay interrupted after 4,000 ms recomputes sleepTime as 6,000
            // and sleeps again, so the full delay is still served.
            final long targetTime = System.currentTimeMillis() + this.delay;
            long sleepTime = this.delay;

            // Keep sleeping until the target time, even when interrupted.
            do {
                try {
                    Thread.sleep(sleepTime);
                } catch (final InterruptedException ex) {
                    sleepTime = targetTime - System.currentTimeMillis();

                    // If the target time has already passed when the interrupt arrives, the loop
                    // ends at once instead of sleeping a negative amount.
                    if (sleepTime < 0) break;
                }
            } while (System.currentTimeMillis() < targetTime);

            Profiler.scopeEnd(methodScope);
        }
    }

    /**
     * Source of identity and locale values. Marketplace and country feed the metric payload, the
     * provider is handed to the identity annotator, and isIdentityProviderReady gates metric
     * logging.
     */
    public interface IdentityProvider {
        String getDeviceId();
        String getDeviceDescriptorId();
        String getCustomerId();
        String getCountryOfResidence();
        String getPreferredMarketplace();
        boolean isIdentityProviderReady();
    }
}
