/*
 * Dagger binding that builds ParentDeviceTypeAuthenticator through its injected constructor.
 * attach() requests the eight constructor dependencies from the linker by key. getDependencies()
 * reports all of them as get-time dependencies so the graph can resolve and check them. get()
 * reads each binding and passes the results to the constructor in parameter order. attach() has to
 * run before get(), because until then every field is null.
 */
package com.amazon.mas.client.authentication.deviceType;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.mas.client.authentication.AuthenticationPolicyProvider;
import com.amazon.mas.client.authentication.InferredCorPfm;
import com.amazon.mas.client.authentication.deviceservice.DeviceServiceSSOClient;
import com.amazon.mas.client.authentication.deviceservice.OptionalRegistrationMetadata;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.dscommon.MasDsBootstrap;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code @Inject} annotated constructors.
 */
public final class ParentDeviceTypeAuthenticator$$InjectAdapter extends Binding<ParentDeviceTypeAuthenticator> implements Provider<ParentDeviceTypeAuthenticator> {
  private Binding<android.content.Context> aContext;
  private Binding<com.amazon.mas.client.device.DeviceInspector> aDeviceInspector;
  private Binding<com.amazon.mas.client.dscommon.MasDsBootstrap> aMasDsBootstrap;
  private Binding<android.content.SharedPreferences> preferences;
  private Binding<com.amazon.mas.client.authentication.AuthenticationPolicyProvider> authenticationPolicyProvider;
  private Binding<com.amazon.mas.client.authentication.InferredCorPfm> inferredCorPfm;
  private Binding<com.amazon.mas.client.authentication.deviceservice.OptionalRegistrationMetadata> optionalRegistrationMetadata;
  private Binding<javax.inject.Provider<com.amazon.mas.client.authentication.deviceservice.DeviceServiceSSOClient>> clientProvider;

  public ParentDeviceTypeAuthenticator$$InjectAdapter() {
    // The false flag leaves the binding unscoped, and get() itself constructs a new authenticator
    // on every call.
    super("com.amazon.mas.client.authentication.deviceType.ParentDeviceTypeAuthenticator", "members/com.amazon.mas.client.authentication.deviceType.ParentDeviceTypeAuthenticator", false, ParentDeviceTypeAuthenticator.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    aContext = (Binding<android.content.Context>) linker.requestBinding("android.content.Context", ParentDeviceTypeAuthenticator.class, getClass().getClassLoader());
    aDeviceInspector = (Binding<com.amazon.mas.client.device.DeviceInspector>) linker.requestBinding("com.amazon.mas.client.device.DeviceInspector", ParentDeviceTypeAuthenticator.class, getClass().getClassLoader());
    aMasDsBootstrap = (Binding<com.amazon.mas.client.dscommon.MasDsBootstrap>) linker.requestBinding("com.amazon.mas.client.dscommon.MasDsBootstrap", ParentDeviceTypeAuthenticator.class, getClass().getClassLoader());
    // The key carries the @Named("encrypted") qualifier, so this binding is distinct from the
    // unqualified SharedPreferences one. The authenticator casts what it receives to
    // EncryptedPreferences, so the bound object has to be of that type.
    preferences = (Binding<android.content.SharedPreferences>) linker.requestBinding("@javax.inject.Named(value=encrypted)/android.content.SharedPreferences", ParentDeviceTypeAuthenticator.class, getClass().getClassLoader());
    authenticationPolicyProvider = (Binding<com.amazon.mas.client.authentication.AuthenticationPolicyProvider>) linker.requestBinding("com.amazon.mas.client.authentication.AuthenticationPolicyProvider", ParentDeviceTypeAuthenticator.class, getClass().getClassLoader());
    inferredCorPfm = (Binding<com.amazon.mas.client.authentication.InferredCorPfm>) linker.requestBinding("com.amazon.mas.client.authentication.InferredCorPfm", ParentDeviceTypeAuthenticator.class, getClass().getClassLoader());
    optionalRegistrationMetadata = (Binding<com.amazon.mas.client.authentication.deviceservice.OptionalRegistrationMetadata>) linker.requestBinding("com.amazon.mas.client.authentication.deviceservice.OptionalRegistrationMetadata", ParentDeviceTypeAuthenticator.class, getClass().getClassLoader());
    // Requests a Provider of the SSO client rather than a client. The authenticator can then
    // obtain a client each time it performs SSO instead of holding one from construction.
    clientProvider = (Binding<javax.inject.Provider<com.amazon.mas.client.authentication.deviceservice.DeviceServiceSSOClient>>) linker.requestBinding("javax.inject.Provider<com.amazon.mas.client.authentication.deviceservice.DeviceServiceSSOClient>", ParentDeviceTypeAuthenticator.class, getClass().getClassLoader());
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(aContext);
    getBindings.add(aDeviceInspector);
    getBindings.add(aMasDsBootstrap);
    getBindings.add(preferences);
    getBindings.add(authenticationPolicyProvider);
    getBindings.add(inferredCorPfm);
    getBindings.add(optionalRegistrationMetadata);
    // injectMembersBindings is left untouched because this adapter injects only through the
    // constructor.
    getBindings.add(clientProvider);
  }

  @Override
  public ParentDeviceTypeAuthenticator get() {
    // Argument order must match the constructor's parameter order. clientProvider.get() yields the
    // Provider itself, not a client.
    ParentDeviceTypeAuthenticator result = new ParentDeviceTypeAuthenticator(aContext.get(), aDeviceInspector.get(), aMasDsBootstrap.get(), preferences.get(), authenticationPolicyProvider.get(), inferredCorPfm.get(), optionalRegistrationMetadata.get(), clientProvider.get());
    return result;
  }

}
