/*
 * Dagger binding that fills SelfUpdateService through field injection. attach resolves the
 * SelfUpdateController binding, and getDependencies lists it as a members dependency rather than a
 * constructor one. get builds the service with its no-argument constructor and then assigns
 * controller through injectMembers.
 */
package com.amazon.mas.client.selfupdate;

import com.amazon.mas.client.selfupdate.action.SelfUpdateController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SelfUpdateService$$InjectAdapter extends Binding<SelfUpdateService> implements MembersInjector<SelfUpdateService>, Provider<SelfUpdateService> {
  private Binding<SelfUpdateController> controller;

  public SelfUpdateService$$InjectAdapter() {
    // The false flag leaves the binding unscoped, so each get call returns a new instance.
    super("com.amazon.mas.client.selfupdate.SelfUpdateService", "members/com.amazon.mas.client.selfupdate.SelfUpdateService", false, SelfUpdateService.class);
  }

  @Override
  public void attach(Linker linker) {
    controller = (Binding<SelfUpdateController>) linker.requestBinding("com.amazon.mas.client.selfupdate.action.SelfUpdateController", SelfUpdateService.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(controller);
  }

  @Override
  public SelfUpdateService get() {
    SelfUpdateService result = new SelfUpdateService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SelfUpdateService object) {
    // This writes the package-private field directly, which is why the adapter must sit in the
    // same package.
    object.controller = controller.get();
  }

}
