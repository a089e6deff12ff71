/*
 * Dagger binding that creates AuthPortalClient from a Context and a HardwareEvaluator. attach
 * resolves both bindings through the linker, getDependencies lists them for the graph, and get
 * passes their values into the constructor, so attach must run before get.
 */
package com.amazon.mas.client.authentication.portal;

import android.content.Context;

import com.amazon.mas.client.device.hardware.HardwareEvaluator;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for com.amazon.mas.client.authentication.portal.AuthPortalClient
 */
public final class AuthPortalClient$$InjectAdapter extends Binding<AuthPortalClient> implements Provider<AuthPortalClient> {
  private Binding<Context> context;
  private Binding<HardwareEvaluator> hardware;

  public AuthPortalClient$$InjectAdapter() {
    // Not a singleton binding: each get call builds a separate client with its own references to
    // the two dependencies.
    super("com.amazon.mas.client.authentication.portal.AuthPortalClient", "members/com.amazon.mas.client.authentication.portal.AuthPortalClient", false, AuthPortalClient.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", AuthPortalClient.class, getClass().getClassLoader());
    hardware = (Binding<HardwareEvaluator>) linker.requestBinding("com.amazon.mas.client.device.hardware.HardwareEvaluator", AuthPortalClient.class, getClass().getClassLoader());
  }

  /**
   * Used internally gather all dependencies again.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(hardware);
  }

  /**
   * Used internally to inject dependencies.
   */
  @Override
  public AuthPortalClient get() {
    // Each dependency's get is called here, when the client is created, not when attach links the
    // bindings.
    AuthPortalClient result = new AuthPortalClient(context.get(), hardware.get());
    return result;
  }

}
