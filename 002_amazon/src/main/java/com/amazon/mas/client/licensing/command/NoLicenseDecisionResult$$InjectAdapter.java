package com.amazon.mas.client.licensing.command;

import com.amazon.mcc.resources.ResourceCache;
import com.amazon.venezia.command.DecisionResultStub;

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
public final class NoLicenseDecisionResult$$InjectAdapter extends
		Binding<NoLicenseDecisionResult> implements
		MembersInjector<NoLicenseDecisionResult> {
	private Binding<ResourceCache> cache;
	private Binding<DecisionResultStub> supertype;

	public NoLicenseDecisionResult$$InjectAdapter() {
		super(
				null,
				"members/com.amazon.mas.client.licensing.command.NoLicenseDecisionResult",
				false, NoLicenseDecisionResult.class);
	}

	@Override
	public void attach(Linker linker) {
		cache = (Binding<ResourceCache>) linker.requestBinding(
				"com.amazon.mcc.resources.ResourceCache",
				NoLicenseDecisionResult.class, getClass().getClassLoader());
		supertype = (Binding<DecisionResultStub>) linker
				.requestBinding(
						"members/com.amazon.venezia.command.DecisionResultStub",
						NoLicenseDecisionResult.class,
						getClass().getClassLoader(), false, true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings,
			Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(cache);
		injectMembersBindings.add(supertype);
	}

	@Override
	public void injectMembers(NoLicenseDecisionResult object) {
		object.cache = cache.get();
		supertype.injectMembers(object);
	}
}
