/*
 * Runs a slow subheading lookup off the calling thread: getSubheading submits retrieveSubheading
 * to the given executor and hands back its Future. The other SettingsGroup methods return fixed
 * defaults.
 */
package com.amazon.mas.bamberg.settings;

import android.support.v4.app.Fragment;

import com.amazon.logging.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Settings group classes extend this if the subheading data takes time to retrieve
 */
public abstract class DelayedSettingsGroup implements SettingsGroup {

    private static final Logger LOG = Logger.getLogger("BambergSettings", DelayedSettingsGroup.class);

    /**
     * Implement this method at a heading that needs to take time to retrieve
     */
    protected abstract String retrieveSubheading() throws Exception;

    @Override
    public boolean isActionable() {
        return false;
    }

    @Override
    public Fragment createDetailFragment() {
        return null;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public boolean is3PAppSetting() {
        return false;
    }

    @Override
    public Future<String> getSubheading(final ExecutorService threadPool) {

        // Any exception from retrieveSubheading is held by the Future and surfaces as an
        // ExecutionException from get, not on the caller's thread here.
        Future<String> result = threadPool.submit(new Callable<String>() {

            @Override
            public String call() throws Exception {
                LOG.d("Thread: " + Thread.currentThread());

                String result = retrieveSubheading();
                // A null from retrieveSubheading is passed through as the Future's value.
                LOG.d("Returning result: " + result);
                return result;
            }

        });

        return result;
    }
}
