/*
 * Registers the six @Provides methods of AuthenticationModule with a Dagger 1 object graph without
 * using reflection. getBindings gives the graph one ProvidesBinding per method, keyed by the
 * string form of its return type and any qualifier. The Linker then calls attach on each adapter
 * to look up the bindings for the method's parameters and getDependencies to report them. After
 * that, get calls the module method with the resolved arguments. Adapters built with the singleton
 * flag set are cached by the graph, so their module method runs once; the rest call it on every
 * request. The nested adapters share only the module instance passed to their constructors.
 */
package com.amazon.mas.client.authentication;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.account.summary.AccountSummaryProviderImpl;
import com.amazon.mas.client.authentication.deviceType.ParentDeviceTypeAuthenticator;
import com.amazon.mas.client.authentication.deviceservice.EmptyRegistrationMetadata;
import com.amazon.mas.client.authentication.deviceservice.OptionalRegistrationMetadata;
import com.amazon.mas.client.authentication.metrics.AuthenticationMetricsLogger;
import com.amazon.mas.client.authentication.sso.TokenFetcher;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.dscommon.DsBootstrapModule;
import com.amazon.mas.client.http.WebHttpClient;
import com.amazon.mas.client.http.WebHttpClientModule;
import com.amazon.mas.client.metrics.MASLogger;
import com.amazon.mas.client.metrics.inject.MetricsModule;
import com.amazon.mas.client.util.persistence.PersistenceModule;

import dagger.Lazy;
import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manager of bindings for the {@link com.amazon.mas.client.authentication.AuthenticationModule}
 * module.
 *
 * @see dagger.Module
 */
public final class AuthenticationModule$$ModuleAdapter extends ModuleAdapter<AuthenticationModule> {
  /**
   * Keys of the classes this module lets the graph inject fields into. The members/ prefix marks a
   * members-injection key rather than a provision key, and the three entries match the injects
   * list on the module annotation.
   */
  private static final String[] INJECTS = { "members/com.amazon.mas.client.account.summary.AccountSummaryService", "members/com.amazon.mas.client.authentication.AuthenticationChangeService", "members/com.amazon.mas.client.authentication.sso.DeviceServiceSSOAuthenticator", };
  /**
   * No class receives static field injection from this module.
   */
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] { };
  /**
   * Modules added to the graph together with this one, so their bindings are available when the
   * adapters below request theirs; the list copies the includes of the module annotation entry for
   * entry.
   */
  private static final Class<?>[] INCLUDES = new Class<?>[] { ContextModule.class, DeviceInformationModule.class, DsBootstrapModule.class, MetricsModule.class, PersistenceModule.class, DeviceInformationModule.class, WebHttpClientModule.class, };

  public AuthenticationModule$$ModuleAdapter() {
    // After the includes come Dagger 1's flags: overrides false, so these bindings may not replace
    // bindings already in the graph; complete true, so the graph expects every dependency to be
    // resolvable from this module and its includes; and library false.
    super(AuthenticationModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  /**
   * Used when the graph is built without a supplied module instance; the module has a public
   * no-arg constructor and no fields.
   */
  @Override 
  public AuthenticationModule newModule() {
    return new AuthenticationModule();
  }

  @Override 
  public void getBindings(BindingsGroup map, AuthenticationModule module) {
    // Each key must match, character for character, the key another binding requests. A qualifier
    // is written as an @javax.inject.Named(value=...)/ prefix.
    map.contributeProvidesBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", new ProvideAccountSummaryProviderProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.authentication.metrics.AuthenticationMetricsLogger", new ProvidesAuthenticationMetricsLoggerProvidesAdapter(module));
    // Only the nonAuthenticated-qualified WebHttpClient key is bound here, not the plain type; the
    // adapter below fills it from the notToBeUsedDirectly-qualified binding.
    map.contributeProvidesBinding("@javax.inject.Named(value=nonAuthenticated)/com.amazon.mas.client.http.WebHttpClient", new ProvideWebHttpClientProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.authentication.AuthenticationPolicyProvider", new ProvideAuthenticationPolicyProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.authentication.deviceservice.OptionalRegistrationMetadata", new ProvideOptionalRegistrationMetadataProvidesAdapter(module));
    // The $ is the binary-name separator for TokenFetcher's nested Factory interface, and requests
    // for TokenFetcher.Factory are keyed the same way.
    map.contributeProvidesBinding("com.amazon.mas.client.authentication.sso.TokenFetcher$Factory", new ProvideTokenFetcherFactoryProvidesAdapter(module));
  }

  /**
   * @see com.amazon.mas.client.authentication.AuthenticationModule#provideTokenFetcherFactory(javax.inject.Provider, dagger.Lazy, javax.inject.Provider, javax.inject.Provider)
   */
  public static final class ProvideTokenFetcherFactoryProvidesAdapter extends ProvidesBinding<TokenFetcher.Factory> implements Provider<TokenFetcher.Factory> {
    private final AuthenticationModule module;
    /**
     * Bindings for the method's four parameters. They stay null until attach runs, so get is only
     * usable after the graph has linked this adapter.
     */
    private Binding<Provider<Context>> contextProvider;
    private Binding<Lazy<AuthenticationMetricsLogger>> lazyAuthenticationMetricsLogger;
    private Binding<Provider<SharedPreferences>> encryptedSharedPreferencesProvider;
    private Binding<Provider<ParentDeviceTypeAuthenticator>> parentAuthenticatorProvider;

    public ProvideTokenFetcherFactoryProvidesAdapter(AuthenticationModule module) {
      // The false second argument makes this binding unscoped, matching the absence of @Singleton
      // on provideTokenFetcherFactory. Every request therefore calls the module method again and
      // receives a new factory.
      super("com.amazon.mas.client.authentication.sso.TokenFetcher$Factory", false, "com.amazon.mas.client.authentication.AuthenticationModule", "provideTokenFetcherFactory");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      // The parameters are requested as Provider and Lazy keys rather than plain types, so the
      // graph supplies wrappers. The Context, preferences and parent authenticator are looked up
      // only when a TokenFetcher is created, and the metrics logger only when it is first used.
      contextProvider = (Binding<Provider<Context>>) linker.requestBinding("javax.inject.Provider<android.content.Context>", AuthenticationModule.class, getClass().getClassLoader());
      lazyAuthenticationMetricsLogger = (Binding<Lazy<AuthenticationMetricsLogger>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.authentication.metrics.AuthenticationMetricsLogger>", AuthenticationModule.class, getClass().getClassLoader());
      // The encrypted qualifier must appear exactly as it does on the module parameter, or this
      // lookup names a different binding.
      encryptedSharedPreferencesProvider = (Binding<Provider<SharedPreferences>>) linker.requestBinding("@javax.inject.Named(value=encrypted)/javax.inject.Provider<android.content.SharedPreferences>", AuthenticationModule.class, getClass().getClassLoader());
      parentAuthenticatorProvider = (Binding<Provider<ParentDeviceTypeAuthenticator>>) linker.requestBinding("javax.inject.Provider<com.amazon.mas.client.authentication.deviceType.ParentDeviceTypeAuthenticator>", AuthenticationModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // All four requested bindings are reported so the graph links and checks them together with
      // this one.
      getBindings.add(contextProvider);
      getBindings.add(lazyAuthenticationMetricsLogger);
      getBindings.add(encryptedSharedPreferencesProvider);
      getBindings.add(parentAuthenticatorProvider);
    }

    @Override
    public TokenFetcher.Factory get() {
      // The wrapper objects themselves are passed, not values taken from them.
      return module.provideTokenFetcherFactory(contextProvider.get(), lazyAuthenticationMetricsLogger.get(), encryptedSharedPreferencesProvider.get(), parentAuthenticatorProvider.get());
    }
  }

  /**
   * @see com.amazon.mas.client.authentication.AuthenticationModule#provideOptionalRegistrationMetadata(com.amazon.mas.client.authentication.deviceservice.EmptyRegistrationMetadata)
   */
  public static final class ProvideOptionalRegistrationMetadataProvidesAdapter extends ProvidesBinding<OptionalRegistrationMetadata> implements Provider<OptionalRegistrationMetadata> {
    private final AuthenticationModule module;
    private Binding<EmptyRegistrationMetadata> emptyRegistrationMetadata;

    public ProvideOptionalRegistrationMetadataProvidesAdapter(AuthenticationModule module) {
      // The true second argument makes this a singleton binding, matching @Singleton on the module
      // method. EmptyRegistrationMetadata is therefore resolved, and the module method called,
      // once per graph.
      super("com.amazon.mas.client.authentication.deviceservice.OptionalRegistrationMetadata", true, "com.amazon.mas.client.authentication.AuthenticationModule", "provideOptionalRegistrationMetadata");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      // Requested under the concrete class key; that class needs its own binding, since this
      // module does not provide it.
      emptyRegistrationMetadata = (Binding<EmptyRegistrationMetadata>) linker.requestBinding("com.amazon.mas.client.authentication.deviceservice.EmptyRegistrationMetadata", AuthenticationModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(emptyRegistrationMetadata);
    }

    @Override
    public OptionalRegistrationMetadata get() {
      // The module returns its argument unchanged, so OptionalRegistrationMetadata requests
      // receive the EmptyRegistrationMetadata instance.
      return module.provideOptionalRegistrationMetadata(emptyRegistrationMetadata.get());
    }
  }

  /**
   * @see com.amazon.mas.client.authentication.AuthenticationModule#provideAuthenticationPolicy(com.amazon.mas.client.authentication.DefaultAuthenticationPolicyProvider)
   */
  public static final class ProvideAuthenticationPolicyProvidesAdapter extends ProvidesBinding<AuthenticationPolicyProvider> implements Provider<AuthenticationPolicyProvider> {
    private final AuthenticationModule module;
    private Binding<DefaultAuthenticationPolicyProvider> defaultAuthenticationPolicy;

    public ProvideAuthenticationPolicyProvidesAdapter(AuthenticationModule module) {
      // Singleton like the method it wraps: the first get fixes the policy instance for the life
      // of the graph.
      super("com.amazon.mas.client.authentication.AuthenticationPolicyProvider", true, "com.amazon.mas.client.authentication.AuthenticationModule", "provideAuthenticationPolicy");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      // Resolved through DefaultAuthenticationPolicyProvider's inject adapter, which is itself
      // registered as a singleton binding.
      defaultAuthenticationPolicy = (Binding<DefaultAuthenticationPolicyProvider>) linker.requestBinding("com.amazon.mas.client.authentication.DefaultAuthenticationPolicyProvider", AuthenticationModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(defaultAuthenticationPolicy);
    }

    @Override
    public AuthenticationPolicyProvider get() {
      return module.provideAuthenticationPolicy(defaultAuthenticationPolicy.get());
    }
  }

  /**
   * @see com.amazon.mas.client.authentication.AuthenticationModule#provideWebHttpClient(com.amazon.mas.client.http.WebHttpClient)
   */
  public static final class ProvideWebHttpClientProvidesAdapter extends ProvidesBinding<WebHttpClient> implements Provider<WebHttpClient> {
    private final AuthenticationModule module;
    private Binding<WebHttpClient> webHttpClient;

    public ProvideWebHttpClientProvidesAdapter(AuthenticationModule module) {
      // Singleton under the nonAuthenticated name, so every requester of that key shares one
      // client per graph.
      super("@javax.inject.Named(value=nonAuthenticated)/com.amazon.mas.client.http.WebHttpClient", true, "com.amazon.mas.client.authentication.AuthenticationModule", "provideWebHttpClient");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      // Requests a differently named WebHttpClient binding; if this key equalled the provided one,
      // the binding would depend on itself.
      webHttpClient = (Binding<WebHttpClient>) linker.requestBinding("@javax.inject.Named(value=notToBeUsedDirectly)/com.amazon.mas.client.http.WebHttpClient", AuthenticationModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(webHttpClient);
    }

    @Override
    public WebHttpClient get() {
      // The first client obtained under notToBeUsedDirectly becomes the one nonAuthenticated
      // client that the singleton cache then keeps returning.
      return module.provideWebHttpClient(webHttpClient.get());
    }
  }

  /**
   * @see com.amazon.mas.client.authentication.AuthenticationModule#providesAuthenticationMetricsLogger(android.content.Context, com.amazon.mas.client.metrics.MASLogger)
   */
  public static final class ProvidesAuthenticationMetricsLoggerProvidesAdapter extends ProvidesBinding<AuthenticationMetricsLogger> implements Provider<AuthenticationMetricsLogger> {
    private final AuthenticationModule module;
    private Binding<Context> context;
    private Binding<MASLogger> masLogger;

    public ProvidesAuthenticationMetricsLoggerProvidesAdapter(AuthenticationModule module) {
      // Unscoped, so every request builds a new AuthenticationMetricsLogger from the Context and
      // MASLogger bindings.
      super("com.amazon.mas.client.authentication.metrics.AuthenticationMetricsLogger", false, "com.amazon.mas.client.authentication.AuthenticationModule", "providesAuthenticationMetricsLogger");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      // Context and MASLogger are requested by plain, unqualified type, so the graph must bind
      // those exact keys.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", AuthenticationModule.class, getClass().getClassLoader());
      masLogger = (Binding<MASLogger>) linker.requestBinding("com.amazon.mas.client.metrics.MASLogger", AuthenticationModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(masLogger);
    }

    @Override
    public AuthenticationMetricsLogger get() {
      return module.providesAuthenticationMetricsLogger(context.get(), masLogger.get());
    }
  }

  /**
   * @see com.amazon.mas.client.authentication.AuthenticationModule#provideAccountSummaryProvider(com.amazon.mas.client.account.summary.AccountSummaryProviderImpl)
   */
  public static final class ProvideAccountSummaryProviderProvidesAdapter extends ProvidesBinding<AccountSummaryProvider> implements Provider<AccountSummaryProvider> {
    private final AuthenticationModule module;
    private Binding<AccountSummaryProviderImpl> accountSummaryProviderImpl;

    public ProvideAccountSummaryProviderProvidesAdapter(AuthenticationModule module) {
      // Unscoped: each get asks the graph for AccountSummaryProviderImpl again, so whether callers
      // share an instance depends on that class's own binding.
      super("com.amazon.mas.client.account.summary.AccountSummaryProvider", false, "com.amazon.mas.client.authentication.AuthenticationModule", "provideAccountSummaryProvider");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      accountSummaryProviderImpl = (Binding<AccountSummaryProviderImpl>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProviderImpl", AuthenticationModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(accountSummaryProviderImpl);
    }

    @Override
    public AccountSummaryProvider get() {
      return module.provideAccountSummaryProvider(accountSummaryProviderImpl.get());
    }
  }
}
