/*
 * Builds FetchRemoteUpdateDelegate instances for Dagger's object graph. attach must run first,
 * because it resolves one binding for each of the seven constructor dependencies and one members
 * binding for ResourceUpdateDelegate, and stores them all in fields. get then takes one value from
 * each constructor binding, builds the delegate and passes it to injectMembers, which hands field
 * injection to the superclass binding. getDependencies reports the same bindings so the linker can
 * check the graph.
 */
package com.amazon.mcc.resources.service.updates;

import android.content.SharedPreferences;

import com.amazon.mas.client.BuildDetector;
import com.amazon.mas.client.featureconfig.FeatureConfigLocator;
import com.amazon.mas.client.http.WebHttpClient;
import com.amazon.mas.client.http.WebRequestFactory;
import com.amazon.mcc.resources.ResourceCache;
import com.amazon.mcc.resources.files.ResourcePathBuilder;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * JIT Binding for {@link FetchRemoteUpdateDelegate}.
 */
public final class FetchRemoteUpdateDelegate$$InjectAdapter extends Binding<FetchRemoteUpdateDelegate>
    implements Provider<FetchRemoteUpdateDelegate>, MembersInjector<FetchRemoteUpdateDelegate> {

  /**
   * Each binding field stays null until attach runs; get and injectMembers use them unchecked, so
   * calling either one before linking throws NullPointerException.
   */
  private Binding<WebHttpClient> httpClient;
  private Binding<SharedPreferences> sharedPreferences;
  private Binding<ResourcePathBuilder> pathBuilder;
  private Binding<ResourceCache> resourceCache;
  private Binding<WebRequestFactory> requestFactory;
  private Binding<FeatureConfigLocator> featureConfigLocator;
  private Binding<BuildDetector> buildDetector;
  private Binding<ResourceUpdateDelegate> supertype;

  public FetchRemoteUpdateDelegate$$InjectAdapter() {
    // The first key serves requests for a FetchRemoteUpdateDelegate and the second serves
    // members-only injection; false marks the binding as not a singleton, so every get call builds
    // a new delegate.
    super("com.amazon.mcc.resources.service.updates.FetchRemoteUpdateDelegate", "members/com.amazon.mcc.resources.service.updates.FetchRemoteUpdateDelegate", false, FetchRemoteUpdateDelegate.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    httpClient = (Binding<WebHttpClient>) linker.requestBinding("com.amazon.mas.client.http.WebHttpClient", FetchRemoteUpdateDelegate.class, getClass().getClassLoader());
    // The key carries the Named("resources") qualifier, so only a SharedPreferences bound under
    // that name satisfies it, which matches the annotation on the constructor parameter.
    sharedPreferences = (Binding<SharedPreferences>) linker.requestBinding("@javax.inject.Named(value=resources)/android.content.SharedPreferences", FetchRemoteUpdateDelegate.class, getClass().getClassLoader());
    pathBuilder = (Binding<ResourcePathBuilder>) linker.requestBinding("com.amazon.mcc.resources.files.ResourcePathBuilder", FetchRemoteUpdateDelegate.class, getClass().getClassLoader());
    resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", FetchRemoteUpdateDelegate.class, getClass().getClassLoader());
    requestFactory = (Binding<WebRequestFactory>) linker.requestBinding("com.amazon.mas.client.http.WebRequestFactory", FetchRemoteUpdateDelegate.class, getClass().getClassLoader());
    featureConfigLocator = (Binding<FeatureConfigLocator>) linker.requestBinding("com.amazon.mas.client.featureconfig.FeatureConfigLocator", FetchRemoteUpdateDelegate.class, getClass().getClassLoader());
    buildDetector = (Binding<BuildDetector>) linker.requestBinding("com.amazon.mas.client.BuildDetector", FetchRemoteUpdateDelegate.class, getClass().getClassLoader());
    // A "members/" key asks only for injection into an existing object, because this adapter
    // constructs the delegate itself.
    supertype = (Binding<ResourceUpdateDelegate>) linker.requestBinding("members/com.amazon.mcc.resources.service.updates.ResourceUpdateDelegate", FetchRemoteUpdateDelegate.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(httpClient);
    getBindings.add(sharedPreferences);
    getBindings.add(pathBuilder);
    getBindings.add(resourceCache);
    getBindings.add(requestFactory);
    getBindings.add(featureConfigLocator);
    getBindings.add(buildDetector);
    // The superclass binding goes into the members set instead of the get set because it is only
    // used through injectMembers.
    injectMembersBindings.add(supertype);
  }

  @Override
  public FetchRemoteUpdateDelegate get() {
    // The values follow the constructor's parameter order, and injectMembers runs before the
    // return, so the superclass members are set on the delegate that callers receive.
    FetchRemoteUpdateDelegate result = new FetchRemoteUpdateDelegate(httpClient.get(), sharedPreferences.get(), pathBuilder.get(), resourceCache.get(), requestFactory.get(), featureConfigLocator.get(), buildDetector.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(FetchRemoteUpdateDelegate object) {
    supertype.injectMembers(object);
  }

}
