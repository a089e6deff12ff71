/*
 * Dagger binding that builds FeatureConfigService by field injection. attach() must run first to
 * resolve a binding for each of the eight injected fields and for the members binding of the
 * WifiLockIntentService superclass. getDependencies then reports all of them as members-injection
 * dependencies. get() constructs the service and passes it to injectMembers, which fills the
 * fields and then lets the superclass binding inject its own members.
 */
package com.amazon.mas.client.featureconfig;

import com.amazon.android.service.WifiLockIntentService;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mas.client.serviceconfig.ServiceConfigLocator;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<FeatureConfigService>} implementation which satisfies
 * JIT bindings dynamically if possible.
 */
public final class FeatureConfigService$$InjectAdapter extends Binding<FeatureConfigService> implements MembersInjector<FeatureConfigService>, Provider<FeatureConfigService> {
  /**
   * Each of these stays null until attach() runs, so get() and injectMembers may only be called
   * after linking.
   */
  private Binding<MasDsClient> dsClient;
  private Binding<FeatureConfigLocator> featureConfigLocator;
  private Binding<SecureBroadcastManager> secureBroadcastManager;
  private Binding<AccountSummaryProvider> accountSummaryProvider;
  private Binding<ServiceConfigLocator> serviceConfigLocator;
  private Binding<FeatureConfigSharedPrefProvider> featureConfigSharedPrefProvider;
  private Binding<FeatureConfigPolicyProvider> policyProvider;
  private Binding<DeviceInspector> deviceInspector;
  private Binding<WifiLockIntentService> supertype;

  public FeatureConfigService$$InjectAdapter() {
    // The false flag makes this a non-singleton binding, so every get() yields a fresh service.
    super("com.amazon.mas.client.featureconfig.FeatureConfigService", "members/com.amazon.mas.client.featureconfig.FeatureConfigService", false, com.amazon.mas.client.featureconfig.FeatureConfigService.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // Each request names the dependency by its fully qualified class name and passes
    // FeatureConfigService as the class that requires it.
    dsClient = (Binding<MasDsClient>) linker.requestBinding("com.amazon.mas.client.deviceservice.MasDsClient", FeatureConfigService.class, getClass().getClassLoader());
    featureConfigLocator = (Binding<FeatureConfigLocator>) linker.requestBinding("com.amazon.mas.client.featureconfig.FeatureConfigLocator", FeatureConfigService.class, getClass().getClassLoader());
    secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", FeatureConfigService.class, getClass().getClassLoader());
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", FeatureConfigService.class, getClass().getClassLoader());
    serviceConfigLocator = (Binding<ServiceConfigLocator>) linker.requestBinding("com.amazon.mas.client.serviceconfig.ServiceConfigLocator", FeatureConfigService.class, getClass().getClassLoader());
    featureConfigSharedPrefProvider = (Binding<FeatureConfigSharedPrefProvider>) linker.requestBinding("com.amazon.mas.client.featureconfig.FeatureConfigSharedPrefProvider", FeatureConfigService.class, getClass().getClassLoader());
    policyProvider = (Binding<FeatureConfigPolicyProvider>) linker.requestBinding("com.amazon.mas.client.featureconfig.FeatureConfigPolicyProvider", FeatureConfigService.class, getClass().getClassLoader());
    deviceInspector = (Binding<DeviceInspector>) linker.requestBinding("com.amazon.mas.client.device.DeviceInspector", FeatureConfigService.class, getClass().getClassLoader());
    // The members/ key asks for the superclass's members injector rather than a provider. The
    // trailing false and true mark it as not required to have injectable members and as a library
    // binding.
    supertype = (Binding<WifiLockIntentService>) linker.requestBinding("members/com.amazon.android.service.WifiLockIntentService", FeatureConfigService.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All of these go into the members-injection set rather than the get set, because they are
    // assigned to fields after construction instead of being passed to the constructor.
    injectMembersBindings.add(dsClient);
    injectMembersBindings.add(featureConfigLocator);
    injectMembersBindings.add(secureBroadcastManager);
    injectMembersBindings.add(accountSummaryProvider);
    injectMembersBindings.add(serviceConfigLocator);
    injectMembersBindings.add(featureConfigSharedPrefProvider);
    injectMembersBindings.add(policyProvider);
    injectMembersBindings.add(deviceInspector);
    injectMembersBindings.add(supertype);
  }

  @Override
  public com.amazon.mas.client.featureconfig.FeatureConfigService get() {
    // The no-argument constructor leaves every injected field unset; injectMembers fills them
    // before the service is returned.
    com.amazon.mas.client.featureconfig.FeatureConfigService result    = new com.amazon.mas.client.featureconfig.FeatureConfigService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(com.amazon.mas.client.featureconfig.FeatureConfigService object) {
    // The fields are assigned directly, so FeatureConfigService must keep them accessible from
    // this package.
    object.dsClient = dsClient.get();
    object.featureConfigLocator = featureConfigLocator.get();
    object.secureBroadcastManager = secureBroadcastManager.get();
    object.accountSummaryProvider = accountSummaryProvider.get();
    object.serviceConfigLocator = serviceConfigLocator.get();
    object.featureConfigSharedPrefProvider = featureConfigSharedPrefProvider.get();
    object.policyProvider = policyProvider.get();
    object.deviceInspector = deviceInspector.get();
    // The superclass binding runs last, after this class's own fields are set.
    supertype.injectMembers(object);
  }

}
