/*
 * Makes TimingEventRecorder requests return the injected TimingEventRecorderImpl, one shared
 * instance per graph.
 */
package com.amazon.mas.client.iap.timing;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Binds TimingEventRecorder to TimingEventRecorderImpl
 */
@Module(library = true)
public class TimingEventModule {

  @Provides @Singleton
  public TimingEventRecorder getTimingEventRecorder(final TimingEventRecorderImpl recorder) {
    return recorder;
  }
}
