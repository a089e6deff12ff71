package com.amazon.mas.bamberg.settings.createshortcut;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing a dependency injection graph for {@link CreateShortcutSettingsFragment} and creating instances needed to fulfill dependencies needed to create an instance.
 *
 * @see dagger.internal.Binding
 * @see dagger.Module
 * @see dagger.ObjectGraph
 */
public final class CreateShortcutSettingsFragment$$InjectAdapter extends Binding<CreateShortcutSettingsFragment> implements MembersInjector<CreateShortcutSettingsFragment>, Provider<CreateShortcutSettingsFragment> {
	private Binding<ResourceCache> resourceCache;
	private Binding<Context> context;
	private Binding<SharedPreferences> sharedPreferences;

	public CreateShortcutSettingsFragment$$InjectAdapter() {
		// false means no singleton; each get() creates a separate fragment instance.
		super("com.amazon.mas.bamberg.settings.createshortcut.CreateShortcutSettingsFragment", "members/com.amazon.mas.bamberg.settings.createshortcut.CreateShortcutSettingsFragment", false, CreateShortcutSettingsFragment.class);
	}

	/**
	 * Tells the linker about dependencies needed to provide instances of this {@link Binding} to satisfy dependency requests.
	 *
	 * @param linker
	 *            the binding linker instance to be used to fulfill dependencies.
	 */
	@Override
	public void attach(final Linker linker) {
		// All three bindings must be attached before injectMembers() runs, because it calls get()
		// on each of them.
		resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", CreateShortcutSettingsFragment.class, this.getClass().getClassLoader());
		context = (Binding<Context>) linker.requestBinding("android.content.Context", CreateShortcutSettingsFragment.class, this.getClass().getClassLoader());
		sharedPreferences = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", CreateShortcutSettingsFragment.class, this.getClass().getClassLoader());
	}

	/**
	 * Adds bindings to the specified injectMembersBindings corresponding to the fields that need to be injected when the {@link Provider#get()} method of this {@link Binding} is called.
	 *
	 * @param getBindings
	 *            set of bindings that will be required to create instances.
	 * @param injectMembersBindings
	 *            set of bindings that will be required to inject the fields.
	 */
	@Override
	public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
		// All three are field injections; the no-argument constructor needs nothing, so
		// getBindings stays empty.
		injectMembersBindings.add(resourceCache);
		injectMembersBindings.add(context);
		injectMembersBindings.add(sharedPreferences);
	}

	/**
	 * Calls the constructor and sets any injectable fields for the {@link CreateShortcutSettingsFragment} type.
	 *
	 * @see com.amazon.mas.bamberg.settings.createshortcut.CreateShortcutSettingsFragment
	 */
	@Override
	public CreateShortcutSettingsFragment get() {
		// createDetailFragment() in CreateShortcutSettingsGroup uses new instead of this method,
		// so that fragment gets its fields from the DaggerAndroid.inject call in onCreate.
		final CreateShortcutSettingsFragment localCreateShortcutSettingsFragment = new CreateShortcutSettingsFragment();
		injectMembers(localCreateShortcutSettingsFragment);
		return localCreateShortcutSettingsFragment;
	}

	/**
	 * Injects members for {@link CreateShortcutSettingsFragment}
	 *
	 * @see com.amazon.mas.bamberg.settings.createshortcut.CreateShortcutSettingsFragment
	 */
	@Override
	public void injectMembers(final CreateShortcutSettingsFragment injectMembers) {
		// The fragment's injected fields are package-private so this class, in the same package,
		// can assign them directly.
		injectMembers.resourceCache = resourceCache.get();
		injectMembers.context = context.get();
		injectMembers.sharedPreferences = sharedPreferences.get();
	}

}
