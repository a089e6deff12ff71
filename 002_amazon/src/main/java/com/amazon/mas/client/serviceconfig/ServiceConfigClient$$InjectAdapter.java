/*
 * Lets the dependency injection framework create ServiceConfigClient instances. attach asks the
 * Linker for a binding for each of the six constructor arguments, getDependencies reports those
 * bindings so the graph can be checked and linked, and get pulls one value from each to call the
 * constructor. attach must run before get, since the binding fields stay null until then.
 */
package com.amazon.mas.client.serviceconfig;

import android.content.Context;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.http.WebHttpClient;
import com.amazon.mas.client.http.WebRequestFactory;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ServiceConfigClient$$InjectAdapter extends Binding<ServiceConfigClient> implements Provider<ServiceConfigClient> {
  private Binding<Context> context;
  private Binding<ServiceConfigLocator> locator;
  private Binding<AccountSummaryProvider> summaryProvider;
  private Binding<DeviceInspector> deviceInspector;
  private Binding<WebHttpClient> client;
  private Binding<WebRequestFactory> requestFactory;

  public ServiceConfigClient$$InjectAdapter() {
    // Arguments are the provider key, the members-injection key, the flag marking this binding as
    // not a singleton, and the class that requires it.
    super("com.amazon.mas.client.serviceconfig.ServiceConfigClient", "members/com.amazon.mas.client.serviceconfig.ServiceConfigClient", false, ServiceConfigClient.class);
  }

  /**
   * Each key is the type's full name; the casts are unchecked because requestBinding returns an
   * untyped Binding.
   */
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", ServiceConfigClient.class, getClass().getClassLoader());
    locator = (Binding<ServiceConfigLocator>) linker.requestBinding("com.amazon.mas.client.serviceconfig.ServiceConfigLocator", ServiceConfigClient.class, getClass().getClassLoader());
    summaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", ServiceConfigClient.class, getClass().getClassLoader());
    deviceInspector = (Binding<DeviceInspector>) linker.requestBinding("com.amazon.mas.client.device.DeviceInspector", ServiceConfigClient.class, getClass().getClassLoader());
    // The qualifier prefix in the key selects the binding declared with @Named("authenticated"),
    // matching the annotation on the constructor parameter.
    client = (Binding<WebHttpClient>) linker.requestBinding("@javax.inject.Named(value=authenticated)/com.amazon.mas.client.http.WebHttpClient", ServiceConfigClient.class, getClass().getClassLoader());
    requestFactory = (Binding<WebRequestFactory>) linker.requestBinding("@javax.inject.Named(value=authenticated)/com.amazon.mas.client.http.WebRequestFactory", ServiceConfigClient.class, getClass().getClassLoader());
  }

  /**
   * All six bindings are constructor arguments, so they go into getBindings and nothing is added
   * for members injection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(locator);
    getBindings.add(summaryProvider);
    getBindings.add(deviceInspector);
    getBindings.add(client);
    getBindings.add(requestFactory);
  }

  @Override
  public ServiceConfigClient get() {
    // Argument order must match the constructor's parameter order exactly.
    ServiceConfigClient result = new ServiceConfigClient(context.get(), locator.get(), summaryProvider.get(), deviceInspector.get(), client.get(), requestFactory.get());
    return result;
  }

}
