/*
 * Gives Dagger a way to build AppUpdateIntentRecorder and fill its buildDetector field. The linker
 * resolves the BuildDetector key in attach. get constructs a recorder and calls injectMembers,
 * which copies the bound BuildDetector into the package-visible field. The call order is attach,
 * then get or injectMembers.
 */
package com.amazon.mas.client.analytics;

import com.amazon.mas.client.BuildDetector;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AppUpdateIntentRecorder$$InjectAdapter extends Binding<AppUpdateIntentRecorder> implements MembersInjector<AppUpdateIntentRecorder>, Provider<AppUpdateIntentRecorder> {
  private Binding<BuildDetector> buildDetector;

  public AppUpdateIntentRecorder$$InjectAdapter() {
    super("com.amazon.mas.client.analytics.AppUpdateIntentRecorder", "members/com.amazon.mas.client.analytics.AppUpdateIntentRecorder", NOT_SINGLETON, AppUpdateIntentRecorder.class);
  }

  @Override public void attach(Linker linker) {
    buildDetector = (Binding<BuildDetector>) linker.requestBinding("com.amazon.mas.client.BuildDetector", AppUpdateIntentRecorder.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // This is field injection, so the dependency goes in the members set and the get set stays
    // empty.
    injectMembersBindings.add(buildDetector);
  }

  @Override public AppUpdateIntentRecorder get() {
    AppUpdateIntentRecorder result = new AppUpdateIntentRecorder();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(AppUpdateIntentRecorder object) {
    object.buildDetector = buildDetector.get();
  }

}
