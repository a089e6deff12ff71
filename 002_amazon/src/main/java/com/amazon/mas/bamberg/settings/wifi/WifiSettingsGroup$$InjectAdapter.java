/*
 * Creates WifiSettingsGroup for Dagger through its four-argument constructor, then runs the
 * members injection of the superclass BasicSettingsGroup. attach() requests the four constructor
 * bindings by key, plus the superclass members binding. getDependencies() files the constructor
 * bindings under get-bindings and the superclass binding under members-injection bindings. get()
 * pulls each constructor argument from its binding, builds the group and passes it to
 * injectMembers(), which delegates entirely to the supertype binding because WifiSettingsGroup
 * declares no injected fields of its own.
 */
package com.amazon.mas.bamberg.settings.wifi;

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
 * A {@link Binding} implementation for
 * {@link WifiSettingsGroup}.
 */
public final class WifiSettingsGroup$$InjectAdapter
        extends Binding<WifiSettingsGroup> implements MembersInjector<WifiSettingsGroup>, Provider<WifiSettingsGroup> {
    private Binding<Context> context;
    private Binding<UserPreferences> userPreferences;
    private Binding<HardwareEvaluator> hardwareEvaluator;
    private Binding<ResourceCache> resourceCache;
    /**
     * Members binding of BasicSettingsGroup, used only to inject fields declared on the
     * superclass.
     */
    private Binding<BasicSettingsGroup> supertype;

    public WifiSettingsGroup$$InjectAdapter() {
        super("com.amazon.mas.bamberg.settings.wifi.WifiSettingsGroup", "members/com.amazon.mas.bamberg.settings.wifi.WifiSettingsGroup", false, WifiSettingsGroup.class);
    }

    /**
     * {@inheritDoc}
     *
     * @throws RuntimeException if the bindings for a field's or injectable type's dependencies
     *                          are not also returned by
     *                          {@link Binding#getDependencies getDependencies}.
     */
    @Override
    public void attach(Linker linker) {
        context = (Binding<Context>) linker.requestBinding("android.content.Context", WifiSettingsGroup.class, getClass().getClassLoader());
        userPreferences = (Binding<UserPreferences>) linker.requestBinding("com.amazon.mas.client.settings.UserPreferences", WifiSettingsGroup.class, getClass().getClassLoader());
        hardwareEvaluator = (Binding<HardwareEvaluator>) linker.requestBinding("com.amazon.mas.client.device.hardware.HardwareEvaluator", WifiSettingsGroup.class, getClass().getClassLoader());
        resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", WifiSettingsGroup.class, getClass().getClassLoader());
        // The members/ key requests BasicSettingsGroup's field injector rather than a provider of
        // BasicSettingsGroup.
        supertype = (Binding<BasicSettingsGroup>) linker.requestBinding("members/com.amazon.mas.bamberg.settings.BasicSettingsGroup", WifiSettingsGroup.class, getClass().getClassLoader(), false, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Constructor arguments are needed to create an instance, so they go in getBindings. The
        // superclass injector is needed only by injectMembers().
        getBindings.add(context);
        getBindings.add(userPreferences);
        getBindings.add(hardwareEvaluator);
        getBindings.add(resourceCache);
        injectMembersBindings.add(supertype);
    }

    @Override
    public WifiSettingsGroup get() {
        // The argument order must follow the constructor: Context, UserPreferences,
        // HardwareEvaluator, ResourceCache.
        WifiSettingsGroup result = new WifiSettingsGroup(context.get(), userPreferences.get(), hardwareEvaluator.get(), resourceCache.get());
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(WifiSettingsGroup object) {
        supertype.injectMembers(object);
    }

}
