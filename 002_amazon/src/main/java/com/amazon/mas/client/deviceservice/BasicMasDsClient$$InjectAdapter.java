/*
 * Wires the device service client into a Dagger 1 object graph. The injector first calls attach,
 * which looks up one binding per constructor argument by its key. It then calls getDependencies,
 * which reports those bindings so the graph can be checked. Only after that does it call get,
 * which asks each binding for its value and passes the values to the constructor. get depends on
 * attach having run, because every binding field stays null until then.
 */
package com.amazon.mas.client.deviceservice;

import android.content.Context;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.dscommon.MasDsBootstrap;
import com.amazon.mas.client.http.WebHttpClient;
import com.amazon.mas.client.metrics.MASLogger;
import com.amazon.mas.client.metrics.capture.ActiveMetrics;
import com.amazon.mas.client.metrics.submit.MetricsSerializer;
import com.amazon.mas.client.serviceconfig.ServiceConfigLocator;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Also serves as a javax.inject Provider, so this same object can be handed out wherever a
 * provider of the client is asked for.
 */
public final class BasicMasDsClient$$InjectAdapter extends Binding<BasicMasDsClient> implements Provider<BasicMasDsClient> {
  /**
   * This field and nonAuthClient share the WebHttpClient type and are told apart only by the Named
   * qualifiers in the keys requested in attach.
   */
  private Binding<WebHttpClient> client;
  private Binding<WebHttpClient> nonAuthClient;
  private Binding<Context> context;
  private Binding<AccountSummaryProvider> accountProvider;
  private Binding<ServiceConfigLocator> serviceConfigLocator;
  private Binding<DeviceInspector> deviceInspector;
  private Binding<MASLogger> logger;
  private Binding<ActiveMetrics> activeMetrics;
  private Binding<MetricsSerializer> metricsSerializer;
  private Binding<MasDsBootstrap> masDsBootstrap;

  public BasicMasDsClient$$InjectAdapter() {
    // The first key is used for constructor injection and the second for members injection. False
    // marks the binding as not a singleton, so every call to get builds a new client. The class
    // argument is reported as the requirer when a dependency cannot be found.
    super("com.amazon.mas.client.deviceservice.BasicMasDsClient", "members/com.amazon.mas.client.deviceservice.BasicMasDsClient", false, BasicMasDsClient.class);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by the injector in order to prepare
   * this binding for use. It requests linked bindings for all
   * constructor dependencies.
   *
   * @param linker the linker to use to initialize this binding
   */
  @Override()
  public void attach(Linker linker) {
    // The key embeds the qualifier, so it resolves only to a client bound under that exact name
    // and never to an unqualified WebHttpClient. Passing the class lets the linker name the
    // requiring class in its errors.
    client = (Binding<WebHttpClient>)linker.requestBinding("@javax.inject.Named(value=masDSAuthenticated)/com.amazon.mas.client.http.WebHttpClient", BasicMasDsClient.class, getClass().getClassLoader());
    nonAuthClient = (Binding<WebHttpClient>)linker.requestBinding("@javax.inject.Named(value=masDSNonAuthenticated)/com.amazon.mas.client.http.WebHttpClient", BasicMasDsClient.class, getClass().getClassLoader());
    context = (Binding<Context>)linker.requestBinding("android.content.Context", BasicMasDsClient.class, getClass().getClassLoader());
    accountProvider = (Binding<AccountSummaryProvider>)linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", BasicMasDsClient.class, getClass().getClassLoader());
    serviceConfigLocator = (Binding<ServiceConfigLocator>)linker.requestBinding("com.amazon.mas.client.serviceconfig.ServiceConfigLocator", BasicMasDsClient.class, getClass().getClassLoader());
    deviceInspector = (Binding<DeviceInspector>)linker.requestBinding("com.amazon.mas.client.device.DeviceInspector", BasicMasDsClient.class, getClass().getClassLoader());
    logger = (Binding<MASLogger>)linker.requestBinding("com.amazon.mas.client.metrics.MASLogger", BasicMasDsClient.class, getClass().getClassLoader());
    activeMetrics = (Binding<ActiveMetrics>)linker.requestBinding("com.amazon.mas.client.metrics.capture.ActiveMetrics", BasicMasDsClient.class, getClass().getClassLoader());
    metricsSerializer = (Binding<MetricsSerializer>)linker.requestBinding("com.amazon.mas.client.metrics.submit.MetricsSerializer", BasicMasDsClient.class, getClass().getClassLoader());
    masDsBootstrap = (Binding<MasDsBootstrap>)linker.requestBinding("com.amazon.mas.client.dscommon.MasDsBootstrap", BasicMasDsClient.class, getClass().getClassLoader());
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by the injector in order to discover this binding's
   * dependencies. Bindings must add all direct dependencies to the provided set.
   *
   * @param getBindings the set to contribute bindings to.
   * @param injectMembersBindings the set of members-injection bindings.
   */
  @Override()
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only provision bindings are reported, and injectMembersBindings is left untouched because
    // the class receives everything through its constructor.
    getBindings.add(client);
    getBindings.add(nonAuthClient);
    getBindings.add(context);
    getBindings.add(accountProvider);
    getBindings.add(serviceConfigLocator);
    getBindings.add(deviceInspector);
    getBindings.add(logger);
    getBindings.add(activeMetrics);
    getBindings.add(metricsSerializer);
    getBindings.add(masDsBootstrap);
  }

  /**
   * {@inheritDoc}
   *
   * @return the newly created instance.
   */
  @Override()
  public BasicMasDsClient get() {
    // The arguments must follow the constructor's parameter order. Both clients share a type, so
    // swapping them would still compile but would send signed and unsigned traffic through the
    // wrong client.
    BasicMasDsClient result = new BasicMasDsClient(client.get(), nonAuthClient.get(), context.get(), accountProvider.get(), serviceConfigLocator.get(), deviceInspector.get(), logger.get(), activeMetrics.get(), metricsSerializer.get(), masDsBootstrap.get());
    return result;
  }

}
