/*
 * Dagger member-injection adapter for IapChallengeProviderImpl: it resolves nine dependency
 * bindings by class name, reports them to the object graph, then copies each bound instance into
 * the matching package-private field of a provider it is given. The graph must call attach before
 * getDependencies or injectMembers, because until attach runs every Binding field is null and
 * injecting would fail with a NullPointerException.
 */
package com.amazon.mas.client.iap.challenge;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.iap.automation.IAPAutomationPreferences;
import com.amazon.mas.client.iap.util.IAPClientPreferences;
import com.amazon.mas.client.parentalcontrols.ParentalControlsHelper;
import com.amazon.mas.client.settings.UserPreferences;
import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Acts both as the graph's Binding for the type and as its MembersInjector, so the object that
 * linked the dependencies is also the one that performs the field writes.
 */
public final class IapChallengeProviderImpl$$InjectAdapter
    extends Binding<IapChallengeProviderImpl>
    implements MembersInjector<IapChallengeProviderImpl> {

  /**
   * Each field holds the linked binding for the provider field of the same name, and only attach
   * fills them.
   */
  private Binding<IapChallengeConfiguration> config;
  private Binding<UserPreferences> prefs;
  private Binding<MasDsClient> masDsClient;
  private Binding<ParentalControlsHelper> parentalControls;
  private Binding<DeviceInspector> deviceInspector;
  private Binding<ResourceCache> resourceCache;
  private Binding<AccountSummaryProvider> accountSummaryProvider;
  private Binding<IAPClientPreferences> iapClientPrefs;
  private Binding<IAPAutomationPreferences> automationPrefs;

  public IapChallengeProviderImpl$$InjectAdapter() {
    // Passes no provide key, only a members key, so this binding injects an existing instance
    // rather than constructing one; false marks it as not a singleton, and the class is named as
    // the type that requires these bindings.
    super(
        null,
        "members/com.amazon.mas.client.iap.challenge.IapChallengeProviderImpl",
        false,
        IapChallengeProviderImpl.class
    );
  }

  /**
   * Looks up each dependency by its fully qualified class name, naming the provider class as the
   * requester and loading through this adapter's class loader. The unchecked casts depend on each
   * key matching the declared type of its field.
   */
  @Override
  public void attach(Linker linker) {
    this.config = (Binding<IapChallengeConfiguration>) linker.requestBinding(
        "com.amazon.mas.client.iap.challenge.IapChallengeConfiguration",
        IapChallengeProviderImpl.class,
        getClass().getClassLoader()
    );
    this.prefs = (Binding<UserPreferences>) linker.requestBinding(
        "com.amazon.mas.client.settings.UserPreferences",
        IapChallengeProviderImpl.class,
        getClass().getClassLoader()
    );
    this.masDsClient = (Binding<MasDsClient>) linker.requestBinding(
        "com.amazon.mas.client.deviceservice.MasDsClient",
        IapChallengeProviderImpl.class,
        getClass().getClassLoader()
    );
    this.parentalControls = (Binding<ParentalControlsHelper>) linker.requestBinding(
        "com.amazon.mas.client.parentalcontrols.ParentalControlsHelper",
        IapChallengeProviderImpl.class,
        getClass().getClassLoader()
    );
    this.deviceInspector = (Binding<DeviceInspector>) linker.requestBinding(
        "com.amazon.mas.client.device.DeviceInspector",
        IapChallengeProviderImpl.class,
        getClass().getClassLoader()
    );
    this.resourceCache = (Binding<ResourceCache>) linker.requestBinding(
        "com.amazon.mcc.resources.ResourceCache",
        IapChallengeProviderImpl.class,
        getClass().getClassLoader()
    );
    this.accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding(
        "com.amazon.mas.client.account.summary.AccountSummaryProvider",
        IapChallengeProviderImpl.class,
        getClass().getClassLoader()
    );
    this.iapClientPrefs = (Binding<IAPClientPreferences>) linker.requestBinding(
        "com.amazon.mas.client.iap.util.IAPClientPreferences",
        IapChallengeProviderImpl.class,
        getClass().getClassLoader()
    );
    this.automationPrefs = (Binding<IAPAutomationPreferences>) linker.requestBinding(
        "com.amazon.mas.client.iap.automation.IAPAutomationPreferences",
        IapChallengeProviderImpl.class,
        getClass().getClassLoader()
    );
  }

  /**
   * All nine bindings go into the members-injection set and none into the get set, because this
   * adapter never constructs an instance itself.
   */
  @Override
  public void getDependencies(
      Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings
  ) {
    injectMembersBindings.add(config);
    injectMembersBindings.add(prefs);
    injectMembersBindings.add(masDsClient);
    injectMembersBindings.add(parentalControls);
    injectMembersBindings.add(deviceInspector);
    injectMembersBindings.add(resourceCache);
    injectMembersBindings.add(accountSummaryProvider);
    injectMembersBindings.add(iapClientPrefs);
    injectMembersBindings.add(automationPrefs);
  }

  /**
   * Assigns fields in a fixed order by calling get on each linked binding. Whether a call returns
   * a shared or a fresh instance is decided by that binding, not here.
   */
  @Override
  public void injectMembers(IapChallengeProviderImpl object) {
    object.config = config.get();
    object.prefs = prefs.get();
    object.masDsClient = masDsClient.get();
    object.parentalControls = parentalControls.get();
    object.deviceInspector = deviceInspector.get();
    object.resourceCache = resourceCache.get();
    object.accountSummaryProvider = accountSummaryProvider.get();
    object.iapClientPrefs = iapClientPrefs.get();
    object.automationPrefs = automationPrefs.get();
  }
}
