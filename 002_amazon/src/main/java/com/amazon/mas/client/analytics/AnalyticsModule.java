package com.amazon.mas.client.analytics;

import com.amazon.mas.client.BasicBuildDetectorModule;

import dagger.Module;

/**
 * A dagger module for the Tailwind recorders, which inject themselves.
 */
@Module(injects = {AppUpdateIntentRecorder.class, LifeCycleIntentRecorder.class },
        includes = {BasicBuildDetectorModule.class})
public class AnalyticsModule {
}
