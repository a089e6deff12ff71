package com.amazon.mas.client.licensing.command;

import com.amazon.mcc.resources.DynamicResourceModule;
import com.amazon.venezia.command.CommandExecutor;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;
import dagger.internal.SetBinding;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * Provides static methods for creating {@code @Provides} bindings.
 * 
 * @see javax.inject.Provider
 * @generated
 */
public final class LicenseCommandModule$$ModuleAdapter extends
		ModuleAdapter<LicenseCommandModule> {
	private static final String[] INJECTS = {
			"members/com.amazon.mas.client.licensing.command.CheckLicenseAction",
			"members/com.amazon.mas.client.licensing.command.VerifyLicenseAction",
			"members/com.amazon.mas.client.licensing.command.ExpiredLicenseFailureResult",
			"members/com.amazon.mas.client.licensing.command.NoLicenseDecisionResult",
			"members/com.amazon.mas.client.licensing.command.NoLicenseFailureResult",
			"members/com.amazon.mas.client.licensing.command.NoLicenseNegativeChoice",
			"members/com.amazon.mas.client.licensing.command.NoLicensePositiveChoice" };

	private static final Class<?>[] STATIC_INJECTIONS = {};

	private static final Class<?>[] INCLUDES = { DynamicResourceModule.class };

	public LicenseCommandModule$$ModuleAdapter() {
		super(LicenseCommandModule.class, INJECTS, STATIC_INJECTIONS, false,
				INCLUDES, true, true);
	}

	@Override
	public LicenseCommandModule newModule() {
		return new LicenseCommandModule();
	}

	@Override
	public void getBindings(BindingsGroup map, LicenseCommandModule module) {
		SetBinding.add(
				map,
				"java.util.Set<java.util.Map<java.lang.String, javax.inject.Provider<com.amazon.venezia.command.CommandExecutor>>>",
				new ProvideCommandExecutorsProvidesAdapter(module));
		map.contributeProvidesBinding(
				"@javax.inject.Named(value=get_license)/com.amazon.venezia.command.CommandExecutor",
				new ProvideGetLicenseCommandExecutorProvidesAdapter(module));
	}

	/**
	 * @generated
	 */
	public static final class ProvideCommandExecutorsProvidesAdapter extends
			ProvidesBinding<Map<String, Provider<CommandExecutor>>> implements
			Provider<Map<String, Provider<CommandExecutor>>> {
		private final LicenseCommandModule module;
		private Binding<Provider<CommandExecutor>> getLicenseCommandExecutor;

		public ProvideCommandExecutorsProvidesAdapter(
				LicenseCommandModule module) {
			super(
					"java.util.Map<java.lang.String, javax.inject.Provider<com.amazon.venezia.command.CommandExecutor>>",
					false,
					"com.amazon.mas.client.licensing.command.LicenseCommandModule",
					"provideCommandExecutors");
			this.module = module;
			setLibrary(true);
		}

		@Override
		public void attach(Linker linker) {
			getLicenseCommandExecutor = (Binding<Provider<CommandExecutor>>) linker
					.requestBinding(
							"@javax.inject.Named(value=get_license)/javax.inject.Provider<com.amazon.venezia.command.CommandExecutor>",
							LicenseCommandModule.class, getClass()
									.getClassLoader());
		}

		@Override
		public void getDependencies(Set<Binding<?>> getBindings,
				Set<Binding<?>> injectMembersBindings) {
			getBindings.add(getLicenseCommandExecutor);
		}

		@Override
		public Map<String, Provider<CommandExecutor>> get() {
			return module
					.provideCommandExecutors(getLicenseCommandExecutor.get());
		}
	}

	/**
	 * @generated
	 */
	public static final class ProvideGetLicenseCommandExecutorProvidesAdapter
			extends ProvidesBinding<CommandExecutor> implements
			Provider<CommandExecutor> {
		private final LicenseCommandModule module;

		public ProvideGetLicenseCommandExecutorProvidesAdapter(
				LicenseCommandModule module) {
			super(
					"@javax.inject.Named(value=get_license)/com.amazon.venezia.command.CommandExecutor",
					false,
					"com.amazon.mas.client.licensing.command.LicenseCommandModule",
					"provideGetLicenseCommandExecutor");
			this.module = module;
			setLibrary(true);
		}

		@Override
		public CommandExecutor get() {
			return module.provideGetLicenseCommandExecutor();
		}
	}
}
