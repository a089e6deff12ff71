package com.amazon.mas.client.licensing.command;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.licensing.tokens.ContentTokensTable;
import com.amazon.venezia.command.action.CommandActionChain;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing an injection of a field or method with {@link Inject}.
 * Used for injection of non static, non constructor members.
 * 
 * @generated
 */
public final class CheckLicenseAction$$InjectAdapter extends
		Binding<CheckLicenseAction> implements
		MembersInjector<CheckLicenseAction>, Provider<CheckLicenseAction> {
	private Binding<ContentTokensTable> tokenTable;
	private Binding<AccountSummaryProvider> accountSummaryProvider;
	private Binding<CommandActionChain> supertype;

	public CheckLicenseAction$$InjectAdapter() {
		super("com.amazon.mas.client.licensing.command.CheckLicenseAction",
				"members/com.amazon.mas.client.licensing.command.CheckLicenseAction",
				false, CheckLicenseAction.class);
	}

	@Override
	public void attach(Linker linker) {
		tokenTable = (Binding<ContentTokensTable>) linker
				.requestBinding(
						"com.amazon.mas.client.licensing.tokens.ContentTokensTable",
						CheckLicenseAction.class, getClass().getClassLoader());
		accountSummaryProvider = (Binding<AccountSummaryProvider>) linker
				.requestBinding(
						"com.amazon.mas.client.account.summary.AccountSummaryProvider",
						CheckLicenseAction.class, getClass().getClassLoader());
		supertype = (Binding<CommandActionChain>) linker
				.requestBinding(
						"members/com.amazon.venezia.command.action.CommandActionChain",
						CheckLicenseAction.class, getClass().getClassLoader(),
						false, true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings,
			Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(tokenTable);
		injectMembersBindings.add(accountSummaryProvider);
		injectMembersBindings.add(supertype);
	}

	@Override
	public CheckLicenseAction get() {
		CheckLicenseAction result = new CheckLicenseAction();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(CheckLicenseAction object) {
		object.tokenTable = tokenTable.get();
		object.accountSummaryProvider = accountSummaryProvider.get();
		supertype.injectMembers(object);
	}
}
