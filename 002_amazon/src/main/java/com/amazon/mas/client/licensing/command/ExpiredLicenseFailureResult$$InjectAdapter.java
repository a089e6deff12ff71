package com.amazon.mas.client.licensing.command;

import com.amazon.mcc.resources.ResourceCache;
import com.amazon.venezia.command.FailureResult;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding representing an injection of a field or method with {@link Inject}.
 * Used for injection of non static, non constructor members.
 * 
 * @generated
 */
public final class ExpiredLicenseFailureResult$$InjectAdapter extends
		Binding<ExpiredLicenseFailureResult> implements
		MembersInjector<ExpiredLicenseFailureResult> {
	private Binding<ResourceCache> cache;
	private Binding<FailureResult.Stub> supertype;

	public ExpiredLicenseFailureResult$$InjectAdapter() {
		super(
				null,
				"members/com.amazon.mas.client.licensing.command.ExpiredLicenseFailureResult",
				false, ExpiredLicenseFailureResult.class);
	}

	@Override
	public void attach(Linker linker) {
		cache = (Binding<ResourceCache>) linker
				.requestBinding("com.amazon.mcc.resources.ResourceCache",
						ExpiredLicenseFailureResult.class, getClass()
								.getClassLoader());
		supertype = (Binding<FailureResult.Stub>) linker
				.requestBinding(
						"members/com.amazon.venezia.command.FailureResult$Stub",
						ExpiredLicenseFailureResult.class, getClass()
								.getClassLoader(), false, true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings,
			Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(cache);
		injectMembersBindings.add(supertype);
	}

	@Override
	public void injectMembers(ExpiredLicenseFailureResult object) {
		object.cache = cache.get();
		supertype.injectMembers(object);
	}
}
