/*
 * Holds the binding data of AnalyticsModule in the form the dagger runtime reads. It names the two
 * recorders it members-injects and the module it includes, and it creates the module.
 */
package com.amazon.mas.client.analytics;

import com.amazon.mas.client.BasicBuildDetectorModule;

import dagger.internal.ModuleAdapter;

/**
 * Binding metadata for AnalyticsModule, listing which classes it injects and which module it
 * includes.
 */
public final class AnalyticsModule$$ModuleAdapter extends ModuleAdapter<AnalyticsModule> {
  private static final String[] INJECTS = { "members/com.amazon.mas.client.analytics.AppUpdateIntentRecorder", "members/com.amazon.mas.client.analytics.LifeCycleIntentRecorder", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { BasicBuildDetectorModule.class, };

  public AnalyticsModule$$ModuleAdapter() {
    // The arguments are the module class, the injected types, no static injections, overrides
    // false, the includes, complete true and library false. They mirror AnalyticsModule's
    // annotation, and a change there must be matched here.
    super(AnalyticsModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override public AnalyticsModule newModule() {
    return new AnalyticsModule();
  }
}
