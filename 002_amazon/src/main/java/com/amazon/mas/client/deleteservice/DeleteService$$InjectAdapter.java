/*
 * Wires DeleteService into the Dagger object graph. attach must run first: it asks the linker for
 * bindings of the three Lazy delegate types, and getDependencies then reports them as
 * members-injection dependencies. get and injectMembers both read the bindings set by attach. get
 * builds the service through its no-argument constructor and then fills its three Lazy fields.
 */
package com.amazon.mas.client.deleteservice;

import com.amazon.mas.client.deleteservice.archive.DeleteAsinDelegate;
import com.amazon.mas.client.deleteservice.archive.UndeleteAsinDelegate;
import com.amazon.mas.client.deleteservice.archive.UndeleteResponseDelegate;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class DeleteService$$InjectAdapter extends Binding<DeleteService> implements MembersInjector<DeleteService>, Provider<DeleteService> {
  private Binding<Lazy<DeleteAsinDelegate>> deleteAsinDelegateLazy;
  private Binding<Lazy<UndeleteAsinDelegate>> undeleteAsinDelegateLazy;
  private Binding<Lazy<UndeleteResponseDelegate>> undeleteAsinResponseDelegateLazy;

  public DeleteService$$InjectAdapter() {
    // Registers the provide key and the "members/" key for DeleteService, not as a singleton, so
    // each get call yields a new instance.
    super("com.amazon.mas.client.deleteservice.DeleteService", "members/com.amazon.mas.client.deleteservice.DeleteService", false, DeleteService.class);
  }

  @Override
  public void attach(Linker linker) {
    deleteAsinDelegateLazy = (Binding<Lazy<DeleteAsinDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.deleteservice.archive.DeleteAsinDelegate>", DeleteService.class, getClass().getClassLoader());
    undeleteAsinDelegateLazy = (Binding<Lazy<UndeleteAsinDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.deleteservice.archive.UndeleteAsinDelegate>", DeleteService.class, getClass().getClassLoader());
    undeleteAsinResponseDelegateLazy = (Binding<Lazy<UndeleteResponseDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.deleteservice.archive.UndeleteResponseDelegate>", DeleteService.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three go in the members-injection set because DeleteService receives them through
    // fields, not through its constructor.
    injectMembersBindings.add(deleteAsinDelegateLazy);
    injectMembersBindings.add(undeleteAsinDelegateLazy);
    injectMembersBindings.add(undeleteAsinResponseDelegateLazy);
  }

  @Override
  public DeleteService get() {
    DeleteService result = new DeleteService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(DeleteService object) {
    // Each field receives a Lazy handle; the delegate itself is only created when the service
    // calls get on it.
    object.deleteAsinDelegateLazy = deleteAsinDelegateLazy.get();
    object.undeleteAsinDelegateLazy = undeleteAsinDelegateLazy.get();
    object.undeleteAsinResponseDelegateLazy = undeleteAsinResponseDelegateLazy.get();
  }
}
