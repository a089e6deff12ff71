/*
 * Registers the single provider of IapClientModule with the Dagger object graph so that an IAP can
 * be injected. getBindings contributes a GetIapProvidesAdapter under the IAP key. The linker then
 * calls attach to resolve the named interceptor list, and getDependencies reports that list. get
 * passes it to the module's getIap. attach must run before get, because the interceptors field
 * stays null until then.
 */
package com.amazon.iap;

import com.amazon.iap.client.interceptor.Interceptor;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.List;
import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for {@link IapClientModule}.
 */
public final class IapClientModule$$ModuleAdapter extends ModuleAdapter<IapClientModule> {
  private static final String[] INJECTS = new String[] { };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] { };
  private static final Class<?>[] INCLUDES = new Class<?>[] {
  };

  public IapClientModule$$ModuleAdapter() {
    super(IapClientModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override
  public IapClientModule newModule() {
    return new IapClientModule();
  }

  @Override
  public void getBindings(BindingsGroup map, IapClientModule module) {
    map.contributeProvidesBinding("com.amazon.iap.IAP", new GetIapProvidesAdapter(module));
  }

  @SuppressWarnings("deprecation")
  public static final class GetIapProvidesAdapter extends ProvidesBinding<IAP>
      implements Provider<IAP> {
    private final IapClientModule module;

    private Binding<List<Interceptor>> interceptors;

    public GetIapProvidesAdapter(IapClientModule module) {
      super("com.amazon.iap.IAP", false, "com.amazon.iap.IapClientModule", "getIap");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // The key must match the @Named value IAP_DIGITAL_INTERCEPTORS on getIap, or the binding
      // cannot be resolved.
      interceptors = (Binding<List<Interceptor>>) linker.requestBinding("@javax.inject.Named(value=iap_digital_interceptors)/java.util.List<com.amazon.iap.client.interceptor.Interceptor>", IapClientModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(interceptors);
    }

    @Override
    public IAP get() {
      // Each call goes through getIap, which builds a new production IAPClient from the resolved
      // interceptor list.
      return module.getIap(interceptors.get());
    }
  }
}
