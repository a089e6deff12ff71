/*
 * Dagger module adapter for OpenGlModule. It declares the two classes the module can inject, the
 * modules it includes, and one provides binding that maps OpenGlExtensionsRetriever to
 * ActivityLaunchOpenGlExtensionsRetriever. getBindings registers that binding. When linked, the
 * binding requests the implementation's binding in attach and routes each get through the module's
 * provide method.
 */
package com.amazon.mas.client.device.software.opengl;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.util.persistence.PersistenceModule;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of types included in the dependency resolution for {@link OpenGlModule}.
 */
public final class OpenGlModule$$ModuleAdapter extends ModuleAdapter<OpenGlModule> {
  /**
   * Keys prefixed with "members/" name members injection, so these classes can be field-injected
   * through this module.
   */
  private static final String[] INJECTS = { "members/com.amazon.mas.client.device.software.opengl.RetrieveOpenGlExtensionsActivity", "members/com.amazon.mas.client.device.software.opengl.OpenGlActivityInterrogator", };

  private static final Class<?>[] STATIC_INJECTIONS = { };

  private static final Class<?>[] INCLUDES = { ContextModule.class, PersistenceModule.class, };

  public OpenGlModule$$ModuleAdapter() {
    // The trailing flags say the module does not override other bindings, is complete, and is a
    // library, so its unused bindings are not reported.
    super(com.amazon.mas.client.device.software.opengl.OpenGlModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override
  public OpenGlModule newModule() {
    return new OpenGlModule();
  }

  @Override
  public void getBindings(BindingsGroup map, OpenGlModule module) {
    map.contributeProvidesBinding("com.amazon.mas.client.device.software.opengl.OpenGlExtensionsRetriever", new ProvideOpenGlExtensionsRetrieverProvidesAdapter(module));
  }

  /**
   * Provides a per instance adapter for {@link OpenGlModule} to allow binding resolution to dispatch to the appropriate
   * module.
   */
  public static final class ProvideOpenGlExtensionsRetrieverProvidesAdapter extends ProvidesBinding<OpenGlExtensionsRetriever>
      implements Provider<OpenGlExtensionsRetriever> {
    private final OpenGlModule module;

    private Binding<ActivityLaunchOpenGlExtensionsRetriever> retriever;

    public ProvideOpenGlExtensionsRetrieverProvidesAdapter(OpenGlModule module) {
      super("com.amazon.mas.client.device.software.opengl.OpenGlExtensionsRetriever", false, "com.amazon.mas.client.device.software.opengl.OpenGlModule", "provideOpenGlExtensionsRetriever");
      this.module = module;
      // Marks this binding as coming from a library module, matching the module's own flag.
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      retriever = (Binding<ActivityLaunchOpenGlExtensionsRetriever>) linker.requestBinding("com.amazon.mas.client.device.software.opengl.ActivityLaunchOpenGlExtensionsRetriever", OpenGlModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Declares the implementation as a get dependency so graph validation can check it.
      getBindings.add(retriever);
    }

    @Override
    public OpenGlExtensionsRetriever get() {
      // A new retriever from the unscoped implementation binding is passed through
      // provideOpenGlExtensionsRetriever, which returns it as the interface.
      return module.provideOpenGlExtensionsRetriever(retriever.get());
    }
  }
}
