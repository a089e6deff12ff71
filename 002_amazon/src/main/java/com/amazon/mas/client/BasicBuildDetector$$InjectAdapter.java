package com.amazon.mas.client;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding<BasicBuildDetector>} implementation which satisfies
 * Dagger's infrastructure requirements by injecting the annotated constructor
 * {@link BasicBuildDetector#BasicBuildDetector(Context)}.
 */
public final class BasicBuildDetector$$InjectAdapter extends Binding<BasicBuildDetector> implements Provider<BasicBuildDetector> {
  private Binding<Context> context;

  public BasicBuildDetector$$InjectAdapter() {
    // The true flag marks this binding as a singleton, matching @Singleton on BasicBuildDetector,
    // so Dagger reuses one instance.
    super("com.amazon.mas.client.BasicBuildDetector", "members/com.amazon.mas.client.BasicBuildDetector", true, BasicBuildDetector.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // attach must run before get(); until then context is null.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", BasicBuildDetector.class, getClass().getClassLoader());
  }

  /**
   * Used internally retrieve a fully "linked" implementation instance of  BasicBuildDetector.
   */
  @Override
  public BasicBuildDetector get() {
    // Builds a new detector on each call; reuse comes from the singleton flag.
    BasicBuildDetector result = new BasicBuildDetector(context.get());
    return result;
  }

  /**
   * Used internally to obtain dependencies for  BasicBuildDetector.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Context is the only dependency, and it is passed to the constructor.
    getBindings.add(context);
  }
}
