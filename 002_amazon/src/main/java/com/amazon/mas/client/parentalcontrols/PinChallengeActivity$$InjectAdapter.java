/*
 * Supplies Dagger with a way to build a PinChallengeActivity and fill its injected fields without
 * reflection. attach must run first, because it looks up the bindings for ResourceCache,
 * AccountSummaryProvider and the members binding of AbstractPinActivity. getDependencies reports
 * those bindings to the graph. get and injectMembers then read them: get creates the activity and
 * calls injectMembers, which sets the two fields of the subclass and hands the object to the
 * superclass binding for the fields it declares.
 */
package com.amazon.mas.client.parentalcontrols;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<PinChallengeActivity>} implementation which performs
 * reflection-free dependency injection.
 */
public final class PinChallengeActivity$$InjectAdapter extends Binding<PinChallengeActivity> implements MembersInjector<PinChallengeActivity>, Provider<PinChallengeActivity> {
  private Binding<ResourceCache> resourceCache;
  private Binding<AccountSummaryProvider> accountSummaryProvider;
  private Binding<AbstractPinActivity> supertype;

  public PinChallengeActivity$$InjectAdapter() {
    // The first key is the one used to provide instances and the "members/" key the one used to
    // inject fields; false marks the binding as not a singleton, so each get builds a new
    // activity.
    super("com.amazon.mas.client.parentalcontrols.PinChallengeActivity", "members/com.amazon.mas.client.parentalcontrols.PinChallengeActivity", false, PinChallengeActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", PinChallengeActivity.class, getClass().getClassLoader());
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", PinChallengeActivity.class, getClass().getClassLoader());
    // The "members/" key asks for the binding that injects the fields of the superclass rather
    // than one that constructs it.
    supertype = (Binding<AbstractPinActivity>) linker.requestBinding("members/com.amazon.mas.client.parentalcontrols.AbstractPinActivity", PinChallengeActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to retrieve the bindings needed to inject members.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three go into the members-injection set and none into getBindings, because get uses the
    // no-argument constructor and needs nothing to build the object.
    injectMembersBindings.add(resourceCache);
    injectMembersBindings.add(accountSummaryProvider);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-constructed instance, injecting its dependencies.
   */
  @Override
  public PinChallengeActivity get() {
    PinChallengeActivity result = new PinChallengeActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects dependencies into the fields of {@code object}.
   */
  @Override
  public void injectMembers(PinChallengeActivity object) {
    object.resourceCache = resourceCache.get();
    object.accountSummaryProvider = accountSummaryProvider.get();
    // Without this call the fields declared in AbstractPinActivity would stay unset.
    supertype.injectMembers(object);
  }

}
