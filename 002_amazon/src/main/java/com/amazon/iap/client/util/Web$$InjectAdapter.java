/*
 * Builds Web objects for Dagger and fills their three injected fields. attach looks up the client,
 * request factory and configuration bindings by key. getDependencies lists them as
 * members-injection dependencies, and injectMembers copies each resolved value into the matching
 * field of a Web object.
 */
package com.amazon.iap.client.util;

import com.amazon.mas.client.http.WebHttpClient;
import com.amazon.mas.client.http.WebRequestFactory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that creates {@link Web} instances and injects their fields.
 */
public final class Web$$InjectAdapter extends Binding<Web> implements MembersInjector<Web>, Provider<Web> {
  private Binding<WebHttpClient> client;
  private Binding<WebRequestFactory> factory;
  private Binding<WebRequestConfiguration> webRequestConfig;

  public Web$$InjectAdapter() {
    // The false flag marks Web as non-singleton, so each get returns a fresh instance.
    super("com.amazon.iap.client.util.Web", "members/com.amazon.iap.client.util.Web", false, Web.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    client = (Binding<WebHttpClient>) linker.requestBinding("@javax.inject.Named(value=iapAuthenticated)/com.amazon.mas.client.http.WebHttpClient", Web.class, getClass().getClassLoader());
    factory = (Binding<WebRequestFactory>) linker.requestBinding("@javax.inject.Named(value=authenticated)/com.amazon.mas.client.http.WebRequestFactory", Web.class, getClass().getClassLoader());
    webRequestConfig = (Binding<WebRequestConfiguration>) linker.requestBinding("com.amazon.iap.client.util.WebRequestConfiguration", Web.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(client);
    injectMembersBindings.add(factory);
    injectMembersBindings.add(webRequestConfig);
  }

  @Override
  public Web get() {
    Web result = new Web();
    // Fields are assigned only after the constructor returns.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(Web object) {
    // Whether each value is shared depends on its binding's scope: the iapAuthenticated client is
    // a singleton, while the configuration is built anew per call.
    object.client = client.get();
    object.factory = factory.get();
    object.webRequestConfig = webRequestConfig.get();
  }

}
