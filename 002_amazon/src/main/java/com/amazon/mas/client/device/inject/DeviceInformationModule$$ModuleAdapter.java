/*
 * Registers the device-information bindings with a Dagger object graph. The adapter creates the
 * module, and getBindings hands the graph one provides-binding per provider method, keyed by a
 * type string. During linking, each binding's attach looks up the bindings its provider method
 * needs, and getDependencies reports them for graph validation. Afterwards, get calls the module's
 * method with the resolved values. The inspector and both evaluators delegate to their Basic
 * implementations, while the two named Integer bindings take no inputs.
 */
package com.amazon.mas.client.device.inject;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.device.BasicDeviceInspector;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.device.hardware.BasicHardwareEvaluator;
import com.amazon.mas.client.device.hardware.HardwareEvaluator;
import com.amazon.mas.client.device.software.BasicSoftwareEvaluator;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.device.software.opengl.OpenGlModule;
import com.amazon.mas.client.util.persistence.PersistenceModule;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

public final class DeviceInformationModule$$ModuleAdapter extends ModuleAdapter<DeviceInformationModule> {
  /**
   * Empty because the module declares no injectable entry points or static injections.
   */
  private static final String[] INJECTS = { };

  private static final Class<?>[] STATIC_INJECTIONS = { };

  /**
   * Must match the includes of DeviceInformationModule so that the graph installs the context,
   * persistence and OpenGL modules' bindings together with this one's.
   */
  private static final Class<?>[] INCLUDES = {
    ContextModule.class, PersistenceModule.class, OpenGlModule.class,
  };

  public DeviceInformationModule$$ModuleAdapter() {
    // The flags mean: no overriding of other bindings; complete, so every dependency must be
    // satisfiable from this module and its includes; and library, so bindings that nothing uses
    // are not reported as errors.
    super(DeviceInformationModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, true /*complete*/, true /*library*/);
  }

  @Override
  public DeviceInformationModule newModule() {
    return new DeviceInformationModule();
  }

  @Override
  public void getBindings(BindingsGroup map, DeviceInformationModule module) {
    // Keys are fully qualified type names, with a qualifier prefixed as an annotation string.
    // Int-returning methods are keyed as java.lang.Integer. A key that differs from the consumer's
    // request by any character leaves that dependency unbound.
    map.contributeProvidesBinding("com.amazon.mas.client.device.DeviceInspector", new ProvideInspectorProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.device.software.SoftwareEvaluator", new ProvideSoftwareProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.device.hardware.HardwareEvaluator", new ProvideHardwareProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=kiwiCompatibleVersion)/java.lang.Integer", new ProvideKiwiCompatibleVersionProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=banjoCapabilityVersion)/java.lang.Integer", new ProvideBanjoCapabilityVersionProvidesAdapter(module));
  }

  /**
   * A {@code Binding<DeviceInspector>} with a {@code @Provides} method.
   */
  public static final class ProvideInspectorProvidesAdapter extends ProvidesBinding<DeviceInspector> implements Provider<DeviceInspector> {
    private final DeviceInformationModule module;
    private Binding<BasicDeviceInspector> inspector;

    public ProvideInspectorProvidesAdapter(DeviceInformationModule module) {
      // The true flag marks this binding as a singleton, matching @Singleton on provideInspector,
      // so the graph hands out one shared DeviceInspector. The other four adapters pass false.
      super("com.amazon.mas.client.device.DeviceInspector", true, "com.amazon.mas.client.device.inject.DeviceInformationModule", "provideInspector");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Resolves the concrete BasicDeviceInspector binding. Attach runs during linking, before any
      // get, so inspector is null until then.
      inspector = (Binding<BasicDeviceInspector>) linker.requestBinding("com.amazon.mas.client.device.BasicDeviceInspector", DeviceInformationModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Listed as a provision dependency so that graph validation checks that BasicDeviceInspector
      // can be supplied.
      getBindings.add(inspector);
    }

    @Override
    public DeviceInspector get() {
      // Obtains a BasicDeviceInspector and passes it through provideInspector, which returns it
      // unchanged as the DeviceInspector.
      return module.provideInspector(inspector.get());
    }
  }

  /**
   * A {@code Binding<SoftwareEvaluator>} with a {@code @Provides} method.
   */
  public static final class ProvideSoftwareProvidesAdapter extends ProvidesBinding<SoftwareEvaluator> implements Provider<SoftwareEvaluator> {
    private final DeviceInformationModule module;
    private Binding<BasicSoftwareEvaluator> evaluator;

    public ProvideSoftwareProvidesAdapter(DeviceInformationModule module) {
      // Not a singleton, so each get asks the BasicSoftwareEvaluator binding again, and its
      // adapter builds a new instance each time. Per-instance state, such as the cached referral
      // tag, is therefore not shared between callers.
      super("com.amazon.mas.client.device.software.SoftwareEvaluator", false, "com.amazon.mas.client.device.inject.DeviceInformationModule", "provideSoftware");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      evaluator = (Binding<BasicSoftwareEvaluator>) linker.requestBinding("com.amazon.mas.client.device.software.BasicSoftwareEvaluator", DeviceInformationModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(evaluator);
    }

    @Override
    public SoftwareEvaluator get() {
      return module.provideSoftware(evaluator.get());
    }
  }

  /**
   * A {@code Binding<HardwareEvaluator>} with a {@code @Provides} method.
   */
  public static final class ProvideHardwareProvidesAdapter extends ProvidesBinding<HardwareEvaluator> implements Provider<HardwareEvaluator> {
    private final DeviceInformationModule module;
    private Binding<BasicHardwareEvaluator> evaluator;

    public ProvideHardwareProvidesAdapter(DeviceInformationModule module) {
      super("com.amazon.mas.client.device.hardware.HardwareEvaluator", false, "com.amazon.mas.client.device.inject.DeviceInformationModule", "provideHardware");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Same pattern as the software adapter, resolved against BasicHardwareEvaluator's own
      // binding.
      evaluator = (Binding<BasicHardwareEvaluator>) linker.requestBinding("com.amazon.mas.client.device.hardware.BasicHardwareEvaluator", DeviceInformationModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(evaluator);
    }

    @Override
    public HardwareEvaluator get() {
      return module.provideHardware(evaluator.get());
    }
  }

  /**
   * A {@code Binding<Integer>} with a {@code @Provides} method.
   */
  public static final class ProvideKiwiCompatibleVersionProvidesAdapter extends ProvidesBinding<Integer> implements Provider<Integer> {
    private final DeviceInformationModule module;

    public ProvideKiwiCompatibleVersionProvidesAdapter(DeviceInformationModule module) {
      super("@javax.inject.Named(value=kiwiCompatibleVersion)/java.lang.Integer", false, "com.amazon.mas.client.device.inject.DeviceInformationModule", "provideKiwiCompatibleVersion");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Integer get() {
      // No attach or dependencies are needed because provideKiwiCompatibleVersion takes no
      // arguments; its int result, 1, is boxed to Integer.
      return module.provideKiwiCompatibleVersion();
    }
  }

  /**
   * A {@code Binding<Integer>} with a {@code @Provides} method.
   */
  public static final class ProvideBanjoCapabilityVersionProvidesAdapter extends ProvidesBinding<Integer> implements Provider<Integer> {
    private final DeviceInformationModule module;

    public ProvideBanjoCapabilityVersionProvidesAdapter(DeviceInformationModule module) {
      super("@javax.inject.Named(value=banjoCapabilityVersion)/java.lang.Integer", false, "com.amazon.mas.client.device.inject.DeviceInformationModule", "provideBanjoCapabilityVersion");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Integer get() {
      // Returns 0 boxed to Integer, re-evaluated on every get because the binding is unscoped.
      return module.provideBanjoCapabilityVersion();
    }
  }
}
