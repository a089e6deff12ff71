package com.amazon.mas.client.pdiservice.replace;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A per-class injection adapter for {@link ReplaceAsinDelegate}. This enables
 * hierarchical injection and compatibility with many injectors.
 */
public final class ReplaceAsinDelegate$$InjectAdapter extends Binding<ReplaceAsinDelegate>
    implements Provider<ReplaceAsinDelegate> {
  public ReplaceAsinDelegate$$InjectAdapter() {
    // The singleton flag is false because the class is not @Singleton, so each get() builds a new
    // instance. There are no dependencies, so nothing needs attaching.
    super("com.amazon.mas.client.pdiservice.replace.ReplaceAsinDelegate", "members/com.amazon.mas.client.pdiservice.replace.ReplaceAsinDelegate", false, ReplaceAsinDelegate.class);
  }

  @Override
  public ReplaceAsinDelegate get() {
    ReplaceAsinDelegate result = new ReplaceAsinDelegate();
    return result;
  }

}
