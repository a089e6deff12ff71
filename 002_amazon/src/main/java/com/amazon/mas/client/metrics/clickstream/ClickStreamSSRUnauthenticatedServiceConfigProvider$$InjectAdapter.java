/*
 * Lets the graph build ClickStreamSSRUnauthenticatedServiceConfigProvider through its no-argument
 * constructor; the type has no injected dependencies, so this adapter has no linking step and
 * lists no dependencies.
 */
package com.amazon.mas.client.metrics.clickstream;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A {@code Binding} which creates {@link ClickStreamSSRUnauthenticatedServiceConfigProvider} instances.
 */
public final class ClickStreamSSRUnauthenticatedServiceConfigProvider$$InjectAdapter extends Binding<ClickStreamSSRUnauthenticatedServiceConfigProvider> implements Provider<ClickStreamSSRUnauthenticatedServiceConfigProvider> {

  public ClickStreamSSRUnauthenticatedServiceConfigProvider$$InjectAdapter() {
    // NOT_SINGLETON means the graph does not cache the result, so each get() call returns a fresh
    // instance rather than a shared one.
    super("com.amazon.mas.client.metrics.clickstream.ClickStreamSSRUnauthenticatedServiceConfigProvider", "members/com.amazon.mas.client.metrics.clickstream.ClickStreamSSRUnauthenticatedServiceConfigProvider", NOT_SINGLETON, ClickStreamSSRUnauthenticatedServiceConfigProvider.class);
  }

  @Override public ClickStreamSSRUnauthenticatedServiceConfigProvider get() {
    ClickStreamSSRUnauthenticatedServiceConfigProvider result = new ClickStreamSSRUnauthenticatedServiceConfigProvider();
    return result;
  }
}
