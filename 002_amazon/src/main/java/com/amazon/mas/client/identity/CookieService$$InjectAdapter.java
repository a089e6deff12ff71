/*
 * Dagger binding that builds CookieService by constructor injection. Dagger first calls attach to
 * look up the five dependency bindings by their type keys. It then calls getDependencies to report
 * them so the graph can be checked, and only then get, which builds a fresh CookieService from the
 * current value of each binding. Calling get before attach would find the binding fields null.
 */
package com.amazon.mas.client.identity;

import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.iap.physical.cache.CacheManager;
import com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration;
import com.amazon.mas.client.util.encryption.Obfuscator;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CookieService$$InjectAdapter extends Binding<CookieService> implements Provider<CookieService> {
  private Binding<CacheManager> cacheManager;
  private Binding<DeviceInspector> deviceInspector;
  private Binding<IapPhysicalConfiguration> physicalConfig;
  private Binding<Obfuscator> obfuscator;
  private Binding<MAPCookieRetriever> cookieRetriever;

  public CookieService$$InjectAdapter() {
    // The false flag marks the binding as not a singleton, so each get call yields a new
    // CookieService and with it a new AuthPortalClient.
    super("com.amazon.mas.client.identity.CookieService", "members/com.amazon.mas.client.identity.CookieService", false, CookieService.class);
  }

  @Override
  public void attach(Linker linker) {
    cacheManager = (Binding<CacheManager>) linker.requestBinding("com.amazon.mas.client.iap.physical.cache.CacheManager", CookieService.class, getClass().getClassLoader());
    deviceInspector = (Binding<DeviceInspector>) linker.requestBinding("com.amazon.mas.client.device.DeviceInspector", CookieService.class, getClass().getClassLoader());
    physicalConfig = (Binding<IapPhysicalConfiguration>) linker.requestBinding("com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration", CookieService.class, getClass().getClassLoader());
    obfuscator = (Binding<Obfuscator>) linker.requestBinding("com.amazon.mas.client.util.encryption.Obfuscator", CookieService.class, getClass().getClassLoader());
    cookieRetriever = (Binding<MAPCookieRetriever>) linker.requestBinding("com.amazon.mas.client.identity.MAPCookieRetriever", CookieService.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five go into getBindings rather than injectMembersBindings, because they are constructor
    // arguments, not injected fields.
    getBindings.add(cacheManager);
    getBindings.add(deviceInspector);
    getBindings.add(physicalConfig);
    getBindings.add(obfuscator);
    getBindings.add(cookieRetriever);
  }

  @Override
  public CookieService get() {
    // Each dependency is resolved at call time, so the null checks in the CookieService
    // constructor run here.
    CookieService result = new CookieService(cacheManager.get(), deviceInspector.get(), physicalConfig.get(), obfuscator.get(), cookieRetriever.get());
    return result;
  }

}
