/*
 * Dagger binding that builds an UpdateDiscoveryDelegate through constructor injection. The linker
 * calls attach() first to resolve the five dependency bindings by key. getDependencies() then
 * reports those bindings for graph validation, and get() pulls one instance from each to construct
 * the delegate. get() relies on attach() having filled the fields, so calling it earlier fails
 * with a NullPointerException.
 */
package com.amazon.mas.client.appupdateservice.update;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.appupdateservice.AppUpdatesPolicy;
import com.amazon.mas.client.device.hardware.HardwareEvaluator;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.deviceservice.MasDsClient;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code UpdateDiscoveryDelegate}.
 */
public final class UpdateDiscoveryDelegate$$InjectAdapter extends Binding<UpdateDiscoveryDelegate> implements Provider<UpdateDiscoveryDelegate> {
  private Binding<MasDsClient> dsClient;
  private Binding<AccountSummaryProvider> accountSummaryProvider;
  private Binding<SoftwareEvaluator> softwareEvaluator;
  private Binding<HardwareEvaluator> hardwareEvaluator;
  private Binding<AppUpdatesPolicy> appUpdatesPolicy;

  public UpdateDiscoveryDelegate$$InjectAdapter() {
    // The key is the fully qualified class name, the members key carries the "members/" prefix,
    // false marks the binding as not singleton, and the class is passed as the requiring type.
    super("com.amazon.mas.client.appupdateservice.update.UpdateDiscoveryDelegate", "members/com.amazon.mas.client.appupdateservice.update.UpdateDiscoveryDelegate", false, UpdateDiscoveryDelegate.class);
  }

  /**
   * Requests the bindings of all constructor dependencies from the linker.
   */
  @Override public void attach(Linker linker) {
    // Each dependency is looked up by its fully qualified type name. UpdateDiscoveryDelegate.class
    // names the requiring type in linker errors.
    dsClient = (Binding<MasDsClient>) linker.requestBinding("com.amazon.mas.client.deviceservice.MasDsClient", UpdateDiscoveryDelegate.class, getClass().getClassLoader());
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", UpdateDiscoveryDelegate.class, getClass().getClassLoader());
    softwareEvaluator = (Binding<SoftwareEvaluator>) linker.requestBinding("com.amazon.mas.client.device.software.SoftwareEvaluator", UpdateDiscoveryDelegate.class, getClass().getClassLoader());
    hardwareEvaluator = (Binding<HardwareEvaluator>) linker.requestBinding("com.amazon.mas.client.device.hardware.HardwareEvaluator", UpdateDiscoveryDelegate.class, getClass().getClassLoader());
    appUpdatesPolicy = (Binding<AppUpdatesPolicy>) linker.requestBinding("com.amazon.mas.client.appupdateservice.AppUpdatesPolicy", UpdateDiscoveryDelegate.class, getClass().getClassLoader());
  }

  /**
   * Returns the binding's dependencies.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five dependencies are constructor parameters, so they go into getBindings only and
    // injectMembersBindings stays empty.
    getBindings.add(dsClient);
    getBindings.add(accountSummaryProvider);
    getBindings.add(softwareEvaluator);
    getBindings.add(hardwareEvaluator);
    getBindings.add(appUpdatesPolicy);
  }

  /**
   * Returns a new instance built from the bound dependencies.
   */
  @Override public UpdateDiscoveryDelegate get() {
    // Argument order must match the constructor's parameter order. A new delegate is built on
    // every call.
    UpdateDiscoveryDelegate result = new UpdateDiscoveryDelegate(dsClient.get(), accountSummaryProvider.get(), softwareEvaluator.get(), hardwareEvaluator.get(), appUpdatesPolicy.get());
    return result;
  }

}
