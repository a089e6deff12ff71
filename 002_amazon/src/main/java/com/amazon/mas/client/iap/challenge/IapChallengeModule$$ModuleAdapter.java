/*
 * Registers IapChallengeModule with Dagger's runtime. The constructor passes the types the module
 * may inject and the modules it includes, newModule creates the module instance, and getBindings
 * adds one provider binding for each of the module's two provides methods. Each nested adapter
 * follows the same sequence: attach requests its dependency bindings from the linker,
 * getDependencies reports them for graph validation, and get resolves them and calls the matching
 * module method. The helper provider requests the IapChallengeConfiguration key, so its config
 * comes from whatever is bound there, here the configuration provider registered beside it.
 */
package com.amazon.mas.client.iap.challenge;

import android.content.Context;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.iap.IapClientModule;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.deviceservice.MasDsClientModule;
import com.amazon.mas.client.featureconfig.FeatureConfigLocator;
import com.amazon.mas.client.featureconfig.FeatureConfigModule;
import com.amazon.mas.client.iap.IapCommonModule;
import com.amazon.mas.client.iap.util.IAPClientPreferences;
import com.amazon.mas.client.parentalcontrols.ParentalControlsHelper;
import com.amazon.mas.client.settings.UserPreferences;
import com.amazon.mas.client.settings.UserPreferencesModule;
import com.amazon.mcc.resources.DynamicResourceModule;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * Module adapter exposing the bindings of {@link IapChallengeModule}.
 */
public final class IapChallengeModule$$ModuleAdapter extends ModuleAdapter<IapChallengeModule> {
  /**
   * Members-injection keys for the classes named in the module's injects list. They tell Dagger
   * which types this module can inject into.
   */
  private static final String[] INJECTS = { "members/com.amazon.mas.client.parentalcontrols.dialogs.PasswordChallengeDialog", "members/com.amazon.mas.client.parentalcontrols.dialogs.FirstPasswordChallengeDialog", "members/com.amazon.mas.client.parentalcontrols.PasswordChallengeActivity", "members/com.amazon.mas.client.parentalcontrols.settings.IapChallengeBroadcastReceiver", "members/com.amazon.mas.client.iap.challenge.IapChallengeProviderImpl", "members/com.amazon.mas.client.parentalcontrols.PinChangeActivity", "members/com.amazon.mas.client.parentalcontrols.PinChallengeActivity", "members/com.amazon.mas.client.parentalcontrols.dialogs.ParentalControlsEnabledDialog", "members/com.amazon.mas.client.parentalcontrols.dialogs.ValidatePasswordHelper", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  /**
   * Modules whose bindings this module depends on; they are loaded together with it.
   */
  private static final Class<?>[] INCLUDES = { FeatureConfigModule.class, DeviceInformationModule.class, DynamicResourceModule.class, UserPreferencesModule.class, MasDsClientModule.class, IapClientModule.class, IapCommonModule.class, ContextModule.class, };

  public IapChallengeModule$$ModuleAdapter() {
    // The arguments mean no static injections, no overriding of other bindings, the include list,
    // not complete, and not a library.
    super(IapChallengeModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
  }

  @Override
  public IapChallengeModule newModule() {
    return new IapChallengeModule();
  }

  @Override
  public void getBindings(BindingsGroup map, IapChallengeModule module) {
    // Keys are fully qualified type names. Other bindings request the provided type by this same
    // key, as the helper's config dependency does.
    map.contributeProvidesBinding("com.amazon.mas.client.iap.challenge.IapChallengeConfiguration", new GetIapChallengeConfigurationProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.parentalcontrols.ParentalControlsHelper", new GetParentalControlsHelperProvidesAdapter(module));
  }

  /**
   * A {@code javax.inject.Provider} implementation which links its dependencies and invokes the
   * annotated provider method.
   */
  public static final class GetIapChallengeConfigurationProvidesAdapter extends ProvidesBinding<IapChallengeConfiguration> implements Provider<IapChallengeConfiguration> {
    /**
     * Module instance whose provides method get calls.
     */
    private final IapChallengeModule module;
    private Binding<FeatureConfigLocator> featureConfigLocator;
    private Binding<IAPClientPreferences> iapClientPrefs;

    public GetIapChallengeConfigurationProvidesAdapter(IapChallengeModule module) {
      // The arguments are the provided key, a false singleton flag, and the module and method
      // names used in error messages.
      super("com.amazon.mas.client.iap.challenge.IapChallengeConfiguration", false, "com.amazon.mas.client.iap.challenge.IapChallengeModule", "getIapChallengeConfiguration");
      this.module = module;
      // Matches the module's non-library setting.
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      featureConfigLocator = (Binding<FeatureConfigLocator>) linker.requestBinding("com.amazon.mas.client.featureconfig.FeatureConfigLocator", IapChallengeModule.class, getClass().getClassLoader());
      iapClientPrefs = (Binding<IAPClientPreferences>) linker.requestBinding("com.amazon.mas.client.iap.util.IAPClientPreferences", IapChallengeModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(featureConfigLocator);
      getBindings.add(iapClientPrefs);
    }

    @Override
    public IapChallengeConfiguration get() {
      // Dependencies are resolved on every call, and the module creates a new configuration each
      // time because the binding is not a singleton.
      return module.getIapChallengeConfiguration(featureConfigLocator.get(), iapClientPrefs.get());
    }
  }

  /**
   * A {@code javax.inject.Provider} implementation which links its dependencies and invokes the
   * annotated provider method.
   */
  public static final class GetParentalControlsHelperProvidesAdapter extends ProvidesBinding<ParentalControlsHelper> implements Provider<ParentalControlsHelper> {
    private final IapChallengeModule module;
    private Binding<Context> context;
    private Binding<SoftwareEvaluator> softwareEvaluator;
    private Binding<UserPreferences> prefs;
    private Binding<DeviceInspector> deviceInspector;
    /**
     * Resolved through the IapChallengeConfiguration key, so it is supplied by this module's
     * configuration provider.
     */
    private Binding<IapChallengeConfiguration> config;

    public GetParentalControlsHelperProvidesAdapter(IapChallengeModule module) {
      super("com.amazon.mas.client.parentalcontrols.ParentalControlsHelper", false, "com.amazon.mas.client.iap.challenge.IapChallengeModule", "getParentalControlsHelper");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      // All five fields must be set here before getDependencies or get runs, since both methods
      // read them.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", IapChallengeModule.class, getClass().getClassLoader());
      softwareEvaluator = (Binding<SoftwareEvaluator>) linker.requestBinding("com.amazon.mas.client.device.software.SoftwareEvaluator", IapChallengeModule.class, getClass().getClassLoader());
      prefs = (Binding<UserPreferences>) linker.requestBinding("com.amazon.mas.client.settings.UserPreferences", IapChallengeModule.class, getClass().getClassLoader());
      deviceInspector = (Binding<DeviceInspector>) linker.requestBinding("com.amazon.mas.client.device.DeviceInspector", IapChallengeModule.class, getClass().getClassLoader());
      config = (Binding<IapChallengeConfiguration>) linker.requestBinding("com.amazon.mas.client.iap.challenge.IapChallengeConfiguration", IapChallengeModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(softwareEvaluator);
      getBindings.add(prefs);
      getBindings.add(deviceInspector);
      getBindings.add(config);
    }

    @Override
    public ParentalControlsHelper get() {
      // The argument order must match the module method's parameters: context, software evaluator,
      // preferences, device inspector, configuration.
      return module.getParentalControlsHelper(context.get(), softwareEvaluator.get(), prefs.get(), deviceInspector.get(), config.get());
    }
  }
}
