/*
 * Lets Dagger create WebRequestConfiguration through its @Inject constructor. attach resolves the
 * Context binding, getDependencies declares it, and get passes that Context to a new instance on
 * every call.
 */
package com.amazon.iap.client.util;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that creates {@link WebRequestConfiguration} instances
 * through its injectable constructor.
 */
public final class WebRequestConfiguration$$InjectAdapter extends Binding<WebRequestConfiguration> implements Provider<WebRequestConfiguration> {
  private Binding<Context> context;

  public WebRequestConfiguration$$InjectAdapter() {
    // The false flag leaves the binding unscoped; no fields are injected, only the constructor
    // argument.
    super("com.amazon.iap.client.util.WebRequestConfiguration", "members/com.amazon.iap.client.util.WebRequestConfiguration", false, WebRequestConfiguration.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", WebRequestConfiguration.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
  }

  @Override
  public WebRequestConfiguration get() {
    WebRequestConfiguration result = new WebRequestConfiguration(context.get());
    return result;
  }

}
