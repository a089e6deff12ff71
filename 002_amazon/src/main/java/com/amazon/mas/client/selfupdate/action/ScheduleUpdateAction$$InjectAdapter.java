/*
 * Supplies ScheduleUpdateAction instances to the dependency graph. attach requests five bindings,
 * getDependencies reports them for linking and validation, and get resolves each one and calls the
 * action's constructor in parameter order. Two of them share the SharedPreferences type and differ
 * only by key, so swapping prefs and oldPrefs in get would still compile but would hand the action
 * the wrong stores.
 */
package com.amazon.mas.client.selfupdate.action;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.serviceconfig.ServiceConfigLocator;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ScheduleUpdateAction$$InjectAdapter extends Binding<ScheduleUpdateAction> implements Provider<ScheduleUpdateAction> {
  private Binding<Context> context;
  private Binding<ServiceConfigLocator> locator;
  private Binding<SharedPreferences> prefs;
  private Binding<SharedPreferences> oldPrefs;
  private Binding<AccountSummaryProvider> accountSummaryProvider;

  public ScheduleUpdateAction$$InjectAdapter() {
    // false marks the binding as not a singleton, so each request builds a new action.
    super("com.amazon.mas.client.selfupdate.action.ScheduleUpdateAction", "members/com.amazon.mas.client.selfupdate.action.ScheduleUpdateAction", false, ScheduleUpdateAction.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", ScheduleUpdateAction.class, getClass().getClassLoader());
    locator = (Binding<ServiceConfigLocator>) linker.requestBinding("com.amazon.mas.client.serviceconfig.ServiceConfigLocator", ScheduleUpdateAction.class, getClass().getClassLoader());
    prefs = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", ScheduleUpdateAction.class, getClass().getClassLoader());
    // The @Named(value=encrypted) prefix in this key is what matches the @Named("encrypted")
    // constructor parameter; the plain key on the line above gets the unqualified preferences.
    oldPrefs = (Binding<SharedPreferences>) linker.requestBinding("@javax.inject.Named(value=encrypted)/android.content.SharedPreferences", ScheduleUpdateAction.class, getClass().getClassLoader());
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", ScheduleUpdateAction.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five bindings go into getBindings because each feeds a constructor argument;
    // injectMembersBindings stays empty.
    getBindings.add(context);
    getBindings.add(locator);
    getBindings.add(prefs);
    getBindings.add(oldPrefs);
    getBindings.add(accountSummaryProvider);
  }

  @Override
  public ScheduleUpdateAction get() {
    ScheduleUpdateAction result = new ScheduleUpdateAction(context.get(), locator.get(), prefs.get(), oldPrefs.get(), accountSummaryProvider.get());
    return result;
  }
}
