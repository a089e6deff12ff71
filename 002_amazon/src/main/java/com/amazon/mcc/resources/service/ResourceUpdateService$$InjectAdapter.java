/*
 * Supplies ResourceUpdateService instances to the injection graph and fills their fields. attach
 * resolves one binding for each @Inject field, plus the members binding of the parent class. get
 * builds a service with the no-argument constructor and passes it to injectMembers, which copies
 * each binding's value into the matching package-private field. attach must run before get or
 * injectMembers, because every binding field stays null until then. Adding or renaming an @Inject
 * field in the service means updating attach, getDependencies and injectMembers here.
 */
package com.amazon.mcc.resources.service;

import android.content.SharedPreferences;

import com.amazon.android.service.WifiLockIntentService;
import com.amazon.mas.client.BuildDetector;
import com.amazon.mas.client.featureconfig.FeatureConfigLocator;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mcc.resources.db.ResourceDatabaseHelper;
import com.amazon.mcc.resources.service.updates.FetchRemoteUpdateDelegate;
import com.amazon.mcc.resources.service.updates.ReadFromAssetsDelegate;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link com.amazon.mcc.resources.service.ResourceUpdateService}.
 */
public final class ResourceUpdateService$$InjectAdapter extends Binding<ResourceUpdateService> implements Provider<ResourceUpdateService>, MembersInjector<ResourceUpdateService> {
  private Binding<SharedPreferences> sharedPreferences;
  /**
   * These are Lazy bindings, so the service receives wrappers, and a delegate is created only when
   * fetchUpdates calls get() on it. Each update run creates at most one of the two delegates.
   */
  private Binding<Lazy<ReadFromAssetsDelegate>> readFromAssetsDelegateLazy;
  private Binding<Lazy<FetchRemoteUpdateDelegate>> fetchRemoteUpdateDelegateLazy;
  private Binding<SecureBroadcastManager> secureBroadcastManager;
  private Binding<ResourceDatabaseHelper> databaseHelper;
  private Binding<BuildDetector> buildDetector;
  private Binding<FeatureConfigLocator> featureConfigLocator;
  /**
   * Members binding for WifiLockIntentService, used to fill the fields declared on the parent
   * class.
   */
  private Binding<WifiLockIntentService> supertype;

  public ResourceUpdateService$$InjectAdapter() {
    // The false flag marks the binding as non-singleton, so each get builds a new service.
    super("com.amazon.mcc.resources.service.ResourceUpdateService", "members/com.amazon.mcc.resources.service.ResourceUpdateService", false, ResourceUpdateService.class);
  }

  /**
   * Requests the bindings for the injected fields and for the members of the
   * {@link com.amazon.android.service.WifiLockIntentService} supertype.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The key carries the Named "resources" qualifier, so it resolves only to the preferences
    // bound under that name and not to an unqualified SharedPreferences.
    sharedPreferences = (Binding<SharedPreferences>) linker.requestBinding("@javax.inject.Named(value=resources)/android.content.SharedPreferences", ResourceUpdateService.class, getClass().getClassLoader());
    readFromAssetsDelegateLazy = (Binding<Lazy<ReadFromAssetsDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mcc.resources.service.updates.ReadFromAssetsDelegate>", ResourceUpdateService.class, getClass().getClassLoader());
    fetchRemoteUpdateDelegateLazy = (Binding<Lazy<FetchRemoteUpdateDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mcc.resources.service.updates.FetchRemoteUpdateDelegate>", ResourceUpdateService.class, getClass().getClassLoader());
    secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", ResourceUpdateService.class, getClass().getClassLoader());
    databaseHelper = (Binding<ResourceDatabaseHelper>) linker.requestBinding("com.amazon.mcc.resources.db.ResourceDatabaseHelper", ResourceUpdateService.class, getClass().getClassLoader());
    buildDetector = (Binding<BuildDetector>) linker.requestBinding("com.amazon.mas.client.BuildDetector", ResourceUpdateService.class, getClass().getClassLoader());
    featureConfigLocator = (Binding<FeatureConfigLocator>) linker.requestBinding("com.amazon.mas.client.featureconfig.FeatureConfigLocator", ResourceUpdateService.class, getClass().getClassLoader());
    // The members/ prefix requests members injection for the parent type rather than a provider of
    // it.
    supertype = (Binding<WifiLockIntentService>) linker.requestBinding("members/com.amazon.android.service.WifiLockIntentService", ResourceUpdateService.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Reports all field bindings and the supertype binding as members-injection dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding goes into injectMembersBindings and none into getBindings, because the
    // constructor takes no arguments.
    injectMembersBindings.add(sharedPreferences);
    injectMembersBindings.add(readFromAssetsDelegateLazy);
    injectMembersBindings.add(fetchRemoteUpdateDelegateLazy);
    injectMembersBindings.add(secureBroadcastManager);
    injectMembersBindings.add(databaseHelper);
    injectMembersBindings.add(buildDetector);
    injectMembersBindings.add(featureConfigLocator);
    injectMembersBindings.add(supertype);
  }

  /**
   * Creates a new {@link com.amazon.mcc.resources.service.ResourceUpdateService} and injects
   * its fields.
   */
  @Override
  public ResourceUpdateService get() {
    ResourceUpdateService result = new ResourceUpdateService();
    injectMembers(result);
    return result;
  }

  /**
   *   In this step, the injector sets the injectable fields in the target instance.
   */
  @Override
  public void injectMembers(ResourceUpdateService object) {
    // This class's own fields are set first, and then supertype.injectMembers fills the inherited
    // ones. The fields must stay package-visible for these direct assignments to compile.
    object.sharedPreferences = sharedPreferences.get();
    object.readFromAssetsDelegateLazy = readFromAssetsDelegateLazy.get();
    object.fetchRemoteUpdateDelegateLazy = fetchRemoteUpdateDelegateLazy.get();
    object.secureBroadcastManager = secureBroadcastManager.get();
    object.databaseHelper = databaseHelper.get();
    object.buildDetector = buildDetector.get();
    object.featureConfigLocator = featureConfigLocator.get();
    supertype.injectMembers(object);
  }
}
