package com.amazon.mas.client.featureconfig;

import android.content.Context;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.util.encryption.Obfuscator;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<FeatureConfigSharedPrefProvider>} implementation which satisfies
 * JIT bindings dynamically if possible.
 */
public final class FeatureConfigSharedPrefProvider$$InjectAdapter extends Binding<FeatureConfigSharedPrefProvider> implements Provider<FeatureConfigSharedPrefProvider> {
  private Binding<Context> context;
  private Binding<Obfuscator> obfuscator;
  private Binding<AccountSummaryProvider> accountSummaryProvider;
  private Binding<FeatureConfigPolicyProvider> policyProvider;

  public FeatureConfigSharedPrefProvider$$InjectAdapter() {
    // The true flag marks the binding as a singleton, matching the @Singleton annotation on
    // FeatureConfigSharedPrefProvider.
    super("com.amazon.mas.client.featureconfig.FeatureConfigSharedPrefProvider", "members/com.amazon.mas.client.featureconfig.FeatureConfigSharedPrefProvider", true, com.amazon.mas.client.featureconfig.FeatureConfigSharedPrefProvider.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", FeatureConfigSharedPrefProvider.class, getClass().getClassLoader());
    obfuscator = (Binding<Obfuscator>) linker.requestBinding("com.amazon.mas.client.util.encryption.Obfuscator", FeatureConfigSharedPrefProvider.class, getClass().getClassLoader());
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", FeatureConfigSharedPrefProvider.class, getClass().getClassLoader());
    policyProvider = (Binding<FeatureConfigPolicyProvider>) linker.requestBinding("com.amazon.mas.client.featureconfig.FeatureConfigPolicyProvider", FeatureConfigSharedPrefProvider.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // These go into the get set because they are constructor arguments; nothing is added to the
    // members set, and this adapter does not inject any fields.
    getBindings.add(context);
    getBindings.add(obfuscator);
    getBindings.add(accountSummaryProvider);
    getBindings.add(policyProvider);
  }

  @Override
  public com.amazon.mas.client.featureconfig.FeatureConfigSharedPrefProvider get() {
    com.amazon.mas.client.featureconfig.FeatureConfigSharedPrefProvider result    = new com.amazon.mas.client.featureconfig.FeatureConfigSharedPrefProvider(context.get(), obfuscator.get(), accountSummaryProvider.get(), policyProvider.get());
    return result;
  }
}
