/*
 * Builds and fills VersionSettingsFragment objects for Dagger's object graph. attach looks up a
 * binding for each of the five injected dependencies by its key string. getDependencies reports
 * all five as members-injection dependencies. get and injectMembers then copy each binding's value
 * into the fragment's package-private fields. attach must run before get or injectMembers, because
 * the binding fields stay null until then.
 */
package com.amazon.mas.bamberg.settings.version;

import android.content.SharedPreferences;

import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.featureconfig.FeatureConfigLocator;
import com.amazon.mas.client.settings.UserPreferences;
import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * This class supports Dagger's compile time code generation and should not be used directly.
 */
public final class VersionSettingsFragment$$InjectAdapter extends Binding<VersionSettingsFragment> implements MembersInjector<VersionSettingsFragment>, Provider<VersionSettingsFragment> {
  private Binding<ResourceCache> resourceCache;
  private Binding<UserPreferences> userPreferences;
  private Binding<SoftwareEvaluator> softwareEvaluator;
  private Binding<FeatureConfigLocator> featureConfigLocator;
  private Binding<SharedPreferences> sharedPreferences;

  public VersionSettingsFragment$$InjectAdapter() {
    // The first key names the type for providing and the "members/" key names it for field
    // injection; the false flag marks the binding as not a singleton, so each get call builds a
    // new fragment.
    super("com.amazon.mas.bamberg.settings.version.VersionSettingsFragment", "members/com.amazon.mas.bamberg.settings.version.VersionSettingsFragment", false, VersionSettingsFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", VersionSettingsFragment.class, getClass().getClassLoader());
    userPreferences = (Binding<UserPreferences>) linker.requestBinding("com.amazon.mas.client.settings.UserPreferences", VersionSettingsFragment.class, getClass().getClassLoader());
    softwareEvaluator = (Binding<SoftwareEvaluator>) linker.requestBinding("com.amazon.mas.client.device.software.SoftwareEvaluator", VersionSettingsFragment.class, getClass().getClassLoader());
    featureConfigLocator = (Binding<FeatureConfigLocator>) linker.requestBinding("com.amazon.mas.client.featureconfig.FeatureConfigLocator", VersionSettingsFragment.class, getClass().getClassLoader());
    // The key carries the Named("encrypted") qualifier so it matches the annotated field; without
    // the prefix the linker would look for the unqualified SharedPreferences binding instead.
    sharedPreferences = (Binding<SharedPreferences>) linker.requestBinding("@javax.inject.Named(value=encrypted)/android.content.SharedPreferences", VersionSettingsFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency goes into the members-injection set and none into getBindings, because the
    // fragment is built with its no-argument constructor and takes nothing as a constructor
    // argument.
    injectMembersBindings.add(resourceCache);
    injectMembersBindings.add(userPreferences);
    injectMembersBindings.add(softwareEvaluator);
    injectMembersBindings.add(featureConfigLocator);
    injectMembersBindings.add(sharedPreferences);
  }

  @Override
  public VersionSettingsFragment get() {
    // The no-argument constructor itself calls DaggerAndroid.inject on the new instance before the
    // field assignments below run.
    VersionSettingsFragment result = new VersionSettingsFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(VersionSettingsFragment object) {
    // Each binding's get is called at injection time, so the fragment receives whatever instance
    // that binding supplies at that moment.
    object.resourceCache = resourceCache.get();
    object.userPreferences = userPreferences.get();
    object.softwareEvaluator = softwareEvaluator.get();
    object.featureConfigLocator = featureConfigLocator.get();
    object.sharedPreferences = sharedPreferences.get();
  }
}
