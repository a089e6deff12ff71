/*
 * Fills the members of InstanceContainer through Dagger's runtime linker rather than through a
 * constructor. attach asks the Linker for one binding per injected field, keyed by the field's
 * type string. getDependencies reports those same bindings as members-injection dependencies.
 * injectMembers copies each binding's current value into the matching package-visible field.
 * attach has to run first, because until then every binding field is null and the other two
 * methods would fail.
 */
package com.amazon.mas.client.metrics.clickstream;

import android.content.Context;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.http.WebHttpClient;
import com.amazon.mas.client.http.WebRequestFactory;
import com.amazon.mas.client.serviceconfig.ServiceConfigLocator;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<InstanceContainer>} implementation which satisfies
 * Dagger's required API contract.
 *
 * <p>{@link InstanceContainer} has no {@code @Inject} constructor;
 * this adapter only injects its members.
 */
public final class InstanceContainer$$InjectAdapter extends Binding<InstanceContainer> implements MembersInjector<InstanceContainer> {

  private Binding<Lazy<AccountSummaryProvider>> accountSummaryProvider;


  /**
   * Each binding field is null until attach runs. The Lazy and Provider wrappers let
   * InstanceContainer put off building the real objects until it calls get on them.
   */
  private Binding<Context> context;
  private Binding<Lazy<DeviceInspector>> deviceInspector;
  private Binding<Provider<WebHttpClient>> httpClientProvider;
  private Binding<Lazy<ServiceConfigLocator>> serviceConfigLocator;
  private Binding<ClickStreamSSRUnauthenticatedServiceConfigProvider> unauthenticatedServiceConfigProvider;
  private Binding<Lazy<WebRequestFactory>> webRequestFactory;
  /**
   * Constructor which initialises an empty binding which providing keys needing injecting.
   */
  public InstanceContainer$$InjectAdapter() {
    // The key starts with "members/" and the provide key is null, so the linker can use this
    // adapter only for injecting fields. The false flag marks the binding as not a singleton.
    super(null, "members/com.amazon.mas.client.metrics.clickstream.InstanceContainer", false, InstanceContainer.class);
  }

  /**
   * Requests the bindings for all injected members from the linker.
   */
  @Override public void attach(Linker linker) {
    // The class loader and InstanceContainer.class tell the linker where to resolve the key and
    // which class required it if resolution fails.
    deviceInspector = (Binding<Lazy<DeviceInspector>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.device.DeviceInspector>", InstanceContainer.class, getClass().getClassLoader());
    // This key carries the @Named qualifier exactly as the field in InstanceContainer declares it.
    // Without it, the linker would look up the unqualified Provider<WebHttpClient> binding
    // instead.
    httpClientProvider = (Binding<Provider<WebHttpClient>>) linker.requestBinding("@javax.inject.Named(value=clickStreamWebHttpClient)/javax.inject.Provider<com.amazon.mas.client.http.WebHttpClient>", InstanceContainer.class, getClass().getClassLoader());
    context = (Binding<Context>) linker.requestBinding("android.content.Context", InstanceContainer.class, getClass().getClassLoader());
    serviceConfigLocator = (Binding<Lazy<ServiceConfigLocator>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.serviceconfig.ServiceConfigLocator>", InstanceContainer.class, getClass().getClassLoader());
    webRequestFactory = (Binding<Lazy<WebRequestFactory>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.http.WebRequestFactory>", InstanceContainer.class, getClass().getClassLoader());
    accountSummaryProvider = (Binding<Lazy<AccountSummaryProvider>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.account.summary.AccountSummaryProvider>", InstanceContainer.class, getClass().getClassLoader());
    unauthenticatedServiceConfigProvider = (Binding<ClickStreamSSRUnauthenticatedServiceConfigProvider>) linker.requestBinding("com.amazon.mas.client.metrics.clickstream.ClickStreamSSRUnauthenticatedServiceConfigProvider", InstanceContainer.class, getClass().getClassLoader());
  }

  /**
   * Nothing here is built through a constructor, so getBindings is left empty and every binding
   * goes into the members-injection set.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(deviceInspector);
    injectMembersBindings.add(httpClientProvider);
    injectMembersBindings.add(context);
    injectMembersBindings.add(serviceConfigLocator);
    injectMembersBindings.add(webRequestFactory);
    injectMembersBindings.add(accountSummaryProvider);
    injectMembersBindings.add(unauthenticatedServiceConfigProvider);
  }

  @Override
  public void injectMembers(InstanceContainer object) {
    // Calling get on a Lazy or Provider binding returns the wrapper itself, not the wrapped
    // object, so no dependency is created at this point.
    object.deviceInspector = deviceInspector.get();
    object.httpClientProvider = httpClientProvider.get();
    object.context = context.get();
    object.serviceConfigLocator = serviceConfigLocator.get();
    object.webRequestFactory = webRequestFactory.get();
    object.accountSummaryProvider = accountSummaryProvider.get();
    object.unauthenticatedServiceConfigProvider = unauthenticatedServiceConfigProvider.get();
  }
}
