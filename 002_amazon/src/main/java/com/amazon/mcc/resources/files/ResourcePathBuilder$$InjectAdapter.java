package com.amazon.mcc.resources.files;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A singleton binding for {@link com.amazon.mcc.resources.files.ResourcePathBuilder}.
 */
public final class ResourcePathBuilder$$InjectAdapter extends Binding<com.amazon.mcc.resources.files.ResourcePathBuilder> implements Provider<com.amazon.mcc.resources.files.ResourcePathBuilder> {
  private Binding<Context> context;

  public ResourcePathBuilder$$InjectAdapter() {
    // The true flag makes this a singleton binding, matching @Singleton on ResourcePathBuilder.
    super("com.amazon.mcc.resources.files.ResourcePathBuilder", "members/com.amazon.mcc.resources.files.ResourcePathBuilder", true, ResourcePathBuilder.class);
  }

  /**
   * Requests the binding for the {@link android.content.Context} constructor argument.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // This must run before get(); until then the context binding is null.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", ResourcePathBuilder.class, getClass().getClassLoader());
  }

  /**
   * Reports the {@link android.content.Context} binding as a constructor dependency.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Context goes into getBindings because it is a constructor argument, not an injected field.
    getBindings.add(context);
  }

  /**
   * Creates a new {@link com.amazon.mcc.resources.files.ResourcePathBuilder} from the bound context.
   */
  @Override
  public ResourcePathBuilder get() {
    // No members injection follows, because ResourcePathBuilder has no injected fields.
    ResourcePathBuilder result = new ResourcePathBuilder(context.get());
    return result;
  }
}
