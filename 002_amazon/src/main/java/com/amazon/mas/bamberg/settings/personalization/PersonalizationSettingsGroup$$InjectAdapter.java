/*
 * Dagger binding for PersonalizationSettingsGroup, which unlike the field-injected classes is
 * built through its @Inject constructor. attach resolves the four constructor arguments plus a
 * members binding for the BasicSettingsGroup base class, and getDependencies splits them into
 * construction and members-injection sets. get calls the constructor with the provided values, and
 * injectMembers then delegates to the base-class binding.
 */
package com.amazon.mas.bamberg.settings.personalization;

import android.content.Context;

import com.amazon.mas.bamberg.settings.BasicSettingsGroup;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.settings.UserPreferences;
import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PersonalizationSettingsGroup$$InjectAdapter extends Binding<PersonalizationSettingsGroup> implements MembersInjector<PersonalizationSettingsGroup>, Provider<PersonalizationSettingsGroup> {
  private Binding<Context> context;
  private Binding<UserPreferences> userPreferences;
  private Binding<SoftwareEvaluator> softwareEvaluator;
  private Binding<ResourceCache> resourceCache;
  private Binding<BasicSettingsGroup> supertype;

  public PersonalizationSettingsGroup$$InjectAdapter() {
    super("com.amazon.mas.bamberg.settings.personalization.PersonalizationSettingsGroup", "members/com.amazon.mas.bamberg.settings.personalization.PersonalizationSettingsGroup", false, PersonalizationSettingsGroup.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", PersonalizationSettingsGroup.class, getClass().getClassLoader());
    userPreferences = (Binding<UserPreferences>) linker.requestBinding("com.amazon.mas.client.settings.UserPreferences", PersonalizationSettingsGroup.class, getClass().getClassLoader());
    softwareEvaluator = (Binding<SoftwareEvaluator>) linker.requestBinding("com.amazon.mas.client.device.software.SoftwareEvaluator", PersonalizationSettingsGroup.class, getClass().getClassLoader());
    resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", PersonalizationSettingsGroup.class, getClass().getClassLoader());
    // The members/ key asks only for field injection of BasicSettingsGroup, and the false flag
    // lets linking succeed even if that class declares no injected members.
    supertype = (Binding<BasicSettingsGroup>) linker.requestBinding("members/com.amazon.mas.bamberg.settings.BasicSettingsGroup", PersonalizationSettingsGroup.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Constructor arguments belong in getBindings because they are needed before the object
    // exists. The base-class members binding belongs in the second set because it runs on an
    // existing object.
    getBindings.add(context);
    getBindings.add(userPreferences);
    getBindings.add(softwareEvaluator);
    getBindings.add(resourceCache);
    injectMembersBindings.add(supertype);
  }

  @Override
  public PersonalizationSettingsGroup get() {
    PersonalizationSettingsGroup result = new PersonalizationSettingsGroup(context.get(), userPreferences.get(), softwareEvaluator.get(), resourceCache.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PersonalizationSettingsGroup object) {
    // Only the inherited members are injected here; the constructor has already set this class's
    // own fields.
    supertype.injectMembers(object);
  }

}
