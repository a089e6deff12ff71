/*
 * Supplies Dagger with a members-only binding for DeviceServiceSSOAuthenticator that fills its six
 * injected fields. The framework first calls attach, which asks the Linker for one binding per
 * field, looked up by key. getDependencies then reports those bindings so the graph can link them.
 * Finally injectMembers reads each binding and assigns the result to the field of the same name.
 * The three Lazy-typed bindings hand over wrappers, so the wrapped clients are obtained only when
 * the authenticator calls get on them.
 */
package com.amazon.mas.client.authentication.sso;

import com.amazon.mas.client.authentication.AuthenticationPolicyProvider;
import com.amazon.mas.client.authentication.InferredCorPfm;
import com.amazon.mas.client.authentication.portal.AuthPortalClient;
import com.amazon.mas.client.http.WebHttpClient;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A Dagger adapter for com.amazon.mas.client.authentication.sso.DeviceServiceSSOAuthenticator.
 */
public final class DeviceServiceSSOAuthenticator$$InjectAdapter extends Binding<DeviceServiceSSOAuthenticator>
    implements MembersInjector<DeviceServiceSSOAuthenticator> {
  /**
   * Each field holds the linked binding for the authenticator field of the same name. All of them
   * stay null until attach runs, so injectMembers must not be called before attach.
   */
  private Binding<Lazy<AuthPortalClient>> authPortalClient;
  private Binding<Lazy<WebHttpClient>> webHttpClient;
  private Binding<AuthenticationPolicyProvider> authenticationPolicyProvider;
  private Binding<Lazy<SecureBroadcastManager>> secureBroadcastManager;
  private Binding<InferredCorPfm> inferredCorPfm;
  private Binding<TokenFetcher.Factory> tokenFetcherFactory;

  public DeviceServiceSSOAuthenticator$$InjectAdapter() {
    // A null provide key together with a members key means this binding can inject fields into an
    // existing object but cannot construct one. The false argument marks it as not a singleton.
    super(null, "members/com.amazon.mas.client.authentication.sso.DeviceServiceSSOAuthenticator", false, DeviceServiceSSOAuthenticator.class);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by the Dagger framework as it tries to create the binding.
   */
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    authPortalClient = (Binding<Lazy<AuthPortalClient>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.authentication.portal.AuthPortalClient>", DeviceServiceSSOAuthenticator.class, getClass().getClassLoader());
    // The key carries the Named qualifier, so only a WebHttpClient bound under the name
    // nonAuthenticated satisfies it, matching the annotation on the target field.
    webHttpClient = (Binding<Lazy<WebHttpClient>>) linker.requestBinding("@javax.inject.Named(value=nonAuthenticated)/dagger.Lazy<com.amazon.mas.client.http.WebHttpClient>", DeviceServiceSSOAuthenticator.class, getClass().getClassLoader());
    authenticationPolicyProvider = (Binding<AuthenticationPolicyProvider>) linker.requestBinding("com.amazon.mas.client.authentication.AuthenticationPolicyProvider", DeviceServiceSSOAuthenticator.class, getClass().getClassLoader());
    secureBroadcastManager = (Binding<Lazy<SecureBroadcastManager>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.security.broadcast.SecureBroadcastManager>", DeviceServiceSSOAuthenticator.class, getClass().getClassLoader());
    inferredCorPfm = (Binding<InferredCorPfm>) linker.requestBinding("com.amazon.mas.client.authentication.InferredCorPfm", DeviceServiceSSOAuthenticator.class, getClass().getClassLoader());
    tokenFetcherFactory = (Binding<TokenFetcher.Factory>) linker.requestBinding("com.amazon.mas.client.authentication.sso.TokenFetcher$Factory", DeviceServiceSSOAuthenticator.class, getClass().getClassLoader());
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by the Dagger framework as part of attaching the delegate
   * bindings for the implementation of javax.inject.Provider where appropriate. It shouldn't be invoked
   * by user code.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All six bindings go into the members-injection set and none go into getBindings, because
    // every dependency reaches the authenticator through a field rather than a constructor
    // parameter.
    injectMembersBindings.add(authPortalClient);
    injectMembersBindings.add(webHttpClient);
    injectMembersBindings.add(authenticationPolicyProvider);
    injectMembersBindings.add(secureBroadcastManager);
    injectMembersBindings.add(inferredCorPfm);
    injectMembersBindings.add(tokenFetcherFactory);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by the Dagger framework to inject dependencies into a members injected type.
   */
  @Override
  public void injectMembers(DeviceServiceSSOAuthenticator object) {
    // The assignments are independent of each other, so their order does not matter. The target
    // fields are package-visible, which is what lets this adapter write them directly.
    object.authPortalClient = authPortalClient.get();
    object.webHttpClient = webHttpClient.get();
    object.authenticationPolicyProvider = authenticationPolicyProvider.get();
    object.secureBroadcastManager = secureBroadcastManager.get();
    object.inferredCorPfm = inferredCorPfm.get();
    object.tokenFetcherFactory = tokenFetcherFactory.get();
  }

}
