/*
 * Supplies AccountSettingsGroup instances to the Dagger object graph. attach resolves bindings for
 * the five constructor arguments and for the superclass members, and getDependencies hands them to
 * the graph. get calls the constructor with their values in parameter order, then injects the
 * inherited members through the BasicSettingsGroup binding. The binding fields are null until
 * attach runs, so attach must come before get or injectMembers.
 */
package com.amazon.mas.bamberg.settings.myaccount;

import android.content.Context;

import com.amazon.mas.bamberg.settings.BasicSettingsGroup;
import com.amazon.mas.bamberg.settings.util.FeatureEnablement;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mcc.resources.ResourceCache;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for
 * {@link com.amazon.mas.bamberg.settings.myaccount.AccountSettingsGroup}
 */
public final class AccountSettingsGroup$$InjectAdapter extends Binding<AccountSettingsGroup>
    implements MembersInjector<AccountSettingsGroup>, Provider<AccountSettingsGroup> {

  private Binding<android.content.Context> context;

  private Binding<com.amazon.mas.client.device.software.SoftwareEvaluator> softwareEvaluator;

  /**
   * Holds a binding for a Lazy wrapper, not for the provider itself, so AccountSummaryProvider is
   * only created when the group first calls get on the wrapper.
   */
  private Binding<dagger.Lazy<com.amazon.mas.client.account.summary.AccountSummaryProvider>> lazyAccountSummaryProvider;

  private Binding<com.amazon.mcc.resources.ResourceCache> resourceCache;

  private Binding<com.amazon.mas.bamberg.settings.util.FeatureEnablement> featureEnablement;

  private Binding<com.amazon.mas.bamberg.settings.BasicSettingsGroup> supertype;

  /**
   * Constructor.
   */
  public AccountSettingsGroup$$InjectAdapter() {
    // The false flag means this is not a singleton: every get call builds a new
    // AccountSettingsGroup.
    super("com.amazon.mas.bamberg.settings.myaccount.AccountSettingsGroup",
        "members/com.amazon.mas.bamberg.settings.myaccount.AccountSettingsGroup", false,
        AccountSettingsGroup.class);
  }

  /**
   * {@inheritDoc}
   *
   * @see dagger.internal.Binding#attach(dagger.internal.Linker)
   */
  @Override
  public void attach(final Linker linker) {
    context =
        (Binding<android.content.Context>) linker.requestBinding("android.content.Context",
            AccountSettingsGroup.class, getClass().getClassLoader());
    softwareEvaluator =
        (Binding<com.amazon.mas.client.device.software.SoftwareEvaluator>) linker.requestBinding(
            "com.amazon.mas.client.device.software.SoftwareEvaluator",
            AccountSettingsGroup.class, getClass().getClassLoader());
    lazyAccountSummaryProvider =
        (Binding<dagger.Lazy<com.amazon.mas.client.account.summary.AccountSummaryProvider>>) linker.requestBinding(
            "dagger.Lazy<com.amazon.mas.client.account.summary.AccountSummaryProvider>",
            AccountSettingsGroup.class, getClass().getClassLoader());
    resourceCache =
        (Binding<com.amazon.mcc.resources.ResourceCache>) linker
            .requestBinding("com.amazon.mcc.resources.ResourceCache",
                AccountSettingsGroup.class, getClass().getClassLoader());
    featureEnablement =
        (Binding<com.amazon.mas.bamberg.settings.util.FeatureEnablement>) linker.requestBinding(
            "com.amazon.mas.bamberg.settings.util.FeatureEnablement",
            AccountSettingsGroup.class, getClass().getClassLoader());
    // Requests the superclass members key, because only inherited injectable members are filled in
    // from it; the trailing false and true are passed only on this request, which is for a members
    // binding rather than a provider.
    supertype =
        (Binding<com.amazon.mas.bamberg.settings.BasicSettingsGroup>) linker.requestBinding(
            "members/com.amazon.mas.bamberg.settings.BasicSettingsGroup",
            AccountSettingsGroup.class, getClass().getClassLoader(), false, true);
  }

  /**
   * {@inheritDoc}
   *
   * @see dagger.internal.Binding#getDependencies(java.util.Set, java.util.Set)
   */
  @Override
  public void getDependencies(final Set<Binding<?>> getBindings,
      final Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(softwareEvaluator);
    getBindings.add(lazyAccountSummaryProvider);
    getBindings.add(resourceCache);
    // Each of the five constructor arguments is read through get, so all five go in the get set.
    getBindings.add(featureEnablement);
    // The superclass binding is only used to inject members, so it goes in the other set.
    injectMembersBindings.add(supertype);
  }

  /**
   * {@inheritDoc}
   *
   * @see dagger.internal.Binding#get()
   */
  @Override
  public AccountSettingsGroup get() {
    // Argument order must match the AccountSettingsGroup constructor: context, software evaluator,
    // lazy summary provider, resource cache, feature enablement.
    final AccountSettingsGroup result =
        new AccountSettingsGroup(context.get(), softwareEvaluator.get(),
            lazyAccountSummaryProvider.get(), resourceCache.get(), featureEnablement.get());
    // Members injection runs after construction, so inherited fields are set only once the
    // constructor has finished.
    injectMembers(result);
    return result;
  }

  /**
   * {@inheritDoc}
   *
   * @see dagger.MembersInjector#injectMembers(Object)
   */
  @Override
  public void injectMembers(final AccountSettingsGroup object) {
    supertype.injectMembers(object);
  }
}
