/*
 * Builds BasicSoftwareEvaluator instances for the object graph. Attach resolves a Context for the
 * constructor plus three field dependencies. Get constructs the object from that Context, then
 * fills its injected fields through injectMembers. The same adapter also serves member injection
 * of an existing instance under the members/ key.
 */
package com.amazon.mas.client.device.software;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.mas.client.device.hardware.HardwareEvaluator;
import com.amazon.mas.client.device.software.opengl.OpenGlExtensionsRetriever;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class BasicSoftwareEvaluator$$InjectAdapter extends Binding<BasicSoftwareEvaluator> implements MembersInjector<BasicSoftwareEvaluator>, Provider<BasicSoftwareEvaluator> {
  private Binding<Context> parameter_context;
  private Binding<Provider<SharedPreferences>> field_openGlPreferences;
  private Binding<Provider<HardwareEvaluator>> field_providedHardwareEvaluator;
  private Binding<OpenGlExtensionsRetriever> field_openGlExtensionsRetriever;

  public BasicSoftwareEvaluator$$InjectAdapter() {
    // The false flag means this is not a singleton, so each get returns a new evaluator.
    super("com.amazon.mas.client.device.software.BasicSoftwareEvaluator", "members/com.amazon.mas.client.device.software.BasicSoftwareEvaluator", false, BasicSoftwareEvaluator.class);
  }

  @Override
  public void attach(Linker linker) {
    parameter_context = (Binding<Context>) linker.requestBinding("android.content.Context", BasicSoftwareEvaluator.class, getClass().getClassLoader());
    // The field receives a Provider rather than the preferences themselves, and the
    // @Named("encrypted") qualifier must match exactly. The hardware evaluator field is likewise a
    // Provider, so both objects are obtained only when the evaluator calls get on them.
    field_openGlPreferences = (Binding<Provider<SharedPreferences>>) linker.requestBinding("@javax.inject.Named(value=encrypted)/javax.inject.Provider<android.content.SharedPreferences>", BasicSoftwareEvaluator.class, getClass().getClassLoader());
    field_providedHardwareEvaluator = (Binding<Provider<HardwareEvaluator>>) linker.requestBinding("javax.inject.Provider<com.amazon.mas.client.device.hardware.HardwareEvaluator>", BasicSoftwareEvaluator.class, getClass().getClassLoader());
    field_openGlExtensionsRetriever = (Binding<OpenGlExtensionsRetriever>) linker.requestBinding("com.amazon.mas.client.device.software.opengl.OpenGlExtensionsRetriever", BasicSoftwareEvaluator.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only the Context is a construction dependency; the three fields are listed separately as
    // member-injection dependencies.
    getBindings.add(parameter_context);
    injectMembersBindings.add(field_openGlPreferences);
    injectMembersBindings.add(field_providedHardwareEvaluator);
    injectMembersBindings.add(field_openGlExtensionsRetriever);
  }

  @Override
  public BasicSoftwareEvaluator get() {
    // The constructor rejects a null Context and keeps its application context. The injected
    // fields stay null until injectMembers runs on the next line, so the constructor must not use
    // them.
    BasicSoftwareEvaluator result = new BasicSoftwareEvaluator(parameter_context.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BasicSoftwareEvaluator object) {
    object.openGlPreferences = field_openGlPreferences.get();
    object.providedHardwareEvaluator = field_providedHardwareEvaluator.get();
    object.openGlExtensionsRetriever = field_openGlExtensionsRetriever.get();
  }
}
