/*
 * Wires AccountSummaryProviderImpl into a Dagger 1 object graph. attach asks the linker for six
 * bindings. The context and the lazy metrics logger feed the constructor. The encrypted
 * preferences provider, the device inspector provider, the lazy bootstrap and the lazy software
 * evaluator are written into package-visible fields afterwards. get builds the instance and then
 * calls injectMembers, so attach must run before either, and the constructor runs before any field
 * is set.
 */
package com.amazon.mas.client.account.summary;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.mas.client.authentication.metrics.AuthenticationMetricsLogger;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.dscommon.MasDsBootstrap;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code com.amazon.mas.client.account.summary.AccountSummaryProviderImpl}.
 */
public final class AccountSummaryProviderImpl$$InjectAdapter extends Binding<AccountSummaryProviderImpl>
    implements MembersInjector<AccountSummaryProviderImpl>, Provider<AccountSummaryProviderImpl> {

  /**
   * These feed the constructor; the parameter_ prefix keeps them apart from the field_ bindings
   * that injectMembers uses.
   */
  private Binding<Context> parameter_context;
  private Binding<Lazy<AuthenticationMetricsLogger>> parameter_lazyAuthenticationMetricsLogger;
  private Binding<Provider<SharedPreferences>> field_providedSharedPreferences;
  private Binding<Provider<DeviceInspector>> field_providedDeviceInspector;
  private Binding<Lazy<MasDsBootstrap>> field_lazyMasDsBootstrap;
  private Binding<Lazy<SoftwareEvaluator>> field_lazySoftwareEvaluator;

  public AccountSummaryProviderImpl$$InjectAdapter() {
    super("com.amazon.mas.client.account.summary.AccountSummaryProviderImpl", "members/com.amazon.mas.client.account.summary.AccountSummaryProviderImpl", true, AccountSummaryProviderImpl.class);
  }

  @Override
  public void attach(Linker linker) {
    parameter_context = (Binding<Context>) linker.requestBinding("android.content.Context", AccountSummaryProviderImpl.class, getClass().getClassLoader());
    parameter_lazyAuthenticationMetricsLogger = (Binding<Lazy<AuthenticationMetricsLogger>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.authentication.metrics.AuthenticationMetricsLogger>", AccountSummaryProviderImpl.class, getClass().getClassLoader());
    // The key carries the @Named("encrypted") qualifier, so only a provider bound under that name
    // satisfies it. The target class later casts this provider's result to EncryptedPreferences.
    field_providedSharedPreferences = (Binding<Provider<SharedPreferences>>) linker.requestBinding("@javax.inject.Named(value=encrypted)/javax.inject.Provider<android.content.SharedPreferences>", AccountSummaryProviderImpl.class, getClass().getClassLoader());
    field_providedDeviceInspector = (Binding<Provider<DeviceInspector>>) linker.requestBinding("javax.inject.Provider<com.amazon.mas.client.device.DeviceInspector>", AccountSummaryProviderImpl.class, getClass().getClassLoader());
    field_lazyMasDsBootstrap = (Binding<Lazy<MasDsBootstrap>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.dscommon.MasDsBootstrap>", AccountSummaryProviderImpl.class, getClass().getClassLoader());
    field_lazySoftwareEvaluator = (Binding<Lazy<SoftwareEvaluator>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.device.software.SoftwareEvaluator>", AccountSummaryProviderImpl.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(parameter_context);
    getBindings.add(parameter_lazyAuthenticationMetricsLogger);
    injectMembersBindings.add(field_providedSharedPreferences);
    injectMembersBindings.add(field_providedDeviceInspector);
    injectMembersBindings.add(field_lazyMasDsBootstrap);
    injectMembersBindings.add(field_lazySoftwareEvaluator);
  }

  @Override
  public AccountSummaryProviderImpl get() {
    // The constructor receives only the context and the lazy logger; the four injected fields are
    // still null until the next line runs.
    AccountSummaryProviderImpl result = new AccountSummaryProviderImpl(parameter_context.get(), parameter_lazyAuthenticationMetricsLogger.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AccountSummaryProviderImpl object) {
    // Providers and Lazy wrappers are stored, not their values, so the preferences, inspector,
    // bootstrap and evaluator are resolved only when the target calls get on them.
    object.providedSharedPreferences = field_providedSharedPreferences.get();
    object.providedDeviceInspector = field_providedDeviceInspector.get();
    object.lazyMasDsBootstrap = field_lazyMasDsBootstrap.get();
    object.lazySoftwareEvaluator = field_lazySoftwareEvaluator.get();
  }

}
