package com.amazon.mas.bamberg.settings.createshortcut;

import com.amazon.mas.client.settings.UserPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing a dependency injection graph for {@link CreateShortcutSettings} and creating instances needed to fulfill dependencies needed to create an instance.
 *
 * @see dagger.internal.Binding
 * @see dagger.Module
 * @see dagger.ObjectGraph
 */
public final class CreateShortcutSettings$$InjectAdapter extends Binding<CreateShortcutSettings> implements MembersInjector<CreateShortcutSettings>, Provider<CreateShortcutSettings> {
	private Binding<UserPreferences> userPreferences;

	public CreateShortcutSettings$$InjectAdapter() {
		// The provide key is the class name and the members key adds the "members/" prefix; false
		// means no singleton, so each get() builds a new instance.
		super("com.amazon.mas.bamberg.settings.createshortcut.CreateShortcutSettings", "members/com.amazon.mas.bamberg.settings.createshortcut.CreateShortcutSettings", false, CreateShortcutSettings.class);
	}

	/**
	 * Tells the linker about dependencies needed to provide instances of this {@link Binding} to satisfy dependency requests.
	 *
	 * @param linker
	 *            the binding linker instance to be used to fulfill dependencies.
	 */
	@Override
	public void attach(final Linker linker) {
		// Must run before get() or injectMembers(), which read this field; the lookup key is the
		// fully qualified name of UserPreferences.
		userPreferences = (Binding<UserPreferences>) linker.requestBinding("com.amazon.mas.client.settings.UserPreferences", CreateShortcutSettings.class, this.getClass().getClassLoader());
	}

	/**
	 * Adds a binding to the specified injectMembersBindings corresponding to the fields that need to be injected when the {@link Provider#get()} method of this {@link Binding} is called.
	 *
	 * @param getBindings
	 *            set of bindings that will be required to create instances.
	 * @param injectMembersBindings
	 *            set of bindings that will be required to inject the fields.
	 */
	@Override
	public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
		// Only a field binding is listed because the constructor takes no arguments, so
		// getBindings stays empty.
		injectMembersBindings.add(userPreferences);
	}

	/**
	 * Calls the constructor and sets any injectable fields for the {@link CreateShortcutSettings} type.
	 *
	 * @see com.amazon.mas.bamberg.settings.createshortcut.CreateShortcutSettings
	 */
	@Override
	public CreateShortcutSettings get() {
		final CreateShortcutSettings localCreateShortcutSettings = new CreateShortcutSettings();
		// The constructor already calls DaggerAndroid.inject(this), so userPreferences may be
		// assigned twice; the value set here is the one kept.
		injectMembers(localCreateShortcutSettings);
		return localCreateShortcutSettings;
	}

	/**
	 * Injects members for {@link CreateShortcutSettings}
	 *
	 * @see com.amazon.mas.bamberg.settings.createshortcut.CreateShortcutSettings
	 */
	@Override
	public void injectMembers(final CreateShortcutSettings injectMembers) {
		injectMembers.userPreferences = userPreferences.get();
	}

}
