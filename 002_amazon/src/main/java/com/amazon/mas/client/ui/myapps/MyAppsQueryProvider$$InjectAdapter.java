/*
 * Builds MyAppsQueryProvider for Dagger. attach must run first to look up the named query-filter
 * binding, and getDependencies reports that binding to the graph. get then reads the filter's
 * current value and passes it to the constructor.
 */
package com.amazon.mas.client.ui.myapps;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} implementation for
 * {@link com.amazon.mas.client.ui.myapps.MyAppsQueryProvider}
 */
public final class MyAppsQueryProvider$$InjectAdapter extends Binding<MyAppsQueryProvider> implements Provider<MyAppsQueryProvider> {

  private Binding<String> additionalQueryParameters;

  public MyAppsQueryProvider$$InjectAdapter() {
    super("com.amazon.mas.client.ui.myapps.MyAppsQueryProvider", "members/com.amazon.mas.client.ui.myapps.MyAppsQueryProvider", false, MyAppsQueryProvider.class);
  }

  /**
   * {@inheritDoc}
   */
  @Override 
  public void attach(Linker linker) {
    // The key must equal the one the module adapter contributes, and the lookup uses this
    // adapter's class loader.
    additionalQueryParameters = (Binding<String>) linker.requestBinding("@javax.inject.Named(value=myapps.QueryFilter)/java.lang.String", MyAppsQueryProvider.class, getClass().getClassLoader());
  }

  /**
   * {@inheritDoc}
   */
  @Override 
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(additionalQueryParameters);
  }

  @Override 
  public MyAppsQueryProvider get() {
    // A new provider is built on every call, and the filter passed in is null when the feature is
    // off.
    MyAppsQueryProvider result = new MyAppsQueryProvider(additionalQueryParameters.get());
    return result;
  }

}
