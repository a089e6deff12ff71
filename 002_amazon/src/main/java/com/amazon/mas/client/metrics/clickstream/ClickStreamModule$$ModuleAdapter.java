/*
 * Registers the click stream module with the dependency graph. It lists the types the module may
 * inject and the modules it includes, and contributes one binding for the WebHttpClient named
 * clickStreamWebHttpClient. That binding looks up the notToBeUsedDirectly client during linking
 * and hands it out through the module's provider method.
 */
package com.amazon.mas.client.metrics.clickstream;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.http.WebHttpClient;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for {@link ClickStreamModule}.
 */
public final class ClickStreamModule$$ModuleAdapter extends ModuleAdapter<ClickStreamModule> {
  /**
   * Keys prefixed with members/ name types whose fields the graph may inject; these two match the
   * injects list on ClickStreamModule.
   */
  private static final String[] INJECTS = { "members/com.amazon.mas.client.metrics.clickstream.InstanceContainer", "members/com.amazon.mas.client.metrics.clickstream.ClickStreamSSRUnauthenticatedServiceConfigProvider", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { DeviceInformationModule.class, ContextModule.class, AuthenticationModule.class, };

  public ClickStreamModule$$ModuleAdapter() {
    // The false flags mark the module as not overriding other bindings, not complete and not a
    // library, so dependencies it does not provide, such as the notToBeUsedDirectly client, may
    // come from elsewhere in the graph.
    super(ClickStreamModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
  }

  @Override public ClickStreamModule newModule() {
    return new ClickStreamModule();
  }

  @Override public void getBindings(BindingsGroup map, ClickStreamModule module) {
    // The key string must match the @Named qualifier exactly, or injection points asking for
    // clickStreamWebHttpClient will not find this binding.
    map.contributeProvidesBinding("@javax.inject.Named(value=clickStreamWebHttpClient)/com.amazon.mas.client.http.WebHttpClient", new ProvideWebHttpClientProvidesAdapter(module));
  }

  /**
   * A {@code Binding<WebHttpClient>} which implements
   * {@link javax.inject.Provider#get()} by invoking
   * {@link ClickStreamModule#provideWebHttpClient}.
   */
  public static final class ProvideWebHttpClientProvidesAdapter extends ProvidesBinding<WebHttpClient> implements Provider<WebHttpClient> {
    private final ClickStreamModule module;
    private Binding<WebHttpClient> webHttpClient;

    public ProvideWebHttpClientProvidesAdapter(ClickStreamModule module) {
      super("@javax.inject.Named(value=clickStreamWebHttpClient)/com.amazon.mas.client.http.WebHttpClient", false, "com.amazon.mas.client.metrics.clickstream.ClickStreamModule", "provideWebHttpClient");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      // Linking must happen before get(); until then webHttpClient is null.
      webHttpClient = (Binding<WebHttpClient>) linker.requestBinding("@javax.inject.Named(value=notToBeUsedDirectly)/com.amazon.mas.client.http.WebHttpClient", ClickStreamModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(webHttpClient);
    }

    @Override public WebHttpClient get() {
      // Returns the linked client unchanged, since the module method passes its argument straight
      // through.
      return module.provideWebHttpClient(webHttpClient.get());
    }
  }
}
