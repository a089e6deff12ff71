/*
 * Builds DeleteAsinDelegate for Dagger. attach requests the MasDsClient binding and the members
 * binding of EntitlementStateDelegate. get passes the resolved client to the constructor and then
 * runs the superclass's members injection, which is the only member work this adapter does.
 */
package com.amazon.mas.client.deleteservice.archive;

import com.amazon.mas.client.deviceservice.MasDsClient;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class DeleteAsinDelegate$$InjectAdapter extends Binding<DeleteAsinDelegate> implements MembersInjector<DeleteAsinDelegate>, Provider<DeleteAsinDelegate> {
  private Binding<MasDsClient> dsClient;
  private Binding<EntitlementStateDelegate> supertype;

  public DeleteAsinDelegate$$InjectAdapter() {
    super("com.amazon.mas.client.deleteservice.archive.DeleteAsinDelegate", "members/com.amazon.mas.client.deleteservice.archive.DeleteAsinDelegate", false, DeleteAsinDelegate.class);
  }

  @Override
  public void attach(Linker linker) {
    dsClient = (Binding<MasDsClient>) linker.requestBinding("com.amazon.mas.client.deviceservice.MasDsClient", DeleteAsinDelegate.class, getClass().getClassLoader());
    // The two trailing flags are mustHaveInjections false and library true, so the superclass
    // needs no injectable members of its own.
    supertype = (Binding<EntitlementStateDelegate>) linker.requestBinding("members/com.amazon.mas.client.deleteservice.archive.EntitlementStateDelegate", DeleteAsinDelegate.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The client is a constructor argument, so it goes in getBindings; the superclass members go
    // in injectMembersBindings.
    getBindings.add(dsClient);
    injectMembersBindings.add(supertype);
  }

  @Override
  public DeleteAsinDelegate get() {
    DeleteAsinDelegate result = new DeleteAsinDelegate(dsClient.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(DeleteAsinDelegate object) {
    supertype.injectMembers(object);
  }
}
