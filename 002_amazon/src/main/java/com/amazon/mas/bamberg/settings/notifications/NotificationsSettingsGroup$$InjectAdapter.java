package com.amazon.mas.bamberg.settings.notifications;

import android.content.Context;

import com.amazon.mas.bamberg.settings.BasicSettingsGroup;
import com.amazon.mas.client.device.hardware.HardwareEvaluator;
import com.amazon.mas.client.settings.UserPreferences;
import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Dagger binding that creates {@code NotificationsSettingsGroup} instances
 * through its {@literal @}Inject-annotated constructor and injects the members
 * of its supertype.
 */
public final class NotificationsSettingsGroup$$InjectAdapter extends Binding<NotificationsSettingsGroup> implements MembersInjector<NotificationsSettingsGroup>, Provider<NotificationsSettingsGroup> {
  private Binding<Context> context;
  private Binding<UserPreferences> userPreferences;
  private Binding<HardwareEvaluator> hardwareEvaluator;
  private Binding<ResourceCache> resourceCache;
  private Binding<BasicSettingsGroup> supertype;

  public NotificationsSettingsGroup$$InjectAdapter() {
    // The false flag makes this a non-singleton binding, so each get() returns a new group.
    super("com.amazon.mas.bamberg.settings.notifications.NotificationsSettingsGroup", "members/com.amazon.mas.bamberg.settings.notifications.NotificationsSettingsGroup", false, NotificationsSettingsGroup.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // One binding is requested per constructor parameter, in constructor order, each keyed by its
    // fully qualified class name.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", NotificationsSettingsGroup.class, getClass().getClassLoader());
    userPreferences = (Binding<UserPreferences>) linker.requestBinding("com.amazon.mas.client.settings.UserPreferences", NotificationsSettingsGroup.class, getClass().getClassLoader());
    hardwareEvaluator = (Binding<HardwareEvaluator>) linker.requestBinding("com.amazon.mas.client.device.hardware.HardwareEvaluator", NotificationsSettingsGroup.class, getClass().getClassLoader());
    resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", NotificationsSettingsGroup.class, getClass().getClassLoader());
    // The members/ key asks only for BasicSettingsGroup's field injection. The trailing false and
    // true let it link without requiring injectable members and mark it as a library binding.
    supertype = (Binding<BasicSettingsGroup>) linker.requestBinding("members/com.amazon.mas.bamberg.settings.BasicSettingsGroup", NotificationsSettingsGroup.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally gather the dependencies of a given binding/provider.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Constructor arguments are needed to create the object, so they go in the get set. The
    // supertype binding only injects members.
    getBindings.add(context);
    getBindings.add(userPreferences);
    getBindings.add(hardwareEvaluator);
    getBindings.add(resourceCache);
    injectMembersBindings.add(supertype);
}

  /**
   * Returns the fully-injected instance with all methods and fields set.
   */
  @Override
  public NotificationsSettingsGroup get() {
    // Constructor injection runs first, then the supertype members are injected, so superclass
    // fields are set only after the constructor has returned.
    NotificationsSettingsGroup result = new NotificationsSettingsGroup(context.get(), userPreferences.get(), hardwareEvaluator.get(), resourceCache.get());
    injectMembers(result);
    return result;
  }

  /**
   * Injects the members of the given {@code NotificationsSettingsGroup}
   * through its supertype binding.
   */
  @Override
  public void injectMembers(NotificationsSettingsGroup object) {
    // Only supertype members are injected here, because all of the group's own dependencies come
    // through the constructor.
    supertype.injectMembers(object);
  }
}
