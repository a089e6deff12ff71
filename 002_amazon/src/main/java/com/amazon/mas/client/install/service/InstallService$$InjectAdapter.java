package com.amazon.mas.client.install.service;

import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.install.InstallRequestVerifier;
import com.amazon.mas.client.install.InstallerFactory;
import com.amazon.mas.client.install.policy.InstallPolicy;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing an object that can have its members injected.
 */
public final class InstallService$$InjectAdapter extends Binding<InstallService> implements MembersInjector<InstallService>, Provider<InstallService> {
  private Binding<InstallerFactory> installerFactory;
  private Binding<SoftwareEvaluator> software;
  private Binding<InstallRequestVerifier> verifier;
  private Binding<InstallPolicy> policy;
  private Binding<SecureBroadcastManager> secureBroadcastManager;

  /**
   * Creates a new binding to {@code InstallService}.
   */
  public InstallService$$InjectAdapter() {
    // The first key is used for provisioning and the "members/" key for field injection.
    // NOT_SINGLETON means each get() builds a new InstallService.
    super("com.amazon.mas.client.install.service.InstallService", "members/com.amazon.mas.client.install.service.InstallService", NOT_SINGLETON, InstallService.class);
  }

  /**
   * Links with dependency bindings now that they are created. Invoked by the
   * injector, which ensures dependencies are also linked.
   *
   * @param linker dependencies will be linked with this.
   */
  @Override public void attach(Linker linker) {
    // Each key string must match the fully qualified name of the bound type. Otherwise the linker
    // cannot resolve the binding.
    installerFactory = (Binding<InstallerFactory>) linker.requestBinding("com.amazon.mas.client.install.InstallerFactory", InstallService.class, getClass().getClassLoader());
    software = (Binding<SoftwareEvaluator>) linker.requestBinding("com.amazon.mas.client.device.software.SoftwareEvaluator", InstallService.class, getClass().getClassLoader());
    verifier = (Binding<InstallRequestVerifier>) linker.requestBinding("com.amazon.mas.client.install.InstallRequestVerifier", InstallService.class, getClass().getClassLoader());
    policy = (Binding<InstallPolicy>) linker.requestBinding("com.amazon.mas.client.install.policy.InstallPolicy", InstallService.class, getClass().getClassLoader());
    secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", InstallService.class, getClass().getClassLoader());
  }

  /**
   * Adds dependencies of this binding to {@code dependencies}. Invoked by the
   * injector on the graph of bindings.
   *
   * @param getBindings the set of dependencies requested with {@code
   *     Binding#get()}.
   * @param injectMembersBindings the set of dependencies requested with {@code
   *     Binding#injectMembers()}.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five bindings are member-injection dependencies, because InstallService receives them
    // through fields rather than its constructor.
    injectMembersBindings.add(installerFactory);
    injectMembersBindings.add(software);
    injectMembersBindings.add(verifier);
    injectMembersBindings.add(policy);
    injectMembersBindings.add(secureBroadcastManager);
  }

  /**
   * Returns a fully-injected instance of this binding.
   */
  @Override public InstallService get() {
    // Uses the no-argument constructor and then fills the fields. The injected fields must not be
    // private.
    InstallService result = new InstallService();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying its dependencies.
   *
   * @param object An object to inject members into.
   */
  @Override public void injectMembers(InstallService object) {
    // Each get() resolves from its linked binding. attach must have run before this method is
    // called.
    object.installerFactory = installerFactory.get();
    object.software = software.get();
    object.verifier = verifier.get();
    object.policy = policy.get();
    object.secureBroadcastManager = secureBroadcastManager.get();
  }

}
