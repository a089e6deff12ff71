/*
 * IntentService that handles two intent actions. SCHEDULE_ALARMS sets up a daily repeating
 * PERIODIC_CLEAN intent aimed back at this service. PERIODIC_CLEAN injects the disk cache on first
 * use, asks it to clean stale entries, then reports the periodic work as done. Any other action is
 * logged and ignored, and every exception is logged, not rethrown.
 */
package com.amazon.mas.client.http.cache;

import android.app.AlarmManager;
import android.app.IntentService;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.android.service.SchedulePeriodicWork;
import com.amazon.logging.Logger;
import com.amazon.mas.client.http.HttpRequestCache;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Removes stale entries from a disk cache. This helps prevent wasting
 * storage with bad or stale cache data.
 */
public class DiskCacheCleanService extends IntentService {
    private static final Logger LOG = Logger.getLogger(DiskCacheCleanService.class);

    private boolean hasInjected = false;

    @Inject
    @Named("disk")
    HttpRequestCache cache;

    public DiskCacheCleanService() {
        super("MASClientHttpClient.DiskCacheCleanService");

    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        final ProfilerScope methodScope = Profiler.methodScopeStart(DiskCacheCleanService.class, "onHandleIntent");
        try {
            final String action = intent.getAction();

            if ("com.amazon.mas.client.httpclient.diskcacheclean.PERIODIC_CLEAN".equals(action)) {
                // Injection happens only on the clean path, since scheduling never touches the
                // cache; the flag keeps this instance from being injected twice.
                if (!this.hasInjected) {
                    DaggerAndroid.inject(this);
                    this.hasInjected = true;
                }
                this.handlePeriodicClean(intent);
            } else if ("com.amazon.mas.client.application.SCHEDULE_ALARMS".equals(action)) {
                this.handleScheduleAlarm(intent);
            } else {
                LOG.e("Received unrecognized intent action='" + action + "'." + "Ignoring.");
            }
        } catch (Exception e) {
            LOG.e("Exception when handle MASClientHttpClient cache clean intent. Exception: ", e);
        } finally {
            Profiler.scopeEnd(methodScope);
        }
    }

    protected void handleScheduleAlarm(final Intent intent) {
        LOG.i("Handling broadcast 'com.amazon.mas.client.application.SCHEDULE_ALARMS'.");
        // The explicit component plus the PERIODIC_CLEAN action sends each alarm back into
        // onHandleIntent's clean branch.
        final Intent periodicIntent = new Intent(this, DiskCacheCleanService.class);
        periodicIntent.setAction("com.amazon.mas.client.httpclient.diskcacheclean.PERIODIC_CLEAN");
        SchedulePeriodicWork.scheduleWork(this, periodicIntent, AlarmManager.INTERVAL_DAY, 0L);
    }

    protected void handlePeriodicClean(final Intent intent) {
        LOG.i("Handling broadcast 'com.amazon.mas.client.httpclient.diskcacheclean.PERIODIC_CLEAN'.");
        this.cache.cleanStaleCache();
        // Runs only after cleanStaleCache returns; if cleaning throws, completion is not reported
        // and the exception goes to onHandleIntent's catch.
        SchedulePeriodicWork.workComplete(this, intent);
    }
}
