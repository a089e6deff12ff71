/*
 * Dagger binding that builds AppstoreDeviceStateProviderImpl by constructor injection. The linker
 * first calls attach, which resolves bindings for the context, the account summary provider and
 * the hardware evaluator. getDependencies then reports those three so the graph can check and link
 * them. get takes an instance from each binding and passes them to the constructor, building a new
 * object on every call.
 */
package com.amazon.mcc.resources.devicestate;

import android.content.Context;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.device.hardware.HardwareEvaluator;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AppstoreDeviceStateProviderImpl$$InjectAdapter extends Binding<AppstoreDeviceStateProviderImpl>
		implements Provider<AppstoreDeviceStateProviderImpl> {
	private Binding<Context> context;
	private Binding<AccountSummaryProvider> accountSummaryProvider;
	private Binding<HardwareEvaluator> hardwareEvaluator;

	public AppstoreDeviceStateProviderImpl$$InjectAdapter() {
		// The two keys name the class, one for provisioning and one for members injection.
		super("com.amazon.mcc.resources.devicestate.AppstoreDeviceStateProviderImpl", "members/com.amazon.mcc.resources.devicestate.AppstoreDeviceStateProviderImpl", false, AppstoreDeviceStateProviderImpl.class);
	}

	@Override
	public void attach(Linker linker) {
		// Each lookup uses the fully qualified type name as its key; get depends on these fields,
		// so it must not run before attach has filled them.
		context = (Binding<Context>) linker.requestBinding("android.content.Context", AppstoreDeviceStateProviderImpl.class, getClass().getClassLoader());
		accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", AppstoreDeviceStateProviderImpl.class, getClass().getClassLoader());
		hardwareEvaluator = (Binding<HardwareEvaluator>) linker.requestBinding("com.amazon.mas.client.device.hardware.HardwareEvaluator", AppstoreDeviceStateProviderImpl.class, getClass().getClassLoader());
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		getBindings.add(context);
		getBindings.add(accountSummaryProvider);
		getBindings.add(hardwareEvaluator);
	}

	@Override
	public AppstoreDeviceStateProviderImpl get() {
		AppstoreDeviceStateProviderImpl result = new AppstoreDeviceStateProviderImpl(context.get(), accountSummaryProvider.get(), hardwareEvaluator.get());
		return result;
	}
}
