package com.amazon.mas.client.metrics.utils;

import com.amazon.mas.client.BuildDetector;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<ForceCrashHelper>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the ForceCrashHelper class</li>
 * <li>Copying the ForceCrashHelper to make it Provided</li>
 * </ul>
 * 
 * Injectable constructor? No
 * Has injectable fields? Yes
 * Other bindings accessed: com.amazon.mas.client.BuildDetector
 * 
 */
public final class ForceCrashHelper$$InjectAdapter extends Binding<ForceCrashHelper> implements MembersInjector<ForceCrashHelper>, Provider<ForceCrashHelper> {
  /**
   * Stays null until attach runs, so injectMembers and get need attach to have been called first.
   */
  private Binding<BuildDetector> buildDetector;

  public ForceCrashHelper$$InjectAdapter() {
    // Giving the class name as the provide key lets ForceCrashHelper be requested as a dependency,
    // not only members-injected. false makes it non-singleton, so each get builds a new instance.
    super("com.amazon.mas.client.metrics.utils.ForceCrashHelper", "members/com.amazon.mas.client.metrics.utils.ForceCrashHelper", false, ForceCrashHelper.class);
  }

  /**
   * Attach this binding with its dependencies.
   * 
   * @param linker
   *            the linker for this binding
   */
  @Override
  public void attach(Linker linker) {
    buildDetector = (Binding<BuildDetector>) linker.requestBinding("com.amazon.mas.client.BuildDetector", ForceCrashHelper.class, getClass().getClassLoader());
  }

  /**
   * Invoke this to indicate that this binding needs dependencies to be injected into it. If a binding is also {@link Provider}, its dependencies and fields are injected before {@link Provider#get()} is invoked.
   * 
   * @param getBindings
   *            other bindings to include in the dependency graph
   * @param injectMembersBindings
   *            bindings that should be injected on behalf of the dependency graph
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Only the members-injection set is filled, because the sole dependency is a field.
      // getBindings is left untouched.
      injectMembersBindings.add(buildDetector);
  }

  /**
   * Inject the dependencies into the fields on {@code ForceCrashHelper}.
   * 
   * @param object
   *            the object to inject
   */
  @Override
  public void injectMembers(ForceCrashHelper object) {
      object.buildDetector = buildDetector.get();
  }

  /**
   * Injects a new instance of {@code ForceCrashHelper}.
   */
  @Override
  public ForceCrashHelper get() {
      // There is no injectable constructor, so the instance is built with new and its field is set
      // afterwards.
      ForceCrashHelper result = new ForceCrashHelper();
      injectMembers(result);
      return result;
  }

}
