/*
 * Builds and fills a TokenRefreshService for Dagger. The linker first calls attach, which looks up
 * a binding for each injected field by its key. getDependencies then reports those bindings so the
 * graph can link and check them. injectMembers copies each binding's value into the service's
 * package-visible fields, then lets the WifiLockIntentService members binding fill the
 * superclass's own fields. get does the same on a newly constructed service. attach must run
 * before get or injectMembers, because the binding fields are null until it does.
 */
package com.amazon.mas.client.tokenrefresh;

import com.amazon.android.service.WifiLockIntentService;
import com.amazon.mas.client.account.summary.AccountSummaryController;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class TokenRefreshService$$InjectAdapter extends Binding<TokenRefreshService> implements MembersInjector<TokenRefreshService>, Provider<TokenRefreshService> {

  private Binding<AccountSummaryProvider> accountSummaryProvider;
  /**
   * The three Provider bindings hand the service a provider, so the controller, client and
   * inspector are obtained only when the service calls get on them.
   */
  private Binding<Provider<AccountSummaryController>> controller;
  private Binding<Provider<MasDsClient>> masDsClientProvider;
  private Binding<Provider<DeviceInspector>> deviceInfoProvider;
  private Binding<SecureBroadcastManager> secureBroadcastManager;
  /**
   * Binding for the superclass's injectable fields, applied after this class's own.
   */
  private Binding<WifiLockIntentService> supertype;

  public TokenRefreshService$$InjectAdapter() {
    // The first key serves requests for the service itself, the second serves members-only
    // injection, and false marks it as not a singleton.
    super("com.amazon.mas.client.tokenrefresh.TokenRefreshService", "members/com.amazon.mas.client.tokenrefresh.TokenRefreshService", false, TokenRefreshService.class);
  }

  @Override
  public void attach(Linker linker) {
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", TokenRefreshService.class, getClass().getClassLoader());
    controller = (Binding<Provider<AccountSummaryController>>) linker.requestBinding("javax.inject.Provider<com.amazon.mas.client.account.summary.AccountSummaryController>", TokenRefreshService.class, getClass().getClassLoader());
    masDsClientProvider = (Binding<Provider<MasDsClient>>) linker.requestBinding("javax.inject.Provider<com.amazon.mas.client.deviceservice.MasDsClient>", TokenRefreshService.class, getClass().getClassLoader());
    deviceInfoProvider = (Binding<Provider<DeviceInspector>>) linker.requestBinding("javax.inject.Provider<com.amazon.mas.client.device.DeviceInspector>", TokenRefreshService.class, getClass().getClassLoader());
    secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", TokenRefreshService.class, getClass().getClassLoader());
    // Requests the superclass's members binding; false means that superclass need not declare any
    // injected fields for linking to succeed.
    supertype = (Binding<WifiLockIntentService>) linker.requestBinding("members/com.amazon.android.service.WifiLockIntentService", TokenRefreshService.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency goes in the members set because the constructor takes no arguments, so
    // getBindings is left empty.
    injectMembersBindings.add(accountSummaryProvider);
    injectMembersBindings.add(controller);
    injectMembersBindings.add(masDsClientProvider);
    injectMembersBindings.add(deviceInfoProvider);
    injectMembersBindings.add(secureBroadcastManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public TokenRefreshService get() {
    // Uses the no-argument constructor; every injected value is set afterwards, not at
    // construction.
    TokenRefreshService result = new TokenRefreshService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(TokenRefreshService object) {
    object.accountSummaryProvider = accountSummaryProvider.get();
    object.controller = controller.get();
    object.masDsClientProvider = masDsClientProvider.get();
    object.deviceInfoProvider = deviceInfoProvider.get();
    object.secureBroadcastManager = secureBroadcastManager.get();
    // Runs last, so the superclass's fields are filled after this class's own fields.
    supertype.injectMembers(object);
  }

}
