/*
 * Dagger binding that builds MASLoggerAvailabilitySdk. attach looks up bindings for the
 * constructor's Context and IdentityProvider and for the injected dtAnnotator field, and
 * getDependencies reports them to the graph. get calls the two-argument constructor, and
 * injectMembers then assigns the field. attach must run before get or injectMembers, because the
 * binding fields start out null.
 */
package com.amazon.mas.client.metrics.availabilitysdk;

import android.content.Context;

import com.amazon.mas.client.metrics.metadata.AmazonDeviceTypeAnnotator;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding for MASLoggerAvailabilitySdk.
 */
public final class MASLoggerAvailabilitySdk$$InjectAdapter extends Binding<MASLoggerAvailabilitySdk> implements Provider<MASLoggerAvailabilitySdk>, MembersInjector<MASLoggerAvailabilitySdk> {
  private Binding<Context> parameter_context;
  private Binding<MASLoggerAvailabilitySdk.IdentityProvider> parameter_provider;
  private Binding<AmazonDeviceTypeAnnotator> field_dtAnnotator;

  public MASLoggerAvailabilitySdk$$InjectAdapter() {
    // Passes the provider key, the members-injection key, false so the binding is not a singleton,
    // and the class it builds.
    super("com.amazon.mas.client.metrics.availabilitysdk.MASLoggerAvailabilitySdk", "members/com.amazon.mas.client.metrics.availabilitysdk.MASLoggerAvailabilitySdk", false, MASLoggerAvailabilitySdk.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    parameter_context = (Binding<Context>) linker.requestBinding("android.content.Context", MASLoggerAvailabilitySdk.class, getClass().getClassLoader());
    parameter_provider = (Binding<MASLoggerAvailabilitySdk.IdentityProvider>) linker.requestBinding("com.amazon.mas.client.metrics.availabilitysdk.MASLoggerAvailabilitySdk$IdentityProvider", MASLoggerAvailabilitySdk.class, getClass().getClassLoader());
    field_dtAnnotator = (Binding<AmazonDeviceTypeAnnotator>) linker.requestBinding("com.amazon.mas.client.metrics.metadata.AmazonDeviceTypeAnnotator", MASLoggerAvailabilitySdk.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(parameter_context);
    getBindings.add(parameter_provider);
    // The annotator goes into the members set because it is an injected field, not a constructor
    // argument.
    injectMembersBindings.add(field_dtAnnotator);
  }

  @Override
  public MASLoggerAvailabilitySdk get() {
    MASLoggerAvailabilitySdk result = new MASLoggerAvailabilitySdk(parameter_context.get(), parameter_provider.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MASLoggerAvailabilitySdk object) {
    // The constructor has already run DaggerAndroid.inject, and its annotator list keeps the
    // instance it read then; this assignment only updates the field.
    object.dtAnnotator = field_dtAnnotator.get();
  }

}
