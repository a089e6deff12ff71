/*
 * Dagger adapter for IapCommonModule: it lists the member-injection keys and the included modules,
 * and getBindings registers five provides-bindings, one per @Provides method. Each binding follows
 * the same cycle: attach asks the linker for bindings of the method's parameters, getDependencies
 * reports them so the graph can check them, and get pulls each dependency and calls the module
 * method. Bindings whose methods take no parameters skip attach. Scoping is set in each
 * constructor as IS_SINGLETON or NOT_SINGLETON, following the @Singleton annotations on the module
 * methods.
 */
package com.amazon.mas.client.iap;

import android.content.Context;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.iap.automation.IAPAutomationPreferences;
import com.amazon.mas.client.iap.content.ContentMetadataModule;
import com.amazon.mas.client.iap.metric.IapFulfillmentEventLogger;
import com.amazon.mas.client.iap.metric.IapMetricRecorder;
import com.amazon.mas.client.iap.metric.IapMetricTracker;
import com.amazon.mas.client.metrics.inject.MetricsModule;
import com.amazon.mas.client.settings.UserPreferencesModule;
import com.amazon.venezia.command.inject.CommandModule;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@link IapCommonModule}.
 */
public final class IapCommonModule$$ModuleAdapter extends ModuleAdapter<IapCommonModule> {
  /**
   * Keys of the form members/<class> name the four classes the graph can inject fields into, the
   * same as the module's injects list.
   */
  private static final String[] INJECTS = { "members/com.amazon.mas.client.iap.command.IapCommandWrapper", "members/com.amazon.mas.client.iap.metric.IapMetricLogger", "members/com.amazon.mas.client.iap.settings.IapSettings", "members/com.amazon.mas.client.iap.util.NonceGenerator", };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {
  };
  /**
   * Included modules are installed along with this one, so their bindings can satisfy dependencies
   * here. For example, the IAP client comes from IapClientDfatDecoratorModule.
   */
  private static final Class<?>[] INCLUDES = new Class<?>[] {
      AuthenticationModule.class,
      CommandModule.class,
      ContentMetadataModule.class,
      DeviceInformationModule.class,
      MetricsModule.class,
      UserPreferencesModule.class,
      IapClientDfatDecoratorModule.class,
  };

  public IapCommonModule$$ModuleAdapter() {
    // The flags match the @dagger.Module annotation: not overriding, incomplete and library.
    // Because complete is false, this module and its includes need not bind every dependency
    // themselves.
    super(IapCommonModule.class, INJECTS, STATIC_INJECTIONS, false /* overrides */, INCLUDES, false /* complete */, true /*library*/);
  }

  @Override
  public IapCommonModule newModule() {
    return new IapCommonModule();
  }

  @Override
  public void getBindings(BindingsGroup map, IapCommonModule module) {
    // Each key is the fully qualified name of the provided type. A request for IapMetricRecorder,
    // for example, is served by the first binding.
    map.contributeProvidesBinding("com.amazon.mas.client.iap.metric.IapMetricRecorder", new GetMetricRecorderProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.identity.auth.device.api.MAPAccountManager", new GetMAPAccountManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.identity.auth.device.api.TokenManagement", new GetTokenManagementProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.iap.metric.IapMetricTracker", new GetIapMetricTrackerProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.iap.automation.IAPAutomationPreferences", new GetIAPAutomationPreferencesProvidesAdapter(module));
  }

  /**
   * A {@code Binding<IapMetricRecorder>} which was generated from 
   * {@link #getMetricRecorder(IapFulfillmentEventLogger)}.
   */
  public static final class GetMetricRecorderProvidesAdapter extends ProvidesBinding<IapMetricRecorder> implements Provider<IapMetricRecorder> {
    private final IapCommonModule module;
    private Binding<IapFulfillmentEventLogger> logger;

    public GetMetricRecorderProvidesAdapter(IapCommonModule module) {
      // NOT_SINGLETON, yet get hands back whatever the logger binding yields, so whether instances
      // are shared depends on how IapFulfillmentEventLogger itself is scoped.
      super("com.amazon.mas.client.iap.metric.IapMetricRecorder", NOT_SINGLETON, "com.amazon.mas.client.iap.IapCommonModule", "getMetricRecorder");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      logger = (Binding<IapFulfillmentEventLogger>) linker.requestBinding("com.amazon.mas.client.iap.metric.IapFulfillmentEventLogger", IapCommonModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(logger);
    }

    @Override
    public IapMetricRecorder get() {
      // Returns the logger itself, typed as IapMetricRecorder, because the module method does no
      // wrapping.
      return module.getMetricRecorder(logger.get());
    }
  }

  /**
   * A {@code Binding<MAPAccountManager>} which was generated from 
   * {@link #getMAPAccountManager(Context)}.
   */
  public static final class GetMAPAccountManagerProvidesAdapter extends ProvidesBinding<MAPAccountManager> implements Provider<MAPAccountManager> {
    private final IapCommonModule module;
    private Binding<Context> context;

    public GetMAPAccountManagerProvidesAdapter(IapCommonModule module) {
      // IS_SINGLETON: the first get creates a MAPAccountManager from the Context, and later
      // requests reuse it.
      super("com.amazon.identity.auth.device.api.MAPAccountManager", IS_SINGLETON, "com.amazon.mas.client.iap.IapCommonModule", "getMAPAccountManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Uses the same Context key as the TokenManagement binding, so both managers are built from
      // the same bound Context.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", IapCommonModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting the Context binding lets the graph link and check it before get is called.
      getBindings.add(context);
    }

    @Override
    public MAPAccountManager get() {
      return module.getMAPAccountManager(context.get());
    }
  }

  /**
   * A {@code Binding<TokenManagement>} which was generated from 
   * {@link #getTokenManagement(Context)}.
   */
  public static final class GetTokenManagementProvidesAdapter extends ProvidesBinding<TokenManagement> implements Provider<TokenManagement> {
    private final IapCommonModule module;
    private Binding<Context> context;

    public GetTokenManagementProvidesAdapter(IapCommonModule module) {
      // Also IS_SINGLETON, but its instance is cached separately from the MAPAccountManager.
      super("com.amazon.identity.auth.device.api.TokenManagement", IS_SINGLETON, "com.amazon.mas.client.iap.IapCommonModule", "getTokenManagement");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", IapCommonModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override
    public TokenManagement get() {
      // context.get is only valid after attach has filled in the binding.
      return module.getTokenManagement(context.get());
    }
  }

  /**
   * A {@code Binding<IapMetricTracker>} which was generated from 
   * {@link #getIapMetricTracker()}.
   */
  public static final class GetIapMetricTrackerProvidesAdapter extends ProvidesBinding<IapMetricTracker> implements Provider<IapMetricTracker> {
    private final IapCommonModule module;

    public GetIapMetricTrackerProvidesAdapter(IapCommonModule module) {
      // Takes no parameters, so no attach or getDependencies override is needed. The single
      // instance is created on first request.
      super("com.amazon.mas.client.iap.metric.IapMetricTracker", IS_SINGLETON, "com.amazon.mas.client.iap.IapCommonModule", "getIapMetricTracker");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public IapMetricTracker get() {
      return module.getIapMetricTracker();
    }
  }

  /**
   * A {@code Binding<IAPAutomationPreferences>} which was generated from 
   * {@link #getIAPAutomationPreferences()}.
   */
  public static final class GetIAPAutomationPreferencesProvidesAdapter extends ProvidesBinding<IAPAutomationPreferences> implements Provider<IAPAutomationPreferences> {
    private final IapCommonModule module;

    public GetIAPAutomationPreferencesProvidesAdapter(IapCommonModule module) {
      // Same shape as the metric tracker binding: a singleton built with the no-argument
      // constructor.
      super("com.amazon.mas.client.iap.automation.IAPAutomationPreferences", IS_SINGLETON, "com.amazon.mas.client.iap.IapCommonModule", "getIAPAutomationPreferences");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public IAPAutomationPreferences get() {
      return module.getIAPAutomationPreferences();
    }
  }
}
