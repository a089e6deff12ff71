/*
 * Gives the injector the install module's bindings. It declares which classes the module injects
 * and which modules it includes, and getBindings registers one provider binding for each @Provides
 * method, each forwarding to the module instance made by newModule. Keys are type names written as
 * strings, so a binding is found only when a requester asks with exactly the same string.
 */
package com.amazon.mas.client.install.inject;

import android.content.pm.PackageManager;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.install.policy.InstallPolicy;
import com.amazon.mas.client.reflect.ReflectionCall;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

public final class InstallModule$$ModuleAdapter extends ModuleAdapter<InstallModule> {
  private static final String[] INJECTS = { "members/com.amazon.mas.client.install.service.InstallService", "members/com.amazon.mas.client.install.BaseInstaller", "members/com.amazon.mas.client.install.background.BackgroundInstaller", "members/com.amazon.mas.client.install.foreground.ForegroundInstaller", "members/com.amazon.mas.client.install.SignatureVerificationInstaller", "members/com.amazon.mas.client.install.VersionUpgradeVerificationInstaller", "members/com.amazon.mas.client.install.foreground.PackageAddedService" };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[0];
  private static final Class<?>[] INCLUDES = new Class<?>[] { ContextModule.class, DeviceInformationModule.class };

  public InstallModule$$ModuleAdapter() {
    // In Dagger 1's argument order these are overrides false, complete true and library false, so
    // every dependency must resolve within this module and its two includes.
    super(InstallModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public InstallModule newModule() {
    return new InstallModule();
  }

  @Override
  public void getBindings(BindingsGroup map, InstallModule module) {
    // The key carries the generic argument, so a request for a Builder of any other type does not
    // match this binding.
    map.contributeProvidesBinding("com.amazon.mas.client.reflect.ReflectionCall$Builder<android.content.pm.PackageManager>", new ProvideReflectionCallBuilderProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.install.policy.InstallPolicy", new ProvideInstallPolicyProvidesAdapter(module));
  }

  public static final class ProvideReflectionCallBuilderProvidesAdapter extends ProvidesBinding<ReflectionCall.Builder<PackageManager>> implements Provider<ReflectionCall.Builder<PackageManager>> {
    private final InstallModule module;

    public ProvideReflectionCallBuilderProvidesAdapter(InstallModule module) {
      // The false second argument marks the binding as not singleton, so get calls the module
      // method on every request.
      super("com.amazon.mas.client.reflect.ReflectionCall$Builder<android.content.pm.PackageManager>", false, "com.amazon.mas.client.install.inject.InstallModule", "provideReflectionCallBuilder");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public ReflectionCall.Builder<PackageManager> get() {
      return module.provideReflectionCallBuilder();
    }
  }

  public static final class ProvideInstallPolicyProvidesAdapter extends ProvidesBinding<InstallPolicy> implements Provider<InstallPolicy> {
    private final InstallModule module;

    public ProvideInstallPolicyProvidesAdapter(InstallModule module) {
      super("com.amazon.mas.client.install.policy.InstallPolicy", false, "com.amazon.mas.client.install.inject.InstallModule", "provideInstallPolicy");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public InstallPolicy get() {
      return module.provideInstallPolicy();
    }
  }
}
