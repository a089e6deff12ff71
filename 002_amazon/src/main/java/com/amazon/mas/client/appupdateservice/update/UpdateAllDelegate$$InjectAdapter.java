/*
 * Supplies UpdateAllDelegate objects to Dagger. get() calls the empty constructor directly,
 * because the class has no fields or parameters to inject.
 */
package com.amazon.mas.client.appupdateservice.update;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class UpdateAllDelegate$$InjectAdapter extends Binding<UpdateAllDelegate> implements Provider<UpdateAllDelegate> {
  public UpdateAllDelegate$$InjectAdapter() {
    // The false argument makes the binding non-singleton, so each get() call creates a separate
    // delegate.
    super("com.amazon.mas.client.appupdateservice.update.UpdateAllDelegate", "members/com.amazon.mas.client.appupdateservice.update.UpdateAllDelegate", false, com.amazon.mas.client.appupdateservice.update.UpdateAllDelegate.class);
  }

  @Override
  public com.amazon.mas.client.appupdateservice.update.UpdateAllDelegate get() {
    com.amazon.mas.client.appupdateservice.update.UpdateAllDelegate result = new com.amazon.mas.client.appupdateservice.update.UpdateAllDelegate();
    return result;
  }
}
