package com.amazon.mas.bamberg.settings.createshortcut;

import com.amazon.mas.bamberg.settings.BasicSettingsGroup;
import com.amazon.mas.bamberg.settings.util.FeatureEnablement;
import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing a dependency injection graph for {@link CreateShortcutSettingsGroup} and creating instances needed to fulfill dependencies needed to create an instance.
 *
 * @see dagger.internal.Binding
 * @see dagger.Module
 * @see dagger.ObjectGraph
 */
public final class CreateShortcutSettingsGroup$$InjectAdapter extends Binding<CreateShortcutSettingsGroup> implements MembersInjector<CreateShortcutSettingsGroup>, Provider<CreateShortcutSettingsGroup> {
	/**
	 * Two bindings feed the constructor, one feeds a field, and one injects the members declared
	 * by BasicSettingsGroup.
	 */
	private Binding<CreateShortcutSettings> settingsBinding;
	private Binding<ResourceCache> cacheBinding;
	private Binding<FeatureEnablement> featureEnablementBinding;
	private Binding<BasicSettingsGroup> supertype;

	public CreateShortcutSettingsGroup$$InjectAdapter() {
		super("com.amazon.mas.bamberg.settings.createshortcut.CreateShortcutSettingsGroup", "members/com.amazon.mas.bamberg.settings.createshortcut.CreateShortcutSettingsGroup", false, CreateShortcutSettingsGroup.class);
	}

	/**
	 * Tells the linker about dependencies needed to provide instances of this {@link Binding} to satisfy dependency requests.
	 *
	 * @param linker
	 *            the binding linker instance to be used to fulfill dependencies.
	 */
	@Override
	public void attach(final Linker linker) {
		settingsBinding = (Binding<CreateShortcutSettings>) linker.requestBinding("com.amazon.mas.bamberg.settings.createshortcut.CreateShortcutSettings", CreateShortcutSettingsGroup.class, this.getClass().getClassLoader());
		cacheBinding = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", CreateShortcutSettingsGroup.class, this.getClass().getClassLoader());
		featureEnablementBinding = (Binding<FeatureEnablement>) linker.requestBinding("com.amazon.mas.bamberg.settings.util.FeatureEnablement", CreateShortcutSettingsGroup.class, this.getClass().getClassLoader());
		// The "members/" key requests only the supertype's field injector, not a provider. false
		// lets BasicSettingsGroup link even when it has no injectable fields.
		supertype = (Binding<BasicSettingsGroup>) linker.requestBinding("members/com.amazon.mas.bamberg.settings.BasicSettingsGroup", CreateShortcutSettingsGroup.class, this.getClass().getClassLoader(), false, true);
	}

	/**
	 * Adds the constructor bindings to getBindings and the bindings for the fields that need to be injected to injectMembersBindings.
	 *
	 * @param getBindings
	 *            set of bindings that will be required to create instances.
	 * @param injectMembersBindings
	 *            set of bindings that will be required to inject the fields.
	 */
	@Override
	public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
		// Constructor arguments go into getBindings; the field and the supertype's members go into
		// injectMembersBindings.
		getBindings.add(settingsBinding);
		getBindings.add(cacheBinding);
		injectMembersBindings.add(featureEnablementBinding);
		injectMembersBindings.add(supertype);
	}

	/**
	 * Calls the injectable constructor and sets any injectable fields for the {@link CreateShortcutSettingsGroup} type.
	 *
	 * @see com.amazon.mas.bamberg.settings.createshortcut.CreateShortcutSettingsGroup
	 */
	@Override
	public CreateShortcutSettingsGroup get() {
		// Constructor arguments are resolved first and fields are set only afterwards, so
		// featureEnablement is still null inside the constructor.
		final CreateShortcutSettingsGroup localCreateShortcutSettingsGroup = new CreateShortcutSettingsGroup(settingsBinding.get(), cacheBinding.get());
		injectMembers(localCreateShortcutSettingsGroup);
		return localCreateShortcutSettingsGroup;
	}

	/**
	 * Injects members for {@link CreateShortcutSettingsGroup}
	 *
	 * @see com.amazon.mas.bamberg.settings.createshortcut.CreateShortcutSettingsGroup
	 */
	@Override
	public void injectMembers(final CreateShortcutSettingsGroup injectMembers) {
		injectMembers.featureEnablement = featureEnablementBinding.get();
		// This class's own field is set before the supertype's members are injected.
		supertype.injectMembers(injectMembers);
	}

}
