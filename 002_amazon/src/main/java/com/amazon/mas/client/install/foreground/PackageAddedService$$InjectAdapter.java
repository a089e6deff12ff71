/*
 * Wires PackageAddedService for the injector. attach looks up the SoftwareEvaluator binding,
 * getDependencies reports it as a member dependency, and get or injectMembers fill the software
 * field from it. attach must run before injectMembers, or the binding field is still null.
 */
package com.amazon.mas.client.install.foreground;

import com.amazon.mas.client.device.software.SoftwareEvaluator;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PackageAddedService$$InjectAdapter extends Binding<PackageAddedService> implements MembersInjector<PackageAddedService>, Provider<PackageAddedService> {
  private Binding<SoftwareEvaluator> software;

  public PackageAddedService$$InjectAdapter() {
    super("com.amazon.mas.client.install.foreground.PackageAddedService", "members/com.amazon.mas.client.install.foreground.PackageAddedService", false, PackageAddedService.class);
  }

  @Override
  public void attach(Linker linker) {
    software = (Binding<SoftwareEvaluator>) linker.requestBinding("com.amazon.mas.client.device.software.SoftwareEvaluator", PackageAddedService.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(software);
  }

  @Override
  public PackageAddedService get() {
    PackageAddedService result = new PackageAddedService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PackageAddedService object) {
    // Each call asks the binding again, so the service gets whatever instance that binding
    // supplies at that moment.
    object.software = software.get();
  }

}
