/*
 * Supplies GetUserIdAction instances to a Dagger object graph. attach resolves the
 * AccountSummaryProvider binding and the members binding of the superclass, and get builds the
 * action through its injectable constructor and then fills in the fields declared by
 * IapCommandAction. Both binding fields stay null until the linker calls attach, so get and
 * injectMembers depend on attach having run first.
 */
package com.amazon.mas.client.iap.command.getuserid;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.command.IapCommandAction;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<GetUserIdAction>} implementation which satisfies injection requests for
 * {@code GetUserIdAction}.
 */
public final class GetUserIdAction$$InjectAdapter extends Binding<GetUserIdAction>
    implements MembersInjector<GetUserIdAction>, Provider<GetUserIdAction> {

  private Binding<AccountSummaryProvider> accountSummaryProvider;
  private Binding<IapCommandAction> supertype;

  public GetUserIdAction$$InjectAdapter() {
    // The false flag marks the binding as not a singleton, so every get call constructs a new
    // action.
    super("com.amazon.mas.client.iap.command.getuserid.GetUserIdAction", "members/com.amazon.mas.client.iap.command.getuserid.GetUserIdAction", false, GetUserIdAction.class);
  }

  public void attach(Linker linker) {
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", GetUserIdAction.class, getClass().getClassLoader());
    supertype = (Binding<IapCommandAction>) linker.requestBinding("members/com.amazon.mas.client.iap.command.IapCommandAction", GetUserIdAction.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(accountSummaryProvider);
    // Constructor arguments and superclass member injection are reported in separate sets so the
    // graph can check each kind of dependency.
    injectMembersBindings.add(supertype);
  }

  @Override
  public GetUserIdAction get() {
    GetUserIdAction result = new GetUserIdAction(accountSummaryProvider.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(GetUserIdAction object) {
    supertype.injectMembers(object);
  }

}
