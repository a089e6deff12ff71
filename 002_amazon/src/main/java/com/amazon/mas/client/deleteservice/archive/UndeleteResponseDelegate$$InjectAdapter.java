package com.amazon.mas.client.deleteservice.archive;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A Binding<UndeleteResponseDelegate> implementation which provides new
 * UndeleteResponseDelegate instances to Dagger. This class follows the naming
 * convention of [injectedName]$$InjectAdapter.
 *
 */
public final class UndeleteResponseDelegate$$InjectAdapter extends Binding<UndeleteResponseDelegate> implements Provider<UndeleteResponseDelegate> {

  public UndeleteResponseDelegate$$InjectAdapter() {
    // The key strings must match the fully qualified class name; true makes Dagger keep a single
    // instance.
    super("com.amazon.mas.client.deleteservice.archive.UndeleteResponseDelegate", "members/com.amazon.mas.client.deleteservice.archive.UndeleteResponseDelegate", true, UndeleteResponseDelegate.class);
  }

  @Override
  public UndeleteResponseDelegate get() {
    // No dependencies, so this adapter needs no attach step.
    UndeleteResponseDelegate result = new UndeleteResponseDelegate();
    
    return result;
  }
}
