/*
 * Registers the three @Provides methods of MasDsClientModule with a Dagger 1 object graph, using
 * string keys that name a type and, for the two WebHttpClient bindings, a @Named qualifier.
 * getBindings adds one adapter per method to the graph. For each adapter the linker then calls
 * attach to look up the binding it depends on, getDependencies to report that binding for graph
 * checks, and get to build the value. Each get passes the resolved dependency to the matching
 * module method, so attach must run before get; until then the dependency field is still null.
 */
package com.amazon.mas.client.deviceservice;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.common.app.ApplicationHelperModule;
import com.amazon.mas.client.http.WebHttpClient;
import com.amazon.mas.client.http.WebHttpClientModule;
import com.amazon.mas.client.metrics.context.MetricsModule;
import com.amazon.mas.client.serviceconfig.ServiceConfigModule;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for MasDsClientModule.
 */
public final class MasDsClientModule$$ModuleAdapter extends ModuleAdapter<MasDsClientModule> {
  /**
   * Both arrays are empty because the module declares no injects entries and no static injections.
   */
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = {
      ApplicationHelperModule.class, AuthenticationModule.class, ContextModule.class, MetricsModule.class, ServiceConfigModule.class, WebHttpClientModule.class,
  };

  public MasDsClientModule$$ModuleAdapter() {
    // The false flag says the module does not override other bindings. The two true flags mark it
    // as complete and as a library module, matching library = true on the annotation.
    super(MasDsClientModule.class, INJECTS, STATIC_INJECTIONS,
        false, INCLUDES, true, true);
  }

  @Override
  public MasDsClientModule newModule() {
    // The graph calls this when no module instance is supplied. The module keeps no fields, so a
    // fresh instance is enough.
    return new MasDsClientModule();
  }

  @Override
  public void getBindings(BindingsGroup map, MasDsClientModule module) {
    // Each key here must equal the key passed to that adapter's super constructor. A qualified key
    // is the annotation text, then a slash, then the type name.
    map.contributeProvidesBinding("com.amazon.mas.client.deviceservice.MasDsClient", new ProvideMasDsClientProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=masDSAuthenticated)/com.amazon.mas.client.http.WebHttpClient", new ProvideAuthenticatedWebHttpClientProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=masDSNonAuthenticated)/com.amazon.mas.client.http.WebHttpClient", new ProvideNonAuthenticatedWebHttpClientProvidesAdapter(module));
  }

  /**
   * Provides the binding for {@link com.amazon.mas.client.deviceservice.MasDsClientModule#provideMasDsClient(com.amazon.mas.client.deviceservice.BasicMasDsClient)}.
   */
  public static final class ProvideMasDsClientProvidesAdapter extends ProvidesBinding<MasDsClient>
      implements Provider<MasDsClient> {
    private final MasDsClientModule module;
    private Binding<BasicMasDsClient> impl;

    public ProvideMasDsClientProvidesAdapter(MasDsClientModule module) {
      // The true argument marks the binding as singleton, matching @Singleton on
      // provideMasDsClient, so the graph keeps the first result it gets.
      super("com.amazon.mas.client.deviceservice.MasDsClient", true, "com.amazon.mas.client.deviceservice.MasDsClientModule", "provideMasDsClient");
      this.module = module;
      // As a library binding, it may go unused without failing graph validation.
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Looks up the unqualified BasicMasDsClient key. The cast is unchecked because
      // requestBinding returns a raw Binding.
      impl = (Binding<BasicMasDsClient>) linker.requestBinding("com.amazon.mas.client.deviceservice.BasicMasDsClient", MasDsClientModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting the dependency lets the graph check and link it together with this binding.
      getBindings.add(impl);
    }

    @Override
    public MasDsClient get() {
      // Hands the resolved BasicMasDsClient to the module, which returns it as the MasDsClient
      // interface.
      return module.provideMasDsClient(impl.get());
    }
  }

  /**
   * Provides the binding for {@link com.amazon.mas.client.deviceservice.MasDsClientModule#provideAuthenticatedWebHttpClient(com.amazon.mas.client.http.WebHttpClient)}.
   */
  public static final class ProvideAuthenticatedWebHttpClientProvidesAdapter extends ProvidesBinding<WebHttpClient>
      implements Provider<WebHttpClient> {
    private final MasDsClientModule module;
    private Binding<WebHttpClient> client;

    public ProvideAuthenticatedWebHttpClientProvidesAdapter(MasDsClientModule module) {
      super("@javax.inject.Named(value=masDSAuthenticated)/com.amazon.mas.client.http.WebHttpClient", true, "com.amazon.mas.client.deviceservice.MasDsClientModule", "provideAuthenticatedWebHttpClient");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Requests the authenticatedNonSingleton client. Because this binding is singleton, every
      // masDSAuthenticated injection shares the one client this get first returns.
      client = (Binding<WebHttpClient>) linker.requestBinding("@javax.inject.Named(value=authenticatedNonSingleton)/com.amazon.mas.client.http.WebHttpClient", MasDsClientModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(client);
    }

    @Override
    public WebHttpClient get() {
      return module.provideAuthenticatedWebHttpClient(client.get());
    }
  }

  /**
   * Provides the binding for {@link com.amazon.mas.client.deviceservice.MasDsClientModule#provideNonAuthenticatedWebHttpClient(com.amazon.mas.client.http.WebHttpClient)}.
   */
  public static final class ProvideNonAuthenticatedWebHttpClientProvidesAdapter extends ProvidesBinding<WebHttpClient>
      implements Provider<WebHttpClient> {
    private final MasDsClientModule module;
    private Binding<WebHttpClient> client;

    public ProvideNonAuthenticatedWebHttpClientProvidesAdapter(MasDsClientModule module) {
      super("@javax.inject.Named(value=masDSNonAuthenticated)/com.amazon.mas.client.http.WebHttpClient", true, "com.amazon.mas.client.deviceservice.MasDsClientModule", "provideNonAuthenticatedWebHttpClient");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Requests the notToBeUsedDirectlyCaching client, which this binding re-exposes under the
      // masDSNonAuthenticated name as a single shared instance.
      client = (Binding<WebHttpClient>) linker.requestBinding("@javax.inject.Named(value=notToBeUsedDirectlyCaching)/com.amazon.mas.client.http.WebHttpClient", MasDsClientModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(client);
    }

    @Override
    public WebHttpClient get() {
      return module.provideNonAuthenticatedWebHttpClient(client.get());
    }
  }
}
