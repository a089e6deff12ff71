/*
 * Builds UndeleteAsinDelegate for Dagger. attach must run before get: it requests the MasDsClient
 * binding, which feeds the constructor, and the members binding of EntitlementStateDelegate. get
 * then constructs the delegate and hands it to that superclass members injector, since the
 * delegate has no injected fields of its own.
 */
package com.amazon.mas.client.deleteservice.archive;

import com.amazon.mas.client.deviceservice.MasDsClient;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class UndeleteAsinDelegate$$InjectAdapter extends Binding<UndeleteAsinDelegate> implements MembersInjector<UndeleteAsinDelegate>, Provider<UndeleteAsinDelegate> {
  private Binding<MasDsClient> dsClient;
  private Binding<EntitlementStateDelegate> supertype;

  public UndeleteAsinDelegate$$InjectAdapter() {
    super("com.amazon.mas.client.deleteservice.archive.UndeleteAsinDelegate", "members/com.amazon.mas.client.deleteservice.archive.UndeleteAsinDelegate", false, UndeleteAsinDelegate.class);
  }

  @Override
  public void attach(Linker linker) {
    dsClient = (Binding<MasDsClient>) linker.requestBinding("com.amazon.mas.client.deviceservice.MasDsClient", UndeleteAsinDelegate.class, getClass().getClassLoader());
    // The trailing false and true are mustHaveInjections and library, so the superclass may have
    // no injectable members.
    supertype = (Binding<EntitlementStateDelegate>) linker.requestBinding("members/com.amazon.mas.client.deleteservice.archive.EntitlementStateDelegate", UndeleteAsinDelegate.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(dsClient);
    injectMembersBindings.add(supertype);
  }

  @Override
  public UndeleteAsinDelegate get() {
    // Each get builds a fresh delegate, since the binding is not marked singleton. The client
    // comes from the MasDsClient binding resolved in attach.
    UndeleteAsinDelegate result = new UndeleteAsinDelegate(dsClient.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(UndeleteAsinDelegate object) {
    supertype.injectMembers(object);
  }
}
