/*
 * Binds CrashReportService for the dependency injector. attach resolves two bindings:
 * UserPreferences, and the members binding of the IntentTimeoutService superclass. getDependencies
 * reports both as member-injection dependencies. get builds the service through its no-argument
 * constructor and then fills its fields via injectMembers. attach must run before get or
 * injectMembers, since both read the bindings it sets.
 */
package com.amazon.mcc.crashreporter.android;

import com.amazon.android.service.IntentTimeoutService;
import com.amazon.mas.client.settings.UserPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link CrashReportService}, injecting its members.
 */
public final class CrashReportService$$InjectAdapter extends Binding<CrashReportService> implements MembersInjector<CrashReportService>, Provider<CrashReportService> {
  private Binding<UserPreferences> userPreferences;
  private Binding<IntentTimeoutService> supertype;

  public CrashReportService$$InjectAdapter() {
    super("com.amazon.mcc.crashreporter.android.CrashReportService", "members/com.amazon.mcc.crashreporter.android.CrashReportService", false, CrashReportService.class);
  }

  @SuppressWarnings("unchecked") // Uninitialized field types must be types used in our injections.
  @Override public void attach(Linker linker) {
    userPreferences = (Binding<UserPreferences>) linker.requestBinding("com.amazon.mas.client.settings.UserPreferences", CrashReportService.class, getClass().getClassLoader());
    // The members/ key asks for a binding that injects the superclass's fields into an existing
    // object rather than constructing one.
    supertype = (Binding<IntentTimeoutService>) linker.requestBinding("members/com.amazon.android.service.IntentTimeoutService", CrashReportService.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(userPreferences);
    injectMembersBindings.add(supertype);
  }

  @Override public CrashReportService get() {
    CrashReportService result = new CrashReportService();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(CrashReportService object) {
    // sendCrashReports reads this field, so without injection that method would hit a null
    // reference.
    object.userPreferences = userPreferences.get();
    supertype.injectMembers(object);
  }
}
