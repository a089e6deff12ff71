/*
 * Lets Dagger construct LifeCycleIntentRecorder and set its buildDetector field. attach asks the
 * linker for the BuildDetector binding by key. get creates a recorder and hands it to
 * injectMembers, which assigns the bound value to the package-visible field. attach must come
 * first.
 */
package com.amazon.mas.client.analytics;

import com.amazon.mas.client.BuildDetector;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class LifeCycleIntentRecorder$$InjectAdapter extends Binding<LifeCycleIntentRecorder> implements MembersInjector<LifeCycleIntentRecorder>, Provider<LifeCycleIntentRecorder> {
  private Binding<BuildDetector> buildDetector;

  public LifeCycleIntentRecorder$$InjectAdapter() {
    // Both a provide key and a members key are registered, and NOT_SINGLETON makes each get return
    // a fresh recorder.
    super("com.amazon.mas.client.analytics.LifeCycleIntentRecorder", "members/com.amazon.mas.client.analytics.LifeCycleIntentRecorder", NOT_SINGLETON, LifeCycleIntentRecorder.class);
  }

  @Override public void attach(Linker linker) {
    buildDetector = (Binding<BuildDetector>) linker.requestBinding("com.amazon.mas.client.BuildDetector", LifeCycleIntentRecorder.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(buildDetector);
  }

  @Override public LifeCycleIntentRecorder get() {
    LifeCycleIntentRecorder result = new LifeCycleIntentRecorder();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(LifeCycleIntentRecorder object) {
    object.buildDetector = buildDetector.get();
  }

}
